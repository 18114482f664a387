/*
 * Declares the loan module's lifecycle hooks as abstract methods, and CldEspUtil's static loan
 * methods reach an implementation through getLoanInstance on every call.
 */
package tsm.citylink.clespsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

public abstract class AbsCldLoan implements ICldLoan{

    @Override
    public abstract void CldEspCreate();

    @Override
    public abstract void CldSetRes(int in, int out, int in_back, int out_back);

    @Override
    public abstract void CldAttchBaseContext(Application context, String channel);

    @Override
    public abstract void CldOnLowMemory();

    @Override
    public abstract void CldOnTrimMemory(int level);

    @Override
    public abstract void CldOnConfigurationChanged(Configuration newConfig);

    public abstract void CldEspStartLoan(Activity activity, String channel, String options);

    /**
     * Delegates to CldLoan.getInstance(), so callers get whatever that factory returns, typed as
     * this abstract class.
     */
    public static AbsCldLoan getLoanInstance(){
        return CldLoan.getInstance();
    }
}
