package com.dalsavel.tsm.tct.citybus.adapter;

import com.amap.api.services.busline.BusLineItem;

import java.util.List;

/**
 * A row of the route search results: type "1" is a station with the lines through it, "2" a bus
 * line with its id.
 */
public class RouteType {
    public String type;
    public String title;
    public String busId;
    public List<BusLineItem> busLineItems;
}
