/*
 * Plain holder of status fields, the paging Strings next and pageNum, and a RechargeDetaiListBean
 * list.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

public class Struct_BdRecord {

    //交易流水
    public String reqCode;

    //0-成功
    public String respStatus;

    //结果描述
    public String respMsg;

    public String next;

    public String pageNum;

    public List<RechargeDetaiListBean> rechargeDetaiList;
}
