// Stand-in for AMap search's BusLineResult, not the real library.
package com.amap.api.services.busline;

import java.util.List;

/**
 * Returns the query and the line list exactly as they were given.
 */
public class BusLineResult {
    private final BusLineQuery query;
    private final List<BusLineItem> lines;

    BusLineResult(BusLineQuery query, List<BusLineItem> lines) {
        this.query = query;
        this.lines = lines;
    }

    public BusLineQuery getQuery() {
        return query;
    }

    public List<BusLineItem> getBusLines() {
        return lines;
    }
}
