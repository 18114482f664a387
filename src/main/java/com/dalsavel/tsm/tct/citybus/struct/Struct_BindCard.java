/*
 * Plain holder like Struct_AddCard, plus tiedCardNum, a String count kept separate from the
 * tiedCards list; nothing here keeps the two consistent.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

/**
 * 电子卡绑定（添加电子卡）返回信息
 */
public class Struct_BindCard {

    /**
     * 响应码
     */
    public String respStatus;

    /**
     * 响应信息
     */
    public String respMsg;

    /**
     * 绑定电子卡数量
     */
    public String tiedCardNum;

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
