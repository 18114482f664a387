/*
 * Holds the shared user-facing card error messages and an application identifier kept as a mutable
 * static field.
 */
package com.dalsavel.tsm.citycard;

public class CityCard{

    public static final String MSG_CARD_YICHANG = "卡片状态异常，请与客服0000-000000联系解决";
    public static final String MSG_CARD_TYPE    = "卡片异常，请退出重试！";
    public static final String MSG_CARD_KAIKA   = "充值前请使用鹏淘APP开通卡片";

    public static String          AID              = "A00000059807560001";

}
