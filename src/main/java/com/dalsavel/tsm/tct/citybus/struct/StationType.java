/*
 * Plain holder pairing a station name with a type code string.
 */
package com.dalsavel.tsm.tct.citybus.struct;

/**
 * 上车提醒站台名和类型
 */
public class StationType {

    public String station;//站台名

    public String type;//类型（0：下车，1：上车,2：实时提醒,3:临班车提醒,4：换乘提醒）
}
