/*
 * Plain holder of four Strings; needNum arrives as text and is not parsed here.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_BdRechargeNum {

    /**
     * 0-成功，1，查询系统异常，2-无对应卡片操作员，3-查询失败，无需补此卡
     */
    public String respStatus;//状态码
    public String respMsg;//相应信息
    public String needNum;//需要补录的笔数
    public String reqCode;//交易流水
}
