// Stand-in for AMap search's BusStationResult, not the real library.
package com.amap.api.services.busline;

import java.util.List;

public class BusStationResult {
    private final List<BusStationItem> stations;

    BusStationResult(List<BusStationItem> stations) {
        this.stations = stations;
    }

    public List<BusStationItem> getBusStations() {
        return stations;
    }
}
