/*
 * Runs one SyncNetRequest synchronously over GET, POST, SOAP or HTTPS, chosen by the request's
 * method code, and wraps the body string in a SyncNetResponse. Each performRequest overload
 * creates a new NetErrorCode and passes it through createHttpRequest into the transport method.
 * After the call, it copies the holder's value into the response status. The GET and POST paths
 * store the HTTP status there, or a code per exception type, and return the body only for status
 * 200.
 */
package com.android.citylink.syncnetwork.network;

import com.android.citylink.syncnetwork.https.AsyncTaskHttps;
import com.android.citylink.syncnetwork.soap.HttpTransportSE;
import com.android.citylink.syncnetwork.utilstool.NetErrorCode;
import com.android.citylink.syncnetwork.utilstool.NetLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class INetWorkImpl implements INetWork {
	/**
	 * Status of the latest GET or POST reply seen by this instance; each such call overwrites it,
	 * and the SOAP and HTTPS paths never set it.
	 */
	private int mHttpStatusCode;

	@Override
	public SyncNetResponse performRequest(SyncNetRequest<?> request, List<NameValuePair> pair) {
		// A new error holder per call lets the transport report a status or failure code beside
		// the body string; it is read only after createHttpRequest returns.
		NetErrorCode netErrorCode = new NetErrorCode();
		SyncNetResponse response = new SyncNetResponse(request.getRequestId(), request.getSpareCode(), createHttpRequest(request, pair, null, netErrorCode));
		response.setmStatusCode(netErrorCode.getmError());
		return response;
	}

	@Override
	public SyncNetResponse performRequest(SyncNetRequest<?> request, String params) {
		NetErrorCode netErrorCode = new NetErrorCode();
		SyncNetResponse response = new SyncNetResponse(request.getRequestId(), request.getSpareCode(), createHttpRequest(request, null, params, netErrorCode));
		response.setmStatusCode(netErrorCode.getmError());
		return response;
	}

	private String createHttpRequest(SyncNetRequest<?> request, List<NameValuePair> pairs, String params, NetErrorCode netErrorCode) {
		String result = null;
		// Dispatches on the int code from SyncNetRequest.Method; any value outside GET, POST, SOAP
		// and HTTPS throws IllegalStateException instead of returning null.
		switch (request.getmMethods()) {
			case SyncNetRequest.Method.GET:
				result = HttpClientGetNetConnect(request, netErrorCode);
				NetLog.logI("get - " + result);
				break;
			case SyncNetRequest.Method.POST:
				result = HttpClientNetConnect(request, pairs, params, netErrorCode);
				NetLog.logI("post - " + result);
				break;
			case SyncNetRequest.Method.SOAP:
				result = excuteSoapWebService(request, pairs, netErrorCode);
				NetLog.logI("soap - " + result);
				break;
			case SyncNetRequest.Method.HTTPS:
				result = new AsyncTaskHttps(netErrorCode).sendHttpsPack(request, pairs, params);
				NetLog.logI("https - " + result);
				break;
			default:
				throw new IllegalStateException("Unknown request method.");
		}

		return result;
	}

	/**
	 * Builds a new client per call with a 5000 ms connect timeout, a 15000 ms socket timeout,
	 * HTTP/1.1 and a UTF-8 content charset; callers shut down its connection manager when done.
	 */
	private HttpClient getHttpClient() {
		HttpParams tempHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(tempHttpParams, SyncNetRequest.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(tempHttpParams, SyncNetRequest.TIME_OUT);
		HttpProtocolParams.setVersion(tempHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(tempHttpParams, HTTP.UTF_8);
		HttpClient client = new DefaultHttpClient(tempHttpParams);
		return client;
	}

	private String HttpClientNetConnect(SyncNetRequest<?> request, List<NameValuePair> pairs, String params, NetErrorCode netErrorCode) {
		HttpPost httpRequest = new HttpPost(request.getmUrl());
		HttpClient client = getHttpClient();
		try {
			// Pairs win over the string: pairs become a URL-encoded form body and the string a
			// plain entity; with neither, the POST is sent with no body.
			if (pairs != null) {
				for (NameValuePair nameValue : pairs) {
					NetLog.logI("netwrok params-" + nameValue.getValue() + "=" + nameValue.getName());
				}
				httpRequest.setEntity(new UrlEncodedFormEntity(pairs, SyncNetRequest.PARAMS_ENCODING));
			}
			else if (params != null) {
				NetLog.logI("netwrok params-" + params);
				httpRequest.setEntity(new StringEntity(params, SyncNetRequest.PARAMS_ENCODING));
			}
			else {
				NetLog.logI("netwrok params http - request params is null");
			}
			// A header set explicitly here is kept over the entity's own content type when
			// HttpClient sends the request.
			if (request.getBodyContentType() != null) {
				httpRequest.setHeader("Content-Type", request.getBodyContentType());
			}
			HttpResponse response = client.execute(httpRequest);
			mHttpStatusCode = response.getStatusLine().getStatusCode();
			NetLog.logI("net status code = " + mHttpStatusCode);
			// Any reply stores its HTTP status in the holder, but only 200 returns the body; a
			// 404, for example, ends with a null result and status 404.
			netErrorCode.setmError(mHttpStatusCode);
			if (mHttpStatusCode == HttpStatus.SC_OK) {// 响应返回成功
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (SocketTimeoutException ste) {
			netErrorCode.setmError(1);
			ste.printStackTrace();
		} catch (ConnectTimeoutException conne) {
			netErrorCode.setmError(2);
			conne.printStackTrace();
		} catch (UnknownHostException une) {
			netErrorCode.setmError(3);
			une.printStackTrace();
		} catch (ClientProtocolException e) {
			netErrorCode.setmError(4);
			e.printStackTrace();
		} catch (IOException ie) {
			netErrorCode.setmError(5);
			ie.printStackTrace();
		} catch (Exception e) {
			netErrorCode.setmError(6);
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the per-call client's connections are released;
			// the body has already been read into a String by this point.
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * GET sends no body: only the URL and the optional content-type header are used, with the same
	 * status and error-code handling as POST.
	 */
	private String HttpClientGetNetConnect(SyncNetRequest<?> request, NetErrorCode netErrorCode) {
		HttpGet httpRequest = new HttpGet(request.getmUrl());
		HttpClient client = getHttpClient();
		try {
			if (request.getBodyContentType() != null) {
				httpRequest.setHeader("Content-Type", request.getBodyContentType());
			}
			HttpResponse response = client.execute(httpRequest);
			mHttpStatusCode = response.getStatusLine().getStatusCode();
			NetLog.logI("net status code = " + mHttpStatusCode);
			netErrorCode.setmError(mHttpStatusCode);
			if (mHttpStatusCode == HttpStatus.SC_OK) {// 响应返回成功
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (SocketTimeoutException ste) {
			netErrorCode.setmError(1);
			ste.printStackTrace();
		} catch (ConnectTimeoutException conne) {
			netErrorCode.setmError(2);
			conne.printStackTrace();
		} catch (UnknownHostException une) {
			netErrorCode.setmError(3);
			une.printStackTrace();
		} catch (ClientProtocolException e) {
			netErrorCode.setmError(4);
			e.printStackTrace();
		} catch (IOException ie) {
			netErrorCode.setmError(5);
			ie.printStackTrace();
		} catch (Exception e) {
			netErrorCode.setmError(6);
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	public int getmHttpStatusCode() {
		return mHttpStatusCode;
	}

	public void setmHttpStatusCode(int mHttpStatusCode) {
		this.mHttpStatusCode = mHttpStatusCode;
	}

	/**
	 * Builds the call from the request's namespace and SOAP method name and adds each pair as a
	 * property. It returns the response object's string form, and on success it leaves the error
	 * holder as created.
	 */
	private String excuteSoapWebService(SyncNetRequest<?> request, List<NameValuePair> pairs, NetErrorCode netErrorCode) {
		String result = null;
		SoapObject rpc = new SoapObject(request.getmNameSpace(), request.getmSoapMehtod());// 根据命名空间和方法名构建SoapObject对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

		envelope.encodingStyle = HTTP.UTF_8;// 设置编码格式

		if (pairs != null) {
			for (NameValuePair nameValue : pairs) {
				rpc.addProperty(nameValue.getName(), nameValue.getValue());// 将请求参数添加到soap中
				NetLog.logI(nameValue.getName() + ":" + nameValue.getValue());
			}
		}
		else {
			NetLog.logI("netwrok params soap - request params is null");
		}
		envelope.dotNet = request.isMdotNet();// 设定是否调用的是.Net开发的Webservice，false为调用JAVA WebService
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);// 设置请求参数

		HttpTransportSE androidTransport = new HttpTransportSE(request.getmUrl(), 10 * 1000);

		try {
			// The SOAP action is the namespace and the method name joined with no separator.
			androidTransport.callHttpClient(request.getmNameSpace() + request.getmSoapMehtod(), envelope);// 执行访问
			Object obj = envelope.getResponse();// 直接返回一个object对象

			// A null response object leaves the result null without setting any error code.
			if (obj != null) {
				result = obj.toString();
			}
		} catch (SocketTimeoutException ste) {
			netErrorCode.setmError(1);
			ste.printStackTrace();
		} catch (ConnectTimeoutException conne) {
			netErrorCode.setmError(2);
			conne.printStackTrace();
		} catch (UnknownHostException une) {
			netErrorCode.setmError(3);
			une.printStackTrace();
		} catch (ClientProtocolException e) {
			netErrorCode.setmError(4);
			e.printStackTrace();
		} catch (IOException ie) {
			netErrorCode.setmError(5);
			ie.printStackTrace();
		} catch (Exception e) {
			netErrorCode.setmError(6);
			e.printStackTrace();
		}

		return result;
	}

}
