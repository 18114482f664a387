package com.dalsavel.tsm.tct.citybus.struct;

/**
 * 电子卡删除
 */
public class Struct_DeleteCard {

    /**
     * 响应码
     */
    public String respStatus;

    /**
     * 响应信息
     */
    public String respMsg;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 请求码
     */
    public String reqCode;

}
