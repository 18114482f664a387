/*
 * Same request flow as the name/value variant, but the payload is a single String. A string set
 * through setmPack wins; otherwise the inherited listener packs one, and it also unpacks replies.
 */
package com.android.citylink.syncnetwork.utilstool;

import com.android.citylink.syncnetwork.network.INetCallBack;
import com.android.citylink.syncnetwork.network.SyncNetRequest;

public class SendPackString
	extends SyncNetRequest<String>
{
	
	/**
	 * Preset payload; null means ask the listener.
	 */
	private String mPack = null;
	
	public SendPackString(
		String actionUrl , INetCallBack listener , String requestid ,
		int sparecode )
	{
		super(
			actionUrl ,
			listener ,
			requestid ,
			sparecode );
	}
	
	@Override
	public String syncPerformPack()
	{
		String senddata = null;
		if ( mPack != null )
		{
			senddata = mPack;
		}else
		{
			if ( mCallbackListener != null )
			{
				// Returns null when no listener is set; a non-String result throws
				// ClassCastException.
				senddata = (String)mCallbackListener.syncNetPerformPack(
					getRequestId() ,
					getSpareCode() );
			}
		}
		return senddata;
	}
	
	@Override
	public Object syncPerformUnPack( String requestdata , String requestid ,
		int sparecode )
	{
		Object data = null;
		if ( mCallbackListener != null )
		{
			data = mCallbackListener.syncNetPerformUnpack(
				requestdata ,
				requestid ,
				sparecode );
		}
		return data;
	}
	
	/**
	 * Setting null makes packing go back to the listener.
	 */
	public void setmPack( String mPack )
	{
		this.mPack = mPack;
	}
	
}
