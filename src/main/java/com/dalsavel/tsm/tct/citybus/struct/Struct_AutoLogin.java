package com.dalsavel.tsm.tct.citybus.struct;

/**
 * Status codes are strings, so compare respStatus with "0" or "7" as text, not as numbers.
 */
public class Struct_AutoLogin {

    //交易流水，必填，校验失败与交易成功均返回
    public String reqCode;

    //0-成功  others-失败  7重新登录，删除本地登录缓存与公交卡。
    public String respStatus;

    //结果描述 校验失败与查询成功均返回
    public String respMsg;

    //账户余额 查询成功时返回
    public String balance;

    //0-未实名 others 实名
    public String realName;

    //公交卡号
    public String cardNo;

    //头像地址
    public String imageUrl;

    //手机号
    public String mobileNo;

    //后续请求使用token
    public String token;

    //用户名
    public String userName;
}
