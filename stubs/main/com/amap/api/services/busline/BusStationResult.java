// Stand-in for AMap search's BusStationResult, not the real library.
package com.amap.api.services.busline;

import java.util.List;

/**
 * Returns the query and the station list exactly as they were given.
 */
public class BusStationResult {
    private final BusStationQuery query;
    private final List<BusStationItem> stations;

    BusStationResult(BusStationQuery query, List<BusStationItem> stations) {
        this.query = query;
        this.stations = stations;
    }

    public BusStationQuery getQuery() {
        return query;
    }

    public List<BusStationItem> getBusStations() {
        return stations;
    }
}
