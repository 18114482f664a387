package com.dalsavel.tsm.tct.citybus.adapter;

import com.amap.api.services.busline.BusLineItem;

import java.util.List;

/**
 * 线路查询列表的一行: type "1" 站点 (带经过的线路), "2" 线路 (带线路id)
 */
public class RouteType {
    public String title;
    public String type;
    public String busId;
    public List<BusLineItem> busLineItems;
}
