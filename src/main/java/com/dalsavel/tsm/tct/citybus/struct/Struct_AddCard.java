/*
 * Plain holder with the same five fields as StructUpdateCard: four Strings and a TiedCardsBean
 * list, each null until assigned.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

/**
 * 电子卡绑定（添加电子卡）返回信息
 */
public class Struct_AddCard {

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
