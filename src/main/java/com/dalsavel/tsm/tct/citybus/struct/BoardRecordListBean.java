/*
 * Plain data holder with public fields and no behaviour; its int fields order_id, money,
 * card_money and status default to 0, and its String fields default to null when unset. The first
 * nine field names match the keys of the sample record in the class comment, and the rest carry
 * their own notes.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class BoardRecordListBean {

    /**
     * order_id : 1
     * oper_name : 北京公交公司
     * order_code : 19072515503821101007
     * money : 1
     * card_money : 9223
     * order_time : 2019-07-25 15:50:38
     * consume_code : 22
     * action_no : 0.42353397,116.39630397,-1
     * status : 1
     */

    public int order_id;
    public String oper_name;
    public String order_code;
    public int money;
    public int card_money;
    public String order_time;
    public String consume_code;
    public String action_no;
    public int status;
    /**
     * 城市
     */
    public String city_code;
    /**
     * 卡号
     */
    public String card_no;
    /**
     * 流水
     */
    public String bank_order_id;
    /**
     * 支付方式(0：微信，1：支付宝)
     */
    public String pay_flag;
    /**
     * 上下客时间
     */
    public String board_time;
    /**
     * 交易渠道
     */
    public String req_resource;

    /**
     * 手机号
     */
    public String msisdn;

}
