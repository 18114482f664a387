/*
 * Form data whose strings default to empty text, while history starts null and must be created
 * before adding entries.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.ArrayList;

public class RegisterForm {
    public String name = "";
    public String idNumber = "";
    public String phone = "";
    public ArrayList<String> history = null;
    public String remark = "";
    public String address = "";
}
