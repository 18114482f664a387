/*
 * Methods a presenter offers to accept, parse and release messages.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.os.Message;

public interface  Presenter
{
	void sendMessage(Message msg);

	Object parseMessage(Message msg);

	void destroy();

}
