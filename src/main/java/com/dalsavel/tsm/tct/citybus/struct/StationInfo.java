/*
 * Holds a station's id and name, its line name and its status.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class StationInfo {
    public String stationId;
    public String lineName;
    public String stationName;
    public String stationStatus;
}
