/*
 * Public contract of the SDK facade, implemented by CldCore and obtained through
 * CldCore.getInstance; it starts modules and forwards the host application's lifecycle callbacks.
 */
package tsm.citylink.clespsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ICldEsp {
    void CldEspCreate();

    void CldEspStart(Activity activity, String str);

    boolean CldEspVerify(String str, String str2);

    void CldEspInit(Context context);

    void CldAttchBaseContext(Application application, String str);

    void CldSetRes(int i, int i2, int i3, int i4);

    void CldOnLowMemory();

    void CldOnTrimMemory(int i);

    void CldOnConfigurationChanged(Configuration configuration);

    void CldOnDestroy();
}
