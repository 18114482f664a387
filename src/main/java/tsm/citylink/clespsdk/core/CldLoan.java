package tsm.citylink.clespsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.qibu.sdk.thirdpart.LoanThirdpart;

/**
 * The loan module: forwards to CldCore, which holds the context and the loan sub channel.
 */
public class CldLoan extends AbsCldLoan {
    private static final CldLoan mInstance = new CldLoan();

    public static AbsCldLoan getInstance() {
        return mInstance;
    }

    @Override
    public void CldEspCreate() {
        CldCore.getInstance().CldEspCreate();
    }

    @Override
    public void CldSetRes(int in, int out, int in_back, int out_back) {
        CldCore.getInstance().CldSetRes(in, out, in_back, out_back);
    }

    @Override
    public void CldAttchBaseContext(Application context, String channel) {
        CldCore.getInstance().CldAttchBaseContext(context, channel);
    }

    @Override
    public void CldOnLowMemory() {
        CldCore.getInstance().CldOnLowMemory();
    }

    @Override
    public void CldOnTrimMemory(int level) {
        CldCore.getInstance().CldOnTrimMemory(level);
    }

    @Override
    public void CldOnConfigurationChanged(Configuration newConfig) {
        CldCore.getInstance().CldOnConfigurationChanged(newConfig);
    }

    @Override
    public void CldEspStartLoan(Activity activity, String channel, String options) {
        LoanThirdpart.startLoan(activity, "", options, channel);
    }
}
