package com.dalsavel.tsm.blecitycard.blecitys;

/**
 * 蓝牙读取CPU卡借口的具体实现，表示公共待扩展或更改的信息，与地区或运营商相关
 */
public class BleCityCard
{
    
    // 卡应用的AID
    public static String AID = "A00000059807560001";
    
    // 无效卡消息
    public static final String MSG_CARD_TYPE = "卡片异常，请退出重试！";
    
    // 卡片黑名单
    public static final String MSG_CARD_YICHANG = "卡片状态异常，请与客服0000-000000联系解决";
    
    // 卡片需开卡
    public static final String MSG_CARD_KAIKA = "充值前请使用示例APP开通卡片";
    
}
