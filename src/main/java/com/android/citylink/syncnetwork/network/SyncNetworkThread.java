/*
 * Worker loop that takes requests from a shared blocking queue, serves them from a soft-reference
 * response cache or through INetWork, and lets the request unpack the body. It posts an
 * ElementStruct with the response and callback to the Handler, so delivery happens on that
 * Handler's thread. Several threads can share one queue and one cache map.
 */
package com.android.citylink.syncnetwork.network;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.android.citylink.syncnetwork.utilstool.NetLog;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class SyncNetworkThread extends Thread {

	private final BlockingQueue<SyncNetRequest<?>> mQueue;
	Map<String, SoftReference<SyncNetResponse>> mCacheResponse = null;
	private final Handler mHandler;
	private final INetWork mNetWork;
	private volatile boolean mQuit = false;

	public SyncNetworkThread(BlockingQueue<SyncNetRequest<?>> queue, Map<String, SoftReference<SyncNetResponse>> cache, Handler handle, INetWork network) {
		this.mQueue = queue;
		this.mCacheResponse = cache;
		this.mHandler = handle;
		this.mNetWork = network;
	}

	public class ElementStruct {
		SyncNetResponse response;
		INetCallBack listener;
	}

	/**
	 * Setting the flag before interrupting makes the interrupted take() end the loop; an interrupt
	 * without quit is ignored and the loop waits again.
	 */
	public void quit() {
		mQuit = true;
		interrupt();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void addTrafficStatsTag(SyncNetRequest<?> request) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		}
	}

	@Override
	public void run() {
		SyncNetRequest<?> request;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				request = mQueue.take();
				NetLog.logI("network-queue-take");
				if (ISyncNetManagerImpl.mNetManager != null) {
					// Frees the id in the manager's pending list as soon as it is taken, before
					// the cancel check, so canceled requests are freed too.
					ISyncNetManagerImpl.mNetManager.removeRequestPack(request.getRequestId());
				}
			} catch (InterruptedException e) {
				if (mQuit) {
					NetLog.logI("network-quit-request-thread");
					return;
				}
				continue;
			}
			if (request.isCanceled()) {
				NetLog.logI("network-request-cancel");
				continue;
			}

			SyncNetResponse response = null;
			SoftReference<SyncNetResponse> breference = mCacheResponse.get(request.getRequestId());
			if (breference != null) {
				response = breference.get();
			}

			// A cached response skips the network only for requests whose cache flag is off;
			// requests with the flag on always fetch and then replace the entry.
			if (response != null && !request.ismIsCache()) {
				Message msg = Message.obtain();
				ElementStruct ele = new ElementStruct();
				ele.response = response;
				ele.listener = request.mCallbackListener;
				msg.obj = ele;
				mHandler.sendMessage(msg);
				NetLog.logI("network-cahce-response");
				continue;
			}

			Object tempObject = request.syncPerformPack();
			// A null pack result becomes an empty string, so it goes through the String overload.
			// A result that is neither String nor List leaves resultResponse null, and no message
			// is posted.
			if (tempObject == null) {
				tempObject = "";
			}
			SyncNetResponse resultResponse = null;
			if (tempObject instanceof String) {
				resultResponse = mNetWork.performRequest(request, (String) tempObject);
			}
			else if (tempObject instanceof List) {
				resultResponse = mNetWork.performRequest(request, (List) tempObject);
			}

			if (resultResponse != null) {
				NetLog.logI("network-request-complete");
				// The unpacked object is stored on the response before caching and posting, so
				// cache hits carry it too.
				resultResponse.setmParserObject(request.syncPerformUnPack(resultResponse.getResponseResult(), resultResponse.getmRequestId(), resultResponse.getmSpareCode()));
				if (request.ismIsCache()) {
					mCacheResponse.put(resultResponse.getmRequestId(), new SoftReference<SyncNetResponse>(resultResponse));
				}

				Message msg = Message.obtain();
				ElementStruct ele = new ElementStruct();
				ele.response = resultResponse;
				ele.listener = request.mCallbackListener;
				msg.obj = ele;
				mHandler.sendMessage(msg);
				NetLog.logI("network-send-message-UIThread");
			}
		}
	}

}
