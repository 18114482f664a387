// Stand-in for AMap search's BusStationSearch, not the real library: answers from the stand-in's line data, delivering on the main thread.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class BusStationSearch {
    public interface OnBusStationSearchListener {
        void onBusStationSearched(BusStationResult result, int rCode);
    }

    private final BusStationQuery query;
    private OnBusStationSearchListener listener;

    public BusStationSearch(Context context, BusStationQuery query) {
        this.query = query;
    }

    public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
        this.listener = listener;
    }

    /** Takes the query as it stands now; the first page of matching stations is delivered. */
    public void searchBusStationAsyn() {
        final List<BusStationItem> found = new ArrayList<>();
        if (ServiceData.inCity(query.city)) {
            String key = ServiceData.keyword(query.queryString);
            for (BusStationItem s : BusLineSearch.STATIONS.values()) {
                if (found.size() < query.pageSize && !key.isEmpty() && s.getBusStationName().contains(key)) {
                    found.add(s);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBusStationSearched(new BusStationResult(query, found), 1000);
            }
        });
    }
}
