package tsm.citylink.clespsdk.core;

import android.app.Application;
import android.content.res.Configuration;

public interface ICldLoan {
    void CldEspCreate();

    void CldSetRes(int in, int out, int in_back, int out_back);

    void CldAttchBaseContext(Application context, String channel);

    void CldOnLowMemory();

    void CldOnTrimMemory(int level);

    void CldOnConfigurationChanged(Configuration newConfig);
}
