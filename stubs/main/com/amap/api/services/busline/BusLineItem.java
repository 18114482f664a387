// Stand-in for AMap search's BusLineItem, not the real library.
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds a line's fixed details; getBusStations returns the station list that package code fills,
 * not a copy.
 */
public class BusLineItem {
    private final String id;
    private final String name;
    private final Date first;
    private final Date last;
    private final float price;
    final List<BusStationItem> stations = new ArrayList<>();

    BusLineItem(String id, String name, Date first, Date last, float price) {
        this.id = id;
        this.name = name;
        this.first = first;
        this.last = last;
        this.price = price;
    }

    public String getBusLineId() {
        return id;
    }

    public String getBusLineName() {
        return name;
    }

    public Date getFirstBusTime() {
        return first;
    }

    public Date getLastBusTime() {
        return last;
    }

    public float getBasicPrice() {
        return price;
    }

    public List<BusStationItem> getBusStations() {
        return stations;
    }
}
