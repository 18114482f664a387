/*
 * Background thread that runs its own Looper. One shared instance is available through
 * getInstance, which uses double-checked locking on a volatile field. run prepares the looper,
 * publishes it under the thread's monitor and wakes any caller blocked in getLooper, which quit
 * and quitSafely use to stop the loop. getInstance does not start the thread, so start() must be
 * called before getLooper can return a looper.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Looper;
import android.os.Process;

/**
 * 卡片监控线程
 */
public class SyncListenCard extends Thread {

    int mPriority;
    int mTid = -1;
    Looper mLooper;
    /**
     * Volatile so that the unsynchronized first null check in getInstance sees a fully built
     * instance.
     */
    private static volatile SyncListenCard mSyncThread = null;


    /**
     * 使用指定的线程优先级
     * @param name be passed on to the background thread.
     * @param priority
     */
    public SyncListenCard(String name, int priority) {
        super(name);
        this.mPriority = priority;
    }

    /**
     * 使用默认的线程优先级 0
     *
     * @param s The name of the thread will be passed on to the background thread.
     */
    private SyncListenCard(String s) {
        // Used only by getInstance, so the shared thread runs at priority 0.
        super(s);
        mPriority = 0;
    }

    /**
     * 单例模式创建线程
     */
    public static SyncListenCard getInstance() {
        if (mSyncThread == null) {
            synchronized (SyncListenCard.class) {
                if (mSyncThread == null) {
                    mSyncThread = new SyncListenCard("presenter_syncthread");
                }
            }
        }
        return mSyncThread;
    }

    protected void onLooperPrepared() {
    }

    @Override
    public void run() {
        mTid = Process.myTid();
        Looper.prepare();
        // Publishing under the monitor and calling notifyAll releases threads waiting in
        // getLooper.
        synchronized (this) {
            mLooper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(mPriority);
        onLooperPrepared();
        Looper.loop();
        // Reset to -1 once Looper.loop returns after a quit, matching its value before the thread
        // started.
        mTid = -1;
    }

    public Looper getLooper() {
        // A thread that has not started yet gives null here rather than blocking forever.
        if (!isAlive()) {
            return null;
        }
        synchronized (this) {
            // The loop rechecks after every wake-up and also stops waiting if the thread dies.
            // Interrupts are swallowed, so waiting continues.
            while (isAlive() && mLooper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return mLooper;
    }

    /**
     * Looper.quit drops pending messages, while quitSafely below still delivers those that are
     * already due. Both return false when no looper is available.
     */
    public boolean quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        }
        return false;
    }

    public boolean quitSafely() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quitSafely();
            return true;
        }
        return false;
    }

    public int getThreadId() {
        return mTid;
    }
}
