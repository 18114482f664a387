/*
 * Process-wide manager that drops any request whose id is already pending, then hands the rest to
 * a two-thread request queue. mRequestList tracks pending ids. SyncNetworkThread removes an id
 * when it takes the request, so the same id can be sent again once it is running.
 */
package com.android.citylink.syncnetwork.network;

import android.content.Context;

import com.android.citylink.syncnetwork.utilstool.NetLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class ISyncNetManagerImpl implements ISyncNetManager {
	private final int THREAD_POOL_SIZE = 2;
	private final IRequestQueue mSyncRequest;
	private final List<SyncNetRequest<?>> mRequestList;
	private ReentrantLock mLock;
	static volatile ISyncNetManager mNetManager = null;

	private ISyncNetManagerImpl(Context context) {
		mSyncRequest = new IRequestQueueImpl(context, THREAD_POOL_SIZE);
		mRequestList = Collections.synchronizedList(new ArrayList<SyncNetRequest<?>>());
		mLock = new ReentrantLock();
	}

	/**
	 * Double-checked locking on the volatile field; only the first caller's Context builds the
	 * queue.
	 */
	public static ISyncNetManager getInstance(Context context) {
		if (mNetManager == null) {
			synchronized (ISyncNetManager.class) {
				if (mNetManager == null) {
					mNetManager = new ISyncNetManagerImpl(context);
				}
			}
		}

		return mNetManager;
	}

	@Override
	public void RequestSendpack(SyncNetRequest<?> request) {
		if (checkRequestUniqueness(request)) {
			mSyncRequest.addRequest(request);
		}
		else {
			NetLog.logI("RequestQueue-exist-request: " + request.getRequestId());
		}
	}

	/**
	 * Scan and add must happen under one lock; the synchronized list locks only single calls, so
	 * two threads could otherwise both pass the scan with the same id.
	 */
	private boolean checkRequestUniqueness(SyncNetRequest<?> request) {
		try {
			mLock.lock();
			for (SyncNetRequest<?> req : mRequestList) {
				if (req.getRequestId().equals(request.getRequestId())) {
					return false;
				}
			}
			mRequestList.add(request);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}

		return true;
	}

	@Override
	public void removeRequestPack(String reuqestid) {
		try {
			mLock.lock();
			for (int i = 0; i < mRequestList.size(); i++) {
				if (reuqestid.equals(mRequestList.get(i).getRequestId())) {
					mRequestList.remove(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
	}

	@Override
	public void cancelAllRequest() {
		mSyncRequest.cancelAllRequest();
		mRequestList.clear();
	}

	@Override
	public void cancelRequest(String requestid) {
		mSyncRequest.cancelRequest(requestid, 0);
		// The id is also cleared from the pending list so a later send with it is accepted.
		removeRequestPack(requestid);
	}

}
