/*
 * Runs a thread with its own looper, normally the shared singleton that presenters post background
 * messages to. run prepares the looper and publishes it under the thread's lock, waking any
 * getLooper caller that is waiting. When the loop ends, tid is set back to -1.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.os.Looper;

public class SyncThread extends Thread
{
	Looper looper;
	int tid = -1;
	int priority = 0;

	private SyncThread(String name)
	{
		super(name);
		this.priority = 0;
	}

	public SyncThread(String name, int priority)
	{
		super(name);
		this.priority = priority;
	}

	private static volatile SyncThread instance = null;

	public static SyncThread getInstance()
	{
		if (instance == null)
		{
			synchronized (SyncThread.class)
			{
				if (instance == null)
				{
					instance = new SyncThread("presenter_syncthread");
				}
			}
		}
		return instance;
	}

	protected void onPrepared()
	{
	}

	@Override
	public void run()
	{
		tid = android.os.Process.myTid();
		Looper.prepare();
	
		synchronized (this)
		{
			// Set under the lock together with notifyAll so that getLooper's wait loop sees it.
			// getLooper returns null if the thread was never started or has already ended.
			looper = Looper.myLooper();
			notifyAll();
		}
		android.os.Process.setThreadPriority(priority);
		onPrepared();
		Looper.loop();
		tid = -1;
	}

	public Looper getLooper()
	{
		if (!isAlive())
		{
			return null;
		}
		else
		{
			synchronized (this)
			{
				while (isAlive() && looper == null)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
					}
				}
			}

			return looper;
		}
	}

	public boolean quitLooper()
	{
		Looper looper = getLooper();
		if (looper != null)
		{
			looper.quit();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 线程Looper退出时，排空所有回调，以确保所有回调调用完毕。
	 */
	public boolean quitLooperSafely()
	{
		Looper looper = getLooper();
		if (looper != null)
		{
			looper.quitSafely();

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 获取线程对应Tid。需要注意传入动作退出后，会清除掉。
	 * 
	 * @return 当前线程对应Tid
	 */
	public int getTid()
	{
		return tid;
	}
}
