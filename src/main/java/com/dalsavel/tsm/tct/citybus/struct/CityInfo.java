/*
 * Holds a city's code and name as public string fields.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class CityInfo {
    public String cityCode;
    public String cityName;
}
