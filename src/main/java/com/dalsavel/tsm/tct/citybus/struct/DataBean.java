package com.dalsavel.tsm.tct.citybus.struct;

/**
 * One entry of Struct_GuidePic.data. Field names copy the sample keys letter for letter, mixed
 * case included. The two name fields are Object, since the sample shows null.
 */
public class DataBean {

    /**
     * CREATE_TIME : 2018-07-19T19:44:54.537
     * AD_ID : 1
     * OPERATOR_ID : 0
     * OPERATOR_Name : null
     * AD_NAME : 大连
     * ZONE_ID : 0
     * ZONE_Name : null
     * STATUS : 1
     * MinVersion : 3.0
     * Type : back
     * AD_PICTURE :
     * AD_URL :
     */

    /**
     * 上传时间
     */
    public String CREATE_TIME;
    /**
     * 广告标识
     */
    public int AD_ID;
    /**
     * 运营商标识
     */
    public int OPERATOR_ID;
    /**
     * 运营商名称
     */
    public Object OPERATOR_Name;
    /**
     * 广告名称
     */
    public String AD_NAME;
    /**
     * 城市标识
     */
    public int ZONE_ID;
    /**
     * 城市名称
     */
    public Object ZONE_Name;
    /**
     * 启用状态0-不启用，1-启用
     */
    public int STATUS;
    /**
     * 最小运行版本号
     */
    public String MinVersion;
    /**
     * 广告位类型mian-首页轮播广告位，double-首页双屏广告位，back-后台广告
     */
    public String Type;
    /**
     * 图片
     */
    public String AD_PICTURE;
    /**
     * url
     */
    public String AD_URL;
}
