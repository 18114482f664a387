package com.dalsavel.tsm.tct.citybus.struct;

/**
 * 制卡接口返回数据
 */

public class Struct_Make {

    //结果状态码：0成功，其他失败
    public String respStatus;

    //结果描述
    public String respMsg;
}
