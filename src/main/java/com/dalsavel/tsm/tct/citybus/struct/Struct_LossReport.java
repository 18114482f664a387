package com.dalsavel.tsm.tct.citybus.struct;

/**
 * respStatus is text, and success is the string "0".
 */
public class Struct_LossReport {

    /**
     * 状态码
     * 0-成功 others-失败
     */
    public String respStatus;

    /**
     * 结果描述
     * 校验失败与查询成功均返回
     */
    public String respMsg;
}
