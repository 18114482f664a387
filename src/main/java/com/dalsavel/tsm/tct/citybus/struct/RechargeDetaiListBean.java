/*
 * Plain holder of six String fields, used as list elements by Struct_AlreadyBdRecord and
 * Struct_BdRecord; amt stays as text, such as 10.00.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class RechargeDetaiListBean {

    /**
     * actionno : 090103
     * rechargeDateTime : 2016-10-12 08:08:19
     * cardName : 北京公交卡
     * cardno :
     * amt : 10.00
     * state : 1
     */

    public String actionno;
    public String rechargeDateTime;
    public String cardName;
    public String cardno;
    public String amt;
    public String state;
}
