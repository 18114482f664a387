/*
 * Plain holder of status Strings, the int paging counts totalPage and totalNum that default to 0,
 * and a RefundRecord list.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

public class Struct_TKdata {
    /**
     * 返回码
     */
    public String reqCode;
    /**
     * 状态码
     */
    public String respStatus;
    /**
     * 返回信息
     */
    public String respMsg;


    /**
     * 总页数
     */
    public  int totalPage ;
    /**
     * 总记录数
     */
    public  int totalNum ;


    public List<RefundRecord> recodeList;


}
