/*
 * Abstract base for objects handed to a WebView's JavaScript bridge; page script can call each
 * annotated method, and the defaults only print their argument to standard output or do nothing
 * until a subclass overrides them.
 */
package com.dalsavel.tsm.tct.citybus.utils;

import android.webkit.JavascriptInterface;

public abstract class  JSObject {

	/**
	 * Empty body, so the page's go-back flag has no effect unless a subclass overrides this.
	 */
	@JavascriptInterface
	public void setWebIsGoback(boolean isBack)
	{
	}

	@JavascriptInterface
	public void alertmessage(String message)
	{
		System.out.println("webview alertmessage="+message);
	}
	
	@JavascriptInterface
	public void payCompeted(String jsonmessage)
	{
		System.out.println("webview payCompeted="+jsonmessage);
	}
	
	@JavascriptInterface
	public void hideBackBtn(String backBtnvalue)
	{
		System.out.println("webview windowCancel="+backBtnvalue);
	}
	
	@JavascriptInterface
	public void backToMain(String toMain)
	{
		System.out.println("backToMain qqqqqqq"+toMain);
	}
	
}
