package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

public class Struct_Network {

    /**
     * reqCode : 交易流水 不加密
     * respStatus : 查询状态 0-查询成功 others-查询失败 不加密
     * respMsg : 查询描述 不加密
     * listNetwork : []
     */

    public String reqCode;
    public String respStatus;
    public String respMsg;
    /**
     * Entries are ListNetworkBean, whose Object fields are not carried through a Parcel.
     */
    public List<ListNetworkBean> listNetwork;
}
