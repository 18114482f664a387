/*
 * User-facing message strings plus a static, non-final AID string that callers can read or
 * reassign.
 */
package com.dalsavel.tsm.blecitycard;

public class CardConstants {

    public static final String TIP_MESSAGE = "充值前请使用示例APP开通卡片";
    public static final String ERROR_MESSAGE = "卡片异常，请退出重试！";
    public static final String STATUS_MESSAGE = "卡片状态异常，请与客服0000-000000联系解决";

    public static String AID = "A00000059807560001";
}
