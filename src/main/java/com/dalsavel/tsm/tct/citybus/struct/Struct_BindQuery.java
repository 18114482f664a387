package com.dalsavel.tsm.tct.citybus.struct;

import java.util.ArrayList;

public class Struct_BindQuery {
    /**
     * 请求码	String	16	不加密，16字节终端流水号为保证一笔交易结果需重新查询的唯一标识，并且以后确保与交易结果一个对应
     * 响应码	String	2	0==查验成功，1==失败
     * 响应消息	String	200不加密，交易结果描述
     * 查询总数	String
     * 详细记录	String 最多查询5条记录
     * 卡号	String
     * 品牌	String
     * 绑定时间	String	YYYYMMDDHHMMSS
     * 是否验证	String	0=Y 1=N
     * 补录笔数	String
     */

    public String respStatus;
    public String respMsg;
    /**
     * totalNum is text. cardRecordlist holds CardRecord entries, limited to five by the field
     * notes.
     */
    public String totalNum;
    public ArrayList<CardRecord> cardRecordlist;

}
