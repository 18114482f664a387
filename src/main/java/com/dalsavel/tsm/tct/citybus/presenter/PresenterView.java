/*
 * Callback through which a presenter delivers messages to its view.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.os.Message;

public interface PresenterView
{
	void receiveMsgPresenter(Message msg);
}
