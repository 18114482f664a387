/*
 * Plain holder with the same fields as Struct_QRRecord. The int counters currNum and totalNum
 * default to 0, respMsg is typed Object and needs a check or cast before use as a String, and
 * consumeDetailList holds ConsumeDetailListBean entries and is null if never assigned.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

public class Struct_RRecord {

    public int currNum;

    public int totalNum;

    public Object respMsg;

    public String type;

    public String reqCode;

    public String respStatus;

    public List<ConsumeDetailListBean> consumeDetailList;
    /**
     * see ConsumeDetailListBean
     *
     * currNum : 10
     * totalNum : 229
     * respMsg :
     * consumeDetailList : [{"company":"京西","carNo":"181257","amt":"-1","tradeTime":"2017-04-17 19:35:35","type":"8"},{"company":"京西","carNo":"337394","amt":"-1","tradeTime":"2017-04-15 7:40:01","type":"4"},{"company":"","carNo":"","amt":"300","tradeTime":"2017-04-14 14:33:17","type":"1"},{"company":"200643路1站","carNo":"240093","amt":"-1","tradeTime":"2017-04-14 07:59:51","type":"8"},{"company":"200643路1站","carNo":"240093","amt":"-1","tradeTime":"2017-04-12 19:38:07","type":"4"},{"company":"200643路1站","carNo":"252",
     */

}
