// Part of the AMap stand-in, not the real library: the city, places and bus lines its searches answer from (servicedata.txt on the class path).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceData {
    public static String city;
    public static String cityCode;
    public static LatLonPoint centre;
    public static final Map<String, LatLonPoint> PLACES = new LinkedHashMap<>();
    /** line records: line|id|name|first|last|fare|station,station,... */
    public static final List<String[]> LINES = new ArrayList<>();

    static {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ServiceData.class.getResourceAsStream("servicedata.txt"), "UTF-8"))) {
            for (String l; (l = r.readLine()) != null; ) {
                String[] f = l.split("\\|");
                if (f[0].equals("city")) {
                    city = f[1];
                    cityCode = f[2];
                    centre = point(f[3]);
                } else if (f[0].equals("place")) {
                    PLACES.put(f[1], point(f[2]));
                } else if (f[0].equals("line")) {
                    LINES.add(f);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LatLonPoint point(String lonLat) {
        String[] p = lonLat.split(",");
        return new LatLonPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
    }

    private static String shortName() {
        return city.substring(0, city.length() - 1);
    }

    /** True when c names the data's city by its code or name, with or without "市". */
    public static boolean inCity(String c) {
        return cityCode.equals(c) || city.equals(c) || shortName().equals(c);
    }

    /** The search text without a leading city name. */
    public static String keyword(String q) {
        return q.startsWith(city) ? q.substring(city.length())
                : q.startsWith(shortName()) ? q.substring(shortName().length()) : q;
    }
}
