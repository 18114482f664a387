// Stand-in for AMap location's AMapLocation, not the real library: a located city.
package com.amap.api.location;

public class AMapLocation {
    private final String city;

    AMapLocation(String city) {
        this.city = city;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getLocationDetail() {
        return city;
    }

    public String getCity() {
        return city;
    }
}
