/*
 * Creates presenters by reflection so a screen can get one from a class object.
 * initPresenterManager must run first, because it stores the application context that getPresenter
 * passes, along with the view, to the class's public (Context, IView) constructor. Any failure,
 * including a missing constructor or a null context, is printed and yields null.
 */
package com.dalsavel.tsm.tct.citybus.frame;

import android.content.Context;

import java.lang.reflect.Constructor;

public class PresenterManager {
	  private static Context mContext = null;
	  
	  public static void initPresenterManager(Context context){
		    mContext = context.getApplicationContext();
       }
	  
	    public static BasePresenter getPresenter(IView iView,Class<?> clazz){
	    	BasePresenter presenter = null; 
			try {
		        Constructor<?> constructor;     // 定义类的构造方法
		        
		        constructor = clazz.getConstructor(new Class[]{Context.class,IView.class});
		        constructor.setAccessible(true);      //设置为accessible
		        presenter = (BasePresenter)constructor.newInstance(mContext,iView);
			} catch (Exception e) {

				e.printStackTrace();
			}
			
			return presenter;
	    }
}
