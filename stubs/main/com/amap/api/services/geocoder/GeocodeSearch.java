// Stand-in for AMap search's GeocodeSearch, not the real library: places an address in the stand-in's city at the last (most specific) place name it names, else at the city centre.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored and the result is always 1000 from local place names. The real search
     * asks AMap's service and reports error codes when that request fails.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        if (ServiceData.inCity(query.city)) {
            int at = -1;
            LatLonPoint point = ServiceData.centre;
            for (Map.Entry<String, LatLonPoint> p : ServiceData.PLACES.entrySet()) {
                if (query.locationName.lastIndexOf(p.getKey()) > at) {
                    at = query.locationName.lastIndexOf(p.getKey());
                    point = p.getValue();
                }
            }
            found.add(new GeocodeAddress(ServiceData.city + ServiceData.keyword(query.locationName), point));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(new GeocodeResult(found), 1000);
            }
        });
    }
}
