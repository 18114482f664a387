package com.dalsavel.tsm.tct.citybus.utils;

public class PhoneNumUtils {

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isValidPhoneNumber(String num) {
        return num != null && num.matches("1[3-9]\\d{9}");
    }
}
