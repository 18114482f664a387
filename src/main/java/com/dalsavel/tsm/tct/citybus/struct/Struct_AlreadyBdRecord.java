/*
 * Plain holder of status fields, the paging values next and pageNum as Strings, and a
 * RechargeDetaiListBean list; it has the same fields as Struct_BdRecord.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

public class Struct_AlreadyBdRecord {

    /**
     * 返回码
     */
    public String reqCode;

    /**
     * 状态码
     */

    public String respStatus;
    /**
     * 结果描述
     */
    public String respMsg;
    public String next;
    public String pageNum;


    public List<RechargeDetaiListBean> rechargeDetaiList;
}
