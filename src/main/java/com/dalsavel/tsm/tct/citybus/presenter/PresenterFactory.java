/*
 * Builds presenters by reflection from a class and a view, supplying the application context saved
 * by init, which must be called first.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;

import java.lang.reflect.Constructor;

public class PresenterFactory
{

    private static Context appContext = null;

    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
    }

    public static BasePresenter create(PresenterView inter, Class<?> clazz)
    {
        BasePresenter presenter = null;
        try
        {
            // Needs a public (Context, PresenterView) constructor; any failure, including a null
            // context before init, is caught and create returns null.
            Constructor<?> constructor = clazz.getConstructor(new Class<?>[]{Context.class, PresenterView.class});
            constructor.setAccessible(true);
            presenter = (BasePresenter) constructor.newInstance(new Object[]{appContext, inter});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return presenter;
    }

}
