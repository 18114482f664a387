/*
 * Queues requests by priority and serves them from poolSize worker threads started in the
 * constructor. The workers share the queue, a response cache held through soft references, one
 * main-looper Handler and one INetWork. A worker posts an ElementStruct to the handler, which
 * passes its response to the listener on the main thread.
 */
package com.android.citylink.syncnetwork.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A priority queue served by a pool of SyncNetworkThreads. Replies are delivered on the main
 * looper.
 */
public class IRequestQueueImpl implements IRequestQueue {
	private final PriorityBlockingQueue<SyncNetRequest<?>> mQueue = new PriorityBlockingQueue<SyncNetRequest<?>>();
	/**
	 * The soft references let the VM drop cached responses under memory pressure; every worker
	 * shares this map.
	 */
	private final Map<String, SoftReference<SyncNetResponse>> mCache = new ConcurrentHashMap<String, SoftReference<SyncNetResponse>>();
	/**
	 * incrementAndGet keeps numbers unique across threads; the first request gets 1.
	 */
	private final AtomicInteger mSequence = new AtomicInteger();

	public IRequestQueueImpl(Context context, int poolSize) {
		Handler handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				SyncNetworkThread.ElementStruct ele = (SyncNetworkThread.ElementStruct) msg.obj;
				// A null listener means the response is dropped.
				if (ele.listener != null) {
					ele.listener.ResponseNetResultUI(ele.response);
				}
			}
		};
		INetWork network = new INetWorkImpl();
		// A poolSize of zero starts no workers, and then nothing here serves the queue.
		for (int i = 0; i < poolSize; i++) {
			new SyncNetworkThread(mQueue, mCache, handler, network).start();
		}
	}

	@Override
	public void addRequest(SyncNetRequest<?> request) {
		request.setSequence(mSequence.incrementAndGet());
		mQueue.add(request);
	}

	@Override
	public void cancelAllRequest() {
		// Removes only requests still waiting; one a worker has already taken carries on.
		mQueue.clear();
	}

	@Override
	public void cancelRequest(String requestid, int sparecode) {
		// Matching requests are flagged by cancel but stay queued; each queued request needs a
		// non-null id for equals. The iterator is weakly consistent, so concurrent adds and takes
		// don't throw here.
		for (SyncNetRequest<?> request : mQueue) {
			if (request.getRequestId().equals(requestid) && request.getSpareCode() == sparecode) {
				request.cancel();
			}
		}
	}
}
