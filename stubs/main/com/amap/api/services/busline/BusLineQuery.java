// Stand-in for AMap search's BusLineQuery, not the real library.
package com.amap.api.services.busline;

public class BusLineQuery {
    public enum SearchType { BY_LINE_ID, BY_LINE_NAME }

    final String queryString;
    final SearchType type;
    final String city;

    public BusLineQuery(String queryString, SearchType type, String city) {
        this.queryString = queryString;
        this.type = type;
        this.city = city;
    }
}
