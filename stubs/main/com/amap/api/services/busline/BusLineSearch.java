// Stand-in for AMap search's BusLineSearch, not the real library: answers from the stand-in's line data, delivering on the main thread.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ServiceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusLineSearch {
    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    static final List<BusLineItem> LINES = new ArrayList<>();
    static final Map<String, BusStationItem> STATIONS = new LinkedHashMap<>();

    static {
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        try {
            for (String[] f : ServiceData.LINES) {
                BusLineItem line = new BusLineItem(f[1], f[2], hm.parse(f[3]), hm.parse(f[4]), Float.parseFloat(f[5]));
                for (String name : f[6].split(",")) {
                    BusStationItem s = STATIONS.get(name);
                    if (s == null) {
                        STATIONS.put(name, s = new BusStationItem(name));
                    }
                    s.lines.add(line);
                    line.stations.add(s);
                }
                LINES.add(line);
            }
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    /**
     * The context is ignored here, whereas the real AMap search uses it to reach AMap's web
     * service.
     */
    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        final List<BusLineItem> found = new ArrayList<>();
        if (ServiceData.inCity(query.city)) {
            String key = ServiceData.keyword(query.queryString);
            for (BusLineItem line : LINES) {
                if (query.type == BusLineQuery.SearchType.BY_LINE_ID ? line.getBusLineId().equals(query.queryString)
                        : !key.isEmpty() && line.getBusLineName().contains(key)) {
                    found.add(line);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub always reports 1000, AMap's success code, even when nothing matched or
                // the city is not the data's. The real search reports other codes when its request
                // fails.
                listener.onBusLineSearched(new BusLineResult(query, found), 1000);
            }
        });
    }
}
