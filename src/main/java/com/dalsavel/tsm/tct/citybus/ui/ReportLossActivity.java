/*
 * Lets the user request a card replacement by entering an ID-card number. The submit button
 * validates the trimmed number with IdCardUtils and sends it under "2002" through the presenter. A
 * "2002" reply with status "0" shows a notice dialog and opens MainActivity three seconds later
 * through mHandler; any other status shows the message and opens MainActivity at once. onDestroy
 * clears mHandler, so a pending delayed navigation does not fire after the screen is gone.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LocalServicePresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.IdCardUtils;

/**
 * 类描述： 卡片补办主页面
 */
public class ReportLossActivity extends CldBaseActivity implements View.OnClickListener {

    private ImageButton mBack;
    private ImageView mIvSwitch;
    private TextView mTitle;
    private EditText mIdNumber;
    private String mIdNum;
    private Button mCommit;
    private BasePresenter basePresenter;
    /**
     * Used only to schedule the delayed jump to MainActivity after a successful request.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_loss);
        initUI();
        basePresenter = PresenterManager.getPresenter(this, LocalServicePresenter.class);
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending Runnable here keeps MainActivity from being started by a screen
        // that no longer exists.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initUI() {
        mBack = (ImageButton) findViewById(R.id.imbtn_back);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mTitle = (TextView) findViewById(R.id.title);
        mIdNumber = (EditText) findViewById(R.id.et_idNumber);//身份证
        mCommit = (Button) findViewById(R.id.bt_submit);//完成
        mCommit.setOnClickListener(this);
        mTitle.setText("卡片补办");//头部标题
        mIvSwitch.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        switch (bundle.getString("presenter to ui")) {
            case "2002":
                String mRespStatus = bundle.getString("respStatus");
                String mRespMsg = bundle.getString("respMsg");

                // "0" is the success status, and both branches end by opening MainActivity.
                if (mRespStatus.equals("0")) {

                    DialogUtils.ShowToastDialog("卡片补办申请成功","补办申请7个工作日内办理完成并以短信\n形式通知您~请注意查看哦!");
                    // Clearing earlier callbacks first means repeated success replies schedule
                    // only one navigation.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ReportLossActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }, 3000);

                } else {
                    Toast.makeText(this, mRespMsg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.bt_submit:
                // checkMsg also stores the trimmed number in mIdNum, which is read on the next
                // lines, so it must run first.
                if (checkMsg()) {
                    Message message = getSendMessage("ui to presenter", "2002");
                    Bundle data = message.getData();
                    data.putString("idNumber", mIdNum);
                    basePresenter.sendSyncMsgPresenter(message);
                }
                break;
        }
    }

    //输入的身份验证是否符合逻辑
    private boolean checkMsg() {
        boolean flag = false;
        // Trimming makes input made only of spaces count as empty.
        mIdNum = mIdNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mIdNum)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!IdCardUtils.isIdCard(mIdNum)) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;

        }
        return flag;
    }
}
