package com.dalsavel.tsm.tct.citybus.frame;

import android.os.Looper;
import android.os.Process;

/**
 *请求同步接口的线程.
 *
 */
public class SyncFrameThread extends Thread{
    /**
     * A process-wide singleton. All presenters share its single looper, so sync messages run one
     * at a time in arrival order.
     */
    private static volatile SyncFrameThread mSyncThread = null;
    int     mTid = -1;
    int     mPriority;
    Looper  mLooper;
    
   /**
    * Used only by getInstance, with the default priority.
    */
   private SyncFrameThread(String name){
    	super(name);
        this.mPriority = Process.THREAD_PRIORITY_DEFAULT;
    }

    public SyncFrameThread(String name, int priority) {
        super(name);
        mPriority = priority;
    }

    public static SyncFrameThread getInstance(){
    	
    	if(mSyncThread == null){
    		// The class lock ensures that concurrent first calls create one thread.
    		synchronized(SyncFrameThread.class){
    			if(mSyncThread == null){
    				mSyncThread = new SyncFrameThread("presenter_syncthread");
    			}
    		}
    	}
    	return mSyncThread;
    }
    /**
     * Call back method that can be explicitly overridden if needed to execute some
     * setup before Looper loops.
     */
    
    protected void onLooperPrepared() {
    	
    }
    
    @Override
    public void run() {
        mTid = Process.myTid();
        Looper.prepare();
        // The looper is published under the monitor and the waiters are woken. This pairs with the
        // wait loop in getLooper.
        synchronized (this) {
            mLooper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(mPriority);
        onLooperPrepared();
        Looper.loop();
        // Reached only after the looper quits. From then on isAlive is false and getLooper returns
        // null.
        mTid = -1;
    }
    
    /**
     * This method returns the Looper associated with this thread. If this thread not been started
     * or for any reason is isAlive() returns false, this method will return null. If this thread 
     * has been started, this method will block until the looper has been initialized.  
     * @return The looper.
     */
    
    public Looper getLooper() {
        // Before start or after the thread finishes, this returns null at once instead of
        // blocking.
        if (!isAlive()) {
            return null;
        }
        
        // If the thread has been started, wait until the looper has been created.
        synchronized (this) {
            while (isAlive() && mLooper == null) {
                try {
                    // Interrupts are ignored, so the loop keeps waiting until the looper exists or
                    // the thread dies.
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return mLooper;
    }
    
    /**
     * Ask the currently running looper to quit.  If the thread has not
     * been started or has finished (that is if {@link #getLooper} returns
     * null), then false is returned.  Otherwise the looper is asked to
     * quit and true is returned.
     */
    
    public boolean quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        }
        return false;
    }
    
    /**
     * Ask the currently running looper to quit.  If the thread has not
     * been started or has finished (that is if {@link #getLooper} returns
     * null), then false is returned.  Otherwise the looper is asked to
     * quit and true is returned.
     */
    
    public boolean quitSafely() {
        Looper looper = getLooper();
        if (looper != null) {
            // quitSafely still delivers messages that are already due, while quit drops every
            // pending message.
            looper.quitSafely();
            return true;
        }
        return false;
    }
    
    /**
     * Returns the identifier of this thread. See Process.myTid().
     */
    
    public int getThreadId() {
        return mTid;
    }
}
