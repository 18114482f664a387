package com.dalsavel.tsm.tct.citybus.struct;

/**
 * 修改登录密码
 */

public class Struct_ChangeLoginPW {
    /**
     * 状态码
     */
    public String respStatus;

    /**
     * 结果描述
     */
    public String respMsg;

}
