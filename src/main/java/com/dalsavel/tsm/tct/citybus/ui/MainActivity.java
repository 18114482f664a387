/*
 * Hosts the four-tab home screen: a ViewPager filled by MyFragmentAdapter and a RadioGroup tab bar
 * that follow each other in both directions. Checking a tab moves the pager through
 * onCheckedChanged, and a pager that starts settling checks the matching button through
 * onPageScrollStateChanged. onCreate starts the update check, asks for runtime permissions on some
 * system versions and caches the device identifier. onResume makes the account call on every
 * resume while a cached user name is present. Two back presses within two seconds close the app,
 * and activity results are passed on to UMShareAPI.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.MyFragmentAdapter;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.dalsavel.tsm.tct.citybus.utils.PermissionListener;
import com.dalsavel.tsm.tct.citybus.utils.PermissionUtils;
import com.umeng.socialize.UMShareAPI;

import ezy.boost.update.UpdateManager;

import java.util.List;

import tsm.citylink.clespsdk.CldEspUtil;

public class MainActivity extends CldBaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Pager indices that onCheckedChanged maps the tabs to; onPageScrollStateChanged uses the
     * literals 0 to 3 for the same mapping, so a change here must be made there too.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    public static final int PAGE_THREE = 2;
    public static final int PAGE_FOUR = 3;
    private ViewPager vpager;
    private RadioButton rb_index;
    private RadioButton rb_discover;
    private RadioButton rb_mine;
    private RadioButton rb_more;
    /**
     * Index of the tab last chosen through the tab bar; it is set only in onCheckedChanged, so a
     * swipe alone does not update it.
     */
    private int position = 0;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press is always more than 2000 ms after it.
     */
    private long mkeyTime;

    private MyFragmentAdapter myFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapter must exist before initUi, because bindView attaches it to the pager.
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        initUi();

        checkUpdate();
        // 仅在 Android 2.x-5.x 以外的系统上申请运行时权限
        String systemVersion = Build.VERSION.RELEASE;
        // Only the first character of the release string is checked, e.g. "6.0.1" takes the
        // request path and "5.1" skips it.
        if (!systemVersion.startsWith("2") && !systemVersion.startsWith("4") && !systemVersion.startsWith("3") && !systemVersion.startsWith("5")) {
            PermissionUtils.requestMultiPermissions(MainActivity.this, new PermissionListener() {
                @Override
                public void onAllGranted() {
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                    for (String permission : grantedPermission) {

                    }
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // A toast is shown when any requested permission is denied.
                    showToast("部分权限未开启,可能导致应用异常。");
                }
            });
        }
        // Stores the device identifier from getImei under the "meid" key each time the activity is
        // created.
        mCacheHelper.cacheString("meid", getImei());
    }

    /**
     * @Description app更新检查
     */
    private void checkUpdate() {
        // The update manager's static settings are applied before check so that the check allows
        // mobile data and uses the URL from ConfigParameter.
        UpdateManager.setDebuggable(true);
        UpdateManager.setWifiOnly(false);
        UpdateManager.setUrl(ConfigParameter.getUpdateUrl(this), "yyb");
        UpdateManager.check(this,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        String accountName = mCacheHelper.getCacheString("usernamekey");
        // The user name is passed on only when it has more than one character, so null, empty or
        // one-character values skip the call.
        if (accountName != null && accountName.length() > 1) {
            CldEspUtil.CldEspVerify("", accountName);
        }
    }

    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }

    private void initUi() {
        bindView();
    }

    private void bindView() {
        RadioGroup rb_tab = (RadioGroup) findViewById(R.id.rg_tab_bar);
        // The listener is set before the first tab is checked at the end of bindView, so that
        // check already reaches onCheckedChanged.
        rb_tab.setOnCheckedChangeListener(this);
        rb_index = (RadioButton) findViewById(R.id.rb_index);
        rb_discover = (RadioButton) findViewById(R.id.rb_discover);
        rb_mine = (RadioButton) findViewById(R.id.rb_mine);
        rb_more = (RadioButton) findViewById(R.id.rb_more);

        vpager = (ViewPager) findViewById(R.id.vpager);
        vpager.setAdapter(myFragmentAdapter);
        vpager.setCurrentItem(0);
        // A limit of 3 with four pages keeps every page's fragment alive, so switching tabs does
        // not recreate them.
        vpager.setOffscreenPageLimit(3);
        vpager.setOnPageChangeListener(this);

        // Fires onCheckedChanged, which sets page 0 again and sets position to 0.
        rb_index.setChecked(true);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab id maps to one page: rb_index 0, rb_discover 1, rb_mine 2, rb_more 3; the order
        // of the cases has no effect.
        switch (checkedId) {
            case R.id.rb_index: {
                vpager.setCurrentItem(PAGE_ONE);
                position = 0;
                break;
            }
            case R.id.rb_mine: {
                vpager.setCurrentItem(PAGE_THREE);
                position = 2;
                break;
            }
            case R.id.rb_more: {
                vpager.setCurrentItem(PAGE_FOUR);
                position = 3;
                break;
            }
            case R.id.rb_discover: {
                vpager.setCurrentItem(PAGE_TWO);
                position = 1;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // Buttons are synced only when the pager starts settling, using the item it is heading
            // to. Checking a button calls onCheckedChanged, which sets that same item, so the two
            // listeners do not keep calling each other.
            case ViewPager.SCROLL_STATE_SETTLING: {
                switch (vpager.getCurrentItem()) {
                    case 0: {
                        rb_index.setChecked(true);
                        break;
                    }
                    case 1: {
                        rb_discover.setChecked(true);
                        break;
                    }
                    case 2: {
                        rb_mine.setChecked(true);
                        break;
                    }
                    case 3: {
                        rb_more.setChecked(true);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 shows the toast and stores 10000; a press at 11500 (1500
            // ms later) finishes and exits, while one at 12500 shows the toast again.
            if ((System.currentTimeMillis() - mkeyTime) > 2000) {
                mkeyTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library is given every result so it can finish actions it started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
