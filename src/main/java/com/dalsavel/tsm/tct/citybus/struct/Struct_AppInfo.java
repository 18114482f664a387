/*
 * Plain holder of five String fields: request code, status, message, service phone and latest app
 * version.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class Struct_AppInfo {

    /**
     * 返回码
     */
    public String reqCode;

    /**
     * 状态码
     */

    public String respStatus;
    /**
     * 结果描述
     */
    public String respMsg;
    /**
     * 服务电话
     */

    public String servicePhone;
    /**
     * 最新版本号
     */
    public String appVersion;


}
