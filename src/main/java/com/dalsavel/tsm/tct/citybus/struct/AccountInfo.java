/*
 * Holds an account's number and name as plain public string fields.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class AccountInfo {
    public String accountNo;
    public String accountName;
}
