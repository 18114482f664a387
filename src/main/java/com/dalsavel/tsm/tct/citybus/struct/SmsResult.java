/*
 * SMS-code reply payload; RegisterPresenter forwards both fields under request code "1003".
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class SmsResult {
    public String respStatus;
    public String respMsg;
}
