/*
 * Registration reply payload; RegisterPresenter forwards status, message and token to the view.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class RegisterResult {
    public String respStatus;
    public String respMsg;
    public String token;
}
