package com.android.citylink.syncnetwork.network;

/**
 * Sorts higher priority first, then by sequence within the same priority. Sequence must be set
 * before the request is compared.
 */
public abstract class SyncNetRequest<T> implements Comparable<SyncNetRequest<T>> {

	/** 默认字符编码 */
	public static final String PARAMS_ENCODING = "UTF-8";
	/** 最大超时设置为5s */
	public static final int CONNECTION_TIMEOUT = 5000;
	/** 最大数据包传输时间 */
	public static final int TIME_OUT = 15000;
	/** The unique identifier of the request request id. */
	private final String mRequestId;
	/** Spare protected code */
	private final int mSpareCode;
	/** Sequence number of this request, used to enforce FIFO ordering. */
	private Integer mSequence;
	/** Request method, see {@link Method}; defaults to POST */
	private int mMethods = Method.POST;
	/** Whether or not this request has been canceled. */
	private boolean mCanceled = false;
	/** the thread run priority queue */
	private Priority mPriority = Priority.NORMAL;
	/** Whether cache this response file. */
	private boolean mIsCache = false;
	/** whether or not the soap query is a .NET web service */
	private boolean mdotNet = true;
	/** Content type for request. */
	private String mContentType = null;
	/** Callback that delivers the response to the UI */
	public INetCallBack mCallbackListener;
	/** soap request method */
	private String mSoapMehtod;
	/** soap name space */
	private String mNameSpace;

	private final String mUrl;

	/**
	 * incidate the request types
	 * 
	 */
	public interface Method {
		public static final int GET = 0;

		public static final int POST = 1;

		public static final int SOAP = 2;

		public static final int HTTPS = 3;
	}

	/**
	 * Package pack and unpack data, including enter and exit
	 */
	public abstract T syncPerformPack();

	/**
	 * result is null when the request failed or the status was not 200.
	 */
	public abstract Object syncPerformUnPack(String result, String requestid, int sparecode);

	/**
	 * Method defaults to POST, priority to NORMAL, and the SOAP .NET flag to true.
	 */
	public SyncNetRequest(String url, INetCallBack listener, String requestid, int sparecode) {
		this.mUrl = url;
		this.mSpareCode = sparecode;
		this.mCallbackListener = listener;
		this.mRequestId = requestid;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public int getSpareCode() {
		return mSpareCode;
	}

	public void setSequence(int sequence) {
		mSequence = sequence;
	}

	public Priority getPriority() {
		return mPriority;
	}

	public void setProiority(Priority pri) {
		mPriority = pri;
	}

	@Override
	public int compareTo(SyncNetRequest<T> another) {
		// A null comparand counts as equal.
		if (another == null)
			return 0;
		try {
			Priority left = this.getPriority();
			Priority right = another.getPriority();

			// High-priority requests are "lesser" so they are sorted to the
			// front.
			// Equal priorities are sorted by sequence number to provide FIFO
			// ordering.
			if (left == null || right == null || another == null) {
				// An unset sequence makes the unboxing below throw NullPointerException. The catch
				// turns it into 0, so the requests count as equal.
				return 0;
			}

			// HIGH (ordinal 2) against LOW (ordinal 0) gives 0 - 2 = -2, so HIGH sorts ahead. With
			// equal priority, sequences 3 and 7 give -4, so the earlier request comes first.
			return left == right ? this.mSequence - another.mSequence : right.ordinal() - left.ordinal();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Returns the content type of the request body.
	 */
	public String getBodyContentType() {
		return mContentType;
	}

	/**
	 * Sets the content type of the request body.
	 */
	public void setBodyContentType(String bodyType) {
		this.mContentType = bodyType;
	}

	public void cancel() {
		this.mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * compareTo uses the ordinals, so reordering these constants changes queue order.
	 */
	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	public int getmMethods() {
		return mMethods;
	}

	public void setmMethods(int mMethods) {
		this.mMethods = mMethods;
	}

	public String getmUrl() {
		return mUrl;
	}

	public boolean ismIsCache() {
		return mIsCache;
	}

	public void setmIsCache(boolean mIsCache) {
		this.mIsCache = mIsCache;
	}

	public String getmSoapMehtod() {
		return mSoapMehtod;
	}

	public void setmSoapMehtod(String mSoapMehtod) {
		this.mSoapMehtod = mSoapMehtod;
	}

	public String getmNameSpace() {
		return mNameSpace;
	}

	public void setmNameSpace(String mNameSpace) {
		this.mNameSpace = mNameSpace;
	}

	public boolean isMdotNet() {
		return mdotNet;
	}

	public void setMdotNet(boolean mdotNet) {
		this.mdotNet = mdotNet;
	}

}
