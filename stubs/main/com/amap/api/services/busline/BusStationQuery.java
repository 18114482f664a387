// Stand-in for AMap search's BusStationQuery, not the real library.
package com.amap.api.services.busline;

public class BusStationQuery {
    final String queryString;
    final String city;
    int pageSize = 10;

    public BusStationQuery(String queryString, String city) {
        this.queryString = queryString;
        this.city = city;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }
}
