package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

public class Struct_BdRefundRecord {

    /**
     * reqCode : 交易流水
     * respStatus : 0-成功 others-失败
     * respMsg : 结果描述
     * totalNum : 2  一共查询到几条结果
     * boardRecordList : [{"order_id":1,"oper_name":"北京公交公司","order_code":"19072515503821101007","money":1,"card_money":9223,"order_time":"2019-07-25 15:50:38","consume_code":"22","action_no":"0.42353397,116.39630397,-1","status":1}]
     */

    public String reqCode;
    public String respStatus;
    public String respMsg;
    /**
     * totalNum is an int here, unlike the string totals of other responses. Each list entry is a
     * BoardRecordListBean.
     */
    public int totalNum;

    public List<BoardRecordListBean> boardRecordList;


}
