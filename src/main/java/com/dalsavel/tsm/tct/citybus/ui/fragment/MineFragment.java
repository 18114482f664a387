/*
 * Shows account details in one of two forms, logged in or logged out, and sends taps on its rows
 * to the login, password or logout flows. What it shows comes from cached values: phone number,
 * balance and the loginStatus flag. displayUserInfo fills the fields on first visibility, and
 * again on each later visibility after getBalance sends code 1028 to LoginActivityPresenter.
 * Logout goes through a confirmation dialog that sends code 1025 through LoginOutPresenter. As an
 * IView, the fragment handles replies tagged 1025 in receiveMsgPresenter, which either clears the
 * cache and returns to LoginActivity or redraws the details.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.presenter.LoginOutPresenter;
import com.dalsavel.tsm.tct.citybus.ui.DealPwActivity;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.MineLoginPassWord;
import com.dalsavel.tsm.tct.citybus.utils.SharedCache;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.dalsavel.tsm.tct.citybus.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends BaseFragment implements View.OnClickListener, IView {
    MainActivity activity;
    private TextView mTv_username;
    private TextView mTv_balance;
    private TextView mTv_integral;
    private TextView mTv_tranPassword;
    private TextView mTv_loginPassword;
    private TextView mTv_loginOut;
    /**
     * Balance text in yuan, derived from the cached value; it keeps its previous value whenever
     * the cached balance is null or empty.
     */
    private String mResp_balance;
    private String mUsernamekey;
    /**
     * Obtained in onCreateView; showDialog sends its 1025 message through it.
     */
    private IPresenter mBasePresenter = null;
    private BasePresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        // Both presenters are looked up with this fragment as the view, so replies are delivered
        // to receiveMsgPresenter.
        mBasePresenter = PresenterManager.getPresenter(this, LoginOutPresenter.class);
        presenter = PresenterManager.getPresenter(this, LoginActivityPresenter.class);
        return view;
    }

    private void initView(View view) {
        mTv_username = (TextView) view.findViewById(R.id.tv_username);
        mTv_balance = (TextView) view.findViewById(R.id.tv_balance);
        mTv_integral = (TextView) view.findViewById(R.id.tv_integral);
        mTv_tranPassword = (TextView) view.findViewById(R.id.tv_tranPassword);
        mTv_loginPassword = (TextView) view.findViewById(R.id.tv_loginPassword);
        mTv_loginOut = (TextView) view.findViewById(R.id.tv_loginOut);
        mTv_loginPassword.setOnClickListener(this);
        mTv_loginOut.setOnClickListener(this);
        mTv_username.setOnClickListener(this);
        mTv_tranPassword.setOnClickListener(this);
    }

    @Override
    public void onFirstUserVisible() {
        displayUserInfo();
    }

    private void displayUserInfo() {
        // The phone number and balance are read through the activity's cache helper, while
        // loginStatus below is read through this fragment's own mCacheHelper.
        mUsernamekey = activity.mCacheHelper.getCacheString("mResp_PhoneNumber");
        String cacheString = activity.mCacheHelper.getCacheString("mResp_Balance");
        String forze_balance = activity.mCacheHelper.getCacheString("mForze_Balance");
        // A cached "0" is shown as "0" rather than "0.0"; any other non-empty value is converted
        // by getRealBalance.
        if (cacheString != null && TextUtils.isEmpty(cacheString) == false) {
            if (cacheString.equals("0")) {
                mResp_balance = "0";
            } else {
                mResp_balance = getRealBalance(cacheString);
            }
        }

        // Logged in: phone number, active icon and balance. Otherwise: a login prompt, the
        // inactive icon and masked values.
        boolean b = mCacheHelper.getCacheBoolean("loginStatus");
        if (b) {
            mTv_username.setText(mUsernamekey);
            Drawable top = getResources().getDrawable(R.mipmap.account);
            mTv_username.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mTv_balance.setText("余额 : " + mResp_balance + " 元");
            mTv_integral.setText("积分 : 暂无");

        } else {
            mTv_username.setText("登陆/注册");
            Drawable top = getResources().getDrawable(R.mipmap.accountnoactive);
            mTv_username.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mTv_balance.setText("余额 : ******");
            mTv_integral.setText("积分 : ******");
        }
    }

    /**
     * The cached balance is an integer count of hundredths. For example, "1234" gives 1234 / 100.0
     * = 12.34, shown as "12.34", and "500" gives "5.0". The literal text "null" yields an empty
     * string.
     */
    private String getRealBalance(String cacheString) {
        String s = "";
        if (cacheString != null && !cacheString.equals("null")) {
            // Parsing accepts only a decimal int; text that is not numeric, or that is outside the
            // int range, throws NumberFormatException.
            int i = new Integer(cacheString);
            double v = (double) i / 100.00d;
            s = "" + v;
        }
        return s;
    }

    @Override
    public void onFirstUserInvisible() {
    }

    /**
     * Repeats the second half of displayUserInfo using the fields already held, without rereading
     * the cached phone number or balance.
     */
    @Override
    public void onUserInvisible() {
        boolean b = mCacheHelper.getCacheBoolean("loginStatus");
        if (b) {
            mTv_username.setText(mUsernamekey);
            Drawable top = getResources().getDrawable(R.mipmap.account);
            mTv_username.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mTv_balance.setText("余额 : " + mResp_balance + " 元");
            mTv_integral.setText("积分 : 暂无");

        } else {
            mTv_username.setText("登陆/注册");
            Drawable top = getResources().getDrawable(R.mipmap.accountnoactive);
            mTv_username.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            mTv_balance.setText("余额 : ******");
            mTv_integral.setText("积分 : ******");
        }
    }

    @Override
    public void onUserVisible() {
        // The balance request is sent before the redraw, so displayUserInfo shows whatever balance
        // is cached at that moment.
        getBalance();
        displayUserInfo();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_username:
                boolean b = mCacheHelper.getCacheBoolean("loginStatus");
                // When logged in, tapping the user name does nothing.
                if (b) {

                } else {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Each of these rows logs an analytics event, then opens its screen if loginStatus is
            // set, or LoginActivity if it is not.
            case R.id.tv_loginPassword://APP修改登录密码
                MobclickAgent.onEvent(activity, "030");
                boolean loginstatus = mCacheHelper.getCacheBoolean("loginStatus");
                if (loginstatus) {
                    intent = new Intent(activity, MineLoginPassWord.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_tranPassword://APP管理交易密码
                MobclickAgent.onEvent(activity, "031");
                boolean boodeal = mCacheHelper.getCacheBoolean("loginStatus");
                if (boodeal) {
                    intent = new Intent(activity, DealPwActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_loginOut:
                MobclickAgent.onEvent(activity, "032");
                boolean loginStatus = mCacheHelper.getCacheBoolean("loginStatus");
                // The dialog is offered only when logged in; otherwise a toast asks the user to
                // log in first.
                if (loginStatus) {
                    showDialog();
                } else {
                    Toast.makeText(activity, "请先登陆", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getBalance() {
        boolean loginstatus = mCacheHelper.getCacheBoolean("loginStatus");
        if (loginstatus) {
            // This lookup passes the activity, not this fragment, and the message is built by the
            // activity's getSendMessage from the key "ui to presenter" and code "1028".
            IPresenter mBasePresenter = PresenterManager.getPresenter(activity, LoginActivityPresenter.class);
            Message msg = activity.getSendMessage("ui to presenter", "1028");
            mBasePresenter.sendSyncMsgPresenter(msg);
        }
    }

    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                activity);
        builder.setMessage("确认退出登陆");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // The message carries only the bundle entry "ui to presenter" = "1025".
                        // The fields switch to placeholders at once, before any reply arrives.
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("ui to presenter", "1025");
                        msg.setData(bundle);
                        mBasePresenter.sendSyncMsgPresenter(msg);
                        mTv_username.setText("未登录");
                        mTv_balance.setText("余额 : ******");
                        mTv_integral.setText("积分 : ******");


                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String to_ui = bundle.getString("presenter to ui");
        // The bundle must contain "presenter to ui"; switching on a null String throws
        // NullPointerException. Other codes are ignored.
        switch (to_ui) {
            case "1025":
                String StatusCode = bundle.getString("respStatus");
                ZLog.d("UI-StatusCode-->" + StatusCode);
                String StatusDescription = bundle.getString("respMsg");
                // Status "0" starts LoginActivity, clears the whole SharedCache and finishes
                // MainActivity. Any other status redraws the details from the cache. Both paths
                // show respMsg.
                if (StatusCode.equals("0")) {

                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    SharedCache.getInstance(activity).clearAll();
                    activity.finish();
                    Toast.makeText(getActivity(), StatusDescription, Toast.LENGTH_SHORT).show();
                } else {
                    displayUserInfo();
                    Toast.makeText(getActivity(), StatusDescription, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
