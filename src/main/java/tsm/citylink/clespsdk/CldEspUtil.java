package tsm.citylink.clespsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import tsm.citylink.clespsdk.core.AbsCldLoan;
import tsm.citylink.clespsdk.core.CldCore;
import tsm.citylink.clespsdk.core.ICldEsp;

public class CldEspUtil {

    /**
     * Fetched once when the class loads, so every static call below goes to the same ICldEsp
     * instance.
     */
    private static ICldEsp mCldProxy = CldCore.getInstance();
    public static final String TAG = "CldEspUtil";
    /**
     * Module keys; CldEspStart hands its model argument to the proxy unchanged.
     */
    public static final String MODEL_LOAN = "cld_loan";
    public static final String MODEL_INSURANCE = "cld_insurance";
    public static final String MODEL_SHOP = "cld_shop";
    public static final String MODEL_SOCIAL = "cld_social";

    public CldEspUtil() {

    }

    /**
     * 初始化模块操作
     * @param cxt
     */
    public static void CldEspInit(Context cxt){
        mCldProxy.CldEspInit(cxt);
    }

    /**
     * 启动相应模块的activity
     * @param actv, model
     */
    public static void CldEspStart(Activity actv, String model) {
        mCldProxy.CldEspStart(actv, model);
    }

    /**
     * 用于认证
     * @param tag,nub 用户名与手机号
     */
    public static void CldEspVerify(String tag, String nub){
        mCldProxy.CldEspVerify(tag, nub);
    }

    /**
     * Forwards teardown to the same proxy that CldEspInit set up.
     */
    public static void CldOnDestroy(){
        mCldProxy.CldOnDestroy();
    }

    /**
     * The initialization method of loan model
     * @param cxt
     * @param channel
     */
    public static void CldLoanAttchBaseContext(Application cxt, String channel){
        // Loan calls bypass mCldProxy and look up the loan instance again on every call instead of
        // keeping it in a field.
        AbsCldLoan.getLoanInstance().CldAttchBaseContext(cxt, channel);
    }

    /**
     * only loan module need use
     */
    public static void CldEspLoanCreate() {
        AbsCldLoan.getLoanInstance().CldEspCreate();
    }

    /** only loan model need use
     * 初始化资源id的过程
     */
    public static void CldLoanInitRes(int anim_in, int anim_out, int anim_in_back, int anim_out_back){
        AbsCldLoan.getLoanInstance().CldSetRes(anim_in, anim_out, anim_in_back, anim_out_back);
    }

    /**
     * only loan module need use this on onLowMemory method
     */
    public static void CldLoanOnLowMemory(){
        // Thin pass-through; the host Application must forward its own callbacks here for the loan
        // module to see them.
        AbsCldLoan.getLoanInstance().CldOnLowMemory();
    }

    /**
     * only loan model need use this on onTrimMemory method
     */
    public static void CldLoanOnTrimMemory(int level){
        AbsCldLoan.getLoanInstance().CldOnTrimMemory(level);
    }

    /**
     * ONLY loan user need use this on onConfigurationChange
     * @param newConfig
     */
    public static void CldLoanOnConfigurationChanged(Configuration newConfig){
        AbsCldLoan.getLoanInstance().CldOnConfigurationChanged(newConfig);
    }
}
