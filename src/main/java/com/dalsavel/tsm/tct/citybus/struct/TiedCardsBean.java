package com.dalsavel.tsm.tct.citybus.struct;

public class TiedCardsBean {

    /**
     * tiedCardId : 绑定流水
     * cardCode : 卡号
     * operatorDate : 绑定时间YYYYMMDDHHMMSS
     * remark : 备注：是否有卡内余额
     * needFillUp : 是否需要补录 Y-true 需要 N-false 不需要
     */

    public String tiedCardId;
    public String cardCode;
    public String operatorDate;
    public String remark;
    /**
     * needFillUp is a string flag, Y or N, rather than a boolean.
     */
    public String needFillUp;
}
