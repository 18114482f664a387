/*
 * Builds a form-encoded body from name-value pairs or from a ready string, POSTs it to the
 * request's URL with HttpURLConnection, and reads the reply as text in the request's parameter
 * encoding. Besides the returned string, the caller learns the outcome only from the NetErrorCode
 * given to the constructor, so it reads that after each call. The finally block disconnects the
 * connection whether the call returned or threw.
 */
package com.android.citylink.syncnetwork.https;

import com.android.citylink.syncnetwork.network.SyncNetRequest;
import com.android.citylink.syncnetwork.utilstool.NetErrorCode;
import com.android.citylink.syncnetwork.utilstool.NetLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends one form POST on the calling thread. The HTTP status, or 1, 3, 5, 6 for a timeout,
 * unknown host, other I/O or other failure, goes into the NetErrorCode; the body is returned on
 * 200 only.
 */
public class AsyncTaskHttps {
	/**
	 * Written once per call, with either the status or an exception code; the caller owns it and
	 * reads it after sendHttpsPack returns.
	 */
	private final NetErrorCode mNetErrorCode;

	public AsyncTaskHttps(NetErrorCode netErrorCode) {
		mNetErrorCode = netErrorCode;
	}

	/**
	 * Pairs win over params, as in the plain POST path.
	 */
	public String sendHttpsPack(SyncNetRequest<?> request, List<NameValuePair> pairs, String params) {
		HttpURLConnection conn = null;
		try {
			String body = params == null ? "" : params;
			// Non-null pairs replace params entirely, so an empty list gives an empty body.
			if (pairs != null) {
				StringBuilder sb = new StringBuilder();
				for (NameValuePair pair : pairs) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value becomes an empty one, e.g. a=1 and b=null give "a=1&b=".
					sb.append(URLEncoder.encode(pair.getName(), SyncNetRequest.PARAMS_ENCODING)).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), SyncNetRequest.PARAMS_ENCODING));
				}
				body = sb.toString();
			}
			NetLog.logI("https params-" + body);
			conn = (HttpURLConnection) new URL(request.getmUrl()).openConnection();
			conn.setConnectTimeout(SyncNetRequest.CONNECTION_TIMEOUT);
			conn.setReadTimeout(SyncNetRequest.TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The request's own content type, when set, overrides the form type.
			conn.setRequestProperty("Content-Type", request.getBodyContentType() != null ? request.getBodyContentType()
					: "application/x-www-form-urlencoded; charset=" + SyncNetRequest.PARAMS_ENCODING);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(SyncNetRequest.PARAMS_ENCODING));
			out.close();
			// The status is stored before the check, so a non-200 reply leaves its status in the
			// error code and returns null.
			int status = conn.getResponseCode();
			mNetErrorCode.setmError(status);
			if (status != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString(SyncNetRequest.PARAMS_ENCODING);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and UnknownHostException are IOExceptions, so their clauses
			// must stay ahead of the IOException clause or codes 1 and 3 would never be set.
			mNetErrorCode.setmError(1);
			e.printStackTrace();
		} catch (UnknownHostException e) {
			mNetErrorCode.setmError(3);
			e.printStackTrace();
		} catch (IOException e) {
			mNetErrorCode.setmError(5);
			e.printStackTrace();
		} catch (Exception e) {
			mNetErrorCode.setmError(6);
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only after one of the exceptions was caught.
		return null;
	}
}
