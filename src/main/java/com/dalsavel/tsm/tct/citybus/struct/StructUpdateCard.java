/*
 * Plain holder of status, message, user id, request code and a TiedCardsBean list, with the same
 * fields as Struct_AddCard.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

/**
 * 电子卡更新接口返回信息
 */
public class StructUpdateCard {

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
    public List<TiedCardsBean> tiedCards;


}
