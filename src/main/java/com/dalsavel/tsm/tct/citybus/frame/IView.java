/*
 * The callback through which a presenter hands Message results to its view.
 */
package com.dalsavel.tsm.tct.citybus.frame;

import android.os.Message;

public interface IView {

    public void receiveMsgPresenter(Message msg);
    
}
