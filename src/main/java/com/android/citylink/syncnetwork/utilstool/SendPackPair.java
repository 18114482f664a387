/*
 * Builds and parses a network request whose outgoing payload is a list of name/value pairs. When
 * the payload is packed, a list given through setmList takes precedence. Otherwise the inherited
 * callback listener builds one for this request id and spare code. Replies go back to the same
 * listener to be unpacked.
 */
package com.android.citylink.syncnetwork.utilstool;

import com.android.citylink.syncnetwork.network.INetCallBack;
import com.android.citylink.syncnetwork.network.SyncNetRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class SendPackPair
	extends SyncNetRequest<List<NameValuePair>>
{
	
	/**
	 * Preset payload; while it is null, syncPerformPack falls back to the listener.
	 */
	private List<NameValuePair> mValuePairList = null;
	
	public SendPackPair(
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
	public List<NameValuePair> syncPerformPack()
	{
		// Stays null when there is neither a preset list nor a listener.
		List<NameValuePair> senddata = null;
		if ( mValuePairList != null )
		{
			senddata = mValuePairList;
		}else
		{
			if ( mCallbackListener != null )
			{
				// Throws ClassCastException if the listener returns something that is not a List.
				senddata = (List<NameValuePair>)mCallbackListener.syncNetPerformPack(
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
		// With no listener the reply is dropped and null is returned.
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
	 * Passing null restores the listener-built payload.
	 */
	public void setmList( List<NameValuePair> mList )
	{
		this.mValuePairList = mList;
	}
	
}
