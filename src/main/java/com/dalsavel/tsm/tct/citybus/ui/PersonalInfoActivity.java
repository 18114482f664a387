/*
 * Shows a profile form with nickname, ID card and phone fields, a save button and a link to
 * ChangePhoneNumActivity. One TextWatcher on all three fields enables save only when every field
 * is non-empty. Save shows a dialog and schedules MainActivity on this activity's Handler, and
 * onDestroy clears that Handler.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

/**
 * @Title: PersonalInfoActivity <br>
 * @Description: 个人信息修改界面 <br>
 */

public class PersonalInfoActivity extends CldBaseActivity implements View.OnClickListener, TextWatcher {

    private ImageButton mBtn_Back;
    private EditText mEdt_NiCheng;
    private EditText mEdt_IdCard;
    private EditText mEdt_PhoneNum;
    private ImageButton mBtn_ChangeNum;
    private Button mBtn_Save;
    /**
     * Created on the main thread, so the delayed start runs on the UI thread; the only work it
     * holds is the pending start from save.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clearing first means that leaving within 3 seconds of saving cancels the jump to
        // MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {

        mEdt_NiCheng = (EditText) findViewById(R.id.edt_nicheng);
        mEdt_IdCard = (EditText) findViewById(R.id.edt_idcard);
        mEdt_PhoneNum = (EditText) findViewById(R.id.edt_phonenum);
        mBtn_Save = (Button) findViewById(R.id.btn_save);
        mBtn_ChangeNum = (ImageButton) findViewById(R.id.phone_back);
        mBtn_Back = (ImageButton) findViewById(R.id.btn_back);

        mBtn_Save.setOnClickListener(this);
        mBtn_ChangeNum.setOnClickListener(this);
        mBtn_Back.setOnClickListener(this);

        // Every field reports to this activity, so an edit to any one of them re-checks all three.
        mEdt_NiCheng.addTextChangedListener(this);
        mEdt_IdCard.addTextChangedListener(this);
        mEdt_PhoneNum.addTextChangedListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: nickname "x", ID card "1" and an empty phone field give a disabled button with
        // send_off; one digit in the phone field enables it with send_on. Only length is checked,
        // so a single space counts. Until the first edit the button keeps the state set in the
        // layout.
        if (mEdt_NiCheng.getText().toString().length() > 0 && mEdt_IdCard.getText().toString().length() > 0 && mEdt_PhoneNum.getText().toString().length() > 0) {
            mBtn_Save.setClickable(true);
            mBtn_Save.setEnabled(true);
            mBtn_Save.setBackgroundResource(R.drawable.send_on);
        } else {
            mBtn_Save.setClickable(false);
            mBtn_Save.setEnabled(false);
            mBtn_Save.setBackgroundResource(R.drawable.send_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.phone_back:
                Intent intent2 = new Intent();
                intent2.setClass(this, ChangePhoneNumActivity.class);
                // The phone change screen opens on top; this form stays open underneath, and its
                // typed values are still there on return.
                startActivity(intent2);
                break;
            // The field values are not read or sent anywhere. Save shows the success dialog and
            // starts MainActivity after 3000 ms. This activity is not finished, so it remains
            // behind MainActivity. A pending delayed start is replaced on a repeated press and
            // removed when this activity is destroyed.
            case R.id.btn_save:
                //弹出保存成功提示
                DialogUtils.ShowToastDialog("保存成功",null);
                //延迟3秒后到首页
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(PersonalInfoActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                },3000);
                break;
            default:
                break;
        }
    }

}
