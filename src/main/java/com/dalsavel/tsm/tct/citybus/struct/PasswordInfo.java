/*
 * Carries an old and a new password as two public strings.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class PasswordInfo {
    public String oldPwd;
    public String newPwd;
}
