/*
 * Plain holder of a success flag, a message, a row count and a DataBean list.
 */
package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

public class Struct_GuidePic {

    //true
    public boolean success;

    //请求成功
    public String message;

    //1
    public int totalRows;


    public List<DataBean> data;


}
