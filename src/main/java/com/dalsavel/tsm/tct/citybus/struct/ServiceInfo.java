/*
 * Holds a service's code, name, type and status as strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class ServiceInfo {
    public String serviceCode;
    public String serviceName;
    public String serviceType;
    public String serviceStatus;
}
