/*
 * Reply payload for the "2008" card-record request: status, message, records and total.
 */
package com.dalsavel.tsm.tct.citybus.struct;


import java.util.ArrayList;

public class CardRecordResult {

    public String respStatus;
    public String respMsg;
    public ArrayList<CardRecord> cardRecordList;
    public String totalNum;

}
