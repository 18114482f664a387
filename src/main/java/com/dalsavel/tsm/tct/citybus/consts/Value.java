package com.dalsavel.tsm.tct.citybus.consts;

/**
 * 变量配置
 */
public class Value {

}
