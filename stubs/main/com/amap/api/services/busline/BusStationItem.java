// Stand-in for AMap search's BusStationItem, not the real library.
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

public class BusStationItem {
    private final String name;
    final List<BusLineItem> lines = new ArrayList<>();

    BusStationItem(String name) {
        this.name = name;
    }

    public String getBusStationName() {
        return name;
    }

    public List<BusLineItem> getBusLineItems() {
        return lines;
    }
}
