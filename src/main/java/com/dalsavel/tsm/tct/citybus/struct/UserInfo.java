/*
 * Holds a user's id and name as plain public strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class UserInfo {
    public String userId;
    public String userName;
}
