// Stand-in for AMap search's BusLineResult, not the real library.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final List<BusLineItem> lines;

    BusLineResult(List<BusLineItem> lines) {
        this.lines = lines;
    }

    public List<BusLineItem> getBusLines() {
        return lines;
    }
}
