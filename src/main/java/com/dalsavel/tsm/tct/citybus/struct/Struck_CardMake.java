package com.dalsavel.tsm.tct.citybus.struct;

/**
 * 卡片制作接口返回信息
 */
public class Struck_CardMake {

    /**
     * 流水号
     */
    public String serial;

    /**
     * 响应码
     */
    public String respStatus;

    /**
     * 响应信息
     */
    public String respMsg;


}
