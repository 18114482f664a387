/*
 * The contract a presenter offers its view: direct messages, messages queued for background
 * handling, and teardown.
 */
package com.dalsavel.tsm.tct.citybus.frame;

import android.os.Message;

public interface IPresenter {
	
    public Object sendMsgPresenter(Message msg);
    
    public void sendSyncMsgPresenter(Message msg);
    
    public void onPresenterDestroy();
}
