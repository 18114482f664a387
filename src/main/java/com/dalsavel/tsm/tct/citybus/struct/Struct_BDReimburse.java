package com.dalsavel.tsm.tct.citybus.struct;

//北京报销受理返回实体类
public class Struct_BDReimburse {

    //返回码
    public String reqCode;

    //状态码
    public String respStatus;

    //结果描述
    public String respMsg;
}
