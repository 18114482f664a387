/*
 * Lets a logged-in user change the login password using three fields and a confirm button that is
 * enabled only when all three fields are non-empty. When the new password equals its confirmation,
 * a progress dialog opens and a message tagged "1023" carrying the old and new passwords goes to
 * the presenter from PresenterManager. receiveMsgPresenter takes the reply with the same tag and
 * closes the dialog. On status "0" it opens LoginActivity and closes this screen; on any other
 * status the user stays on this screen.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.MineLoginPWPresenter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

/**
 * @Title: MineLoginPassWord <br>
 * @Description: 登录密码修改<br>
 */

public class MineLoginPassWord extends CldBaseActivity implements View.OnClickListener, TextWatcher {
    private ImageButton mBtn_Back;
    private Button mBtn_OK;
    private EditText mEdt_OldPw;
    private EditText mEdt_NewPw;
    private EditText mEdt_Confirm_NewPw;
    private IPresenter mBasePresenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_login_pass_word);
        // The presenter is obtained before initView wires the buttons, so it is set before any
        // click can send a message.
        mBasePresenter = PresenterManager.getPresenter(MineLoginPassWord.this, MineLoginPWPresenter.class);
        initView();
    }

    private void initView() {
        mBtn_Back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_Back.setOnClickListener(this);

        mBtn_OK = (Button) findViewById(R.id.btn_OK);
        mBtn_OK.setOnClickListener(this);

        mEdt_OldPw = (EditText) findViewById(R.id.edt_oldpw);
        mEdt_NewPw = (EditText) findViewById(R.id.edt_newpw);
        mEdt_Confirm_NewPw = (EditText) findViewById(R.id.edt_confirmnewpw);

        // One watcher serves all three fields, and afterTextChanged re-checks all of them on every
        // edit.
        mEdt_OldPw.addTextChangedListener(this);
        mEdt_NewPw.addTextChangedListener(this);
        mEdt_Confirm_NewPw.addTextChangedListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String msgy = bundle.getString("presenter to ui");
        switch (msgy) {
            // Only replies tagged "1023" are handled; other tags are ignored.
            case "1023": {
                String StatusCode = bundle.getString("respStatus");
                String StatusDescription = bundle.getString("respMsg");
                // Status "0" counts as success: respMsg is shown with a prompt to log in again.
                // Any other status only shows respMsg and leaves the fields filled for another
                // try.
                if (StatusCode.equals("0")) {
                    Toast.makeText(this, StatusDescription + "，请重新登录！", Toast.LENGTH_SHORT).show();
                    DialogUtils.DismissProgressDialog(this);
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(MineLoginPassWord.this, StatusDescription, Toast.LENGTH_SHORT).show();
                    DialogUtils.DismissProgressDialog(this);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_OK:
                // An exact string comparison, so the two values must match character for
                // character; the old password is sent without a local check.
                if (mEdt_NewPw.getText().toString().equals(mEdt_Confirm_NewPw.getText().toString())) {
                    DialogUtils.ShowProgressDialog("请稍后...", this);
                    // getSendMessage builds the message with the direction key and tag; both
                    // passwords are added to its Bundle before it is sent.
                    Message msg = getSendMessage("ui to presenter", "1023");
                    Bundle bundle = msg.getData();
                    bundle.putString("oldLoginPwd", mEdt_OldPw.getText().toString());
                    bundle.putString("newLoginPwd", mEdt_NewPw.getText().toString());
                    mBasePresenter.sendSyncMsgPresenter(msg);
                } else {
                    Toast.makeText(this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: old "a", new "b" and an empty confirm field give a disabled button with
        // send_off; typing one character into confirm enables it with send_on. Until the first
        // edit the button keeps the state set in the layout.
        if (mEdt_OldPw.getText().toString().length() > 0 && mEdt_NewPw.getText().toString().length() > 0 && mEdt_Confirm_NewPw.getText().toString().length() > 0) {
            mBtn_OK.setClickable(true);
            mBtn_OK.setEnabled(true);
            mBtn_OK.setBackgroundResource(R.drawable.send_on);
        } else {
            mBtn_OK.setClickable(false);
            mBtn_OK.setEnabled(false);
            mBtn_OK.setBackgroundResource(R.drawable.send_off);
        }

    }
}
