// Stand-in for AMap search's RegeocodeResult, not the real library: only named by the listener.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
