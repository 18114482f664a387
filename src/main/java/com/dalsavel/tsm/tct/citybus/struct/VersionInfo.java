/*
 * Holds a version code and a version name, both kept as strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class VersionInfo {
    public String versionCode;
    public String versionName;
}
