/*
 * Holds a status code and a status message, both as plain strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class ResultStatus {
    public String statusCode;
    public String statusMessage;
}
