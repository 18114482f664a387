/*
 * Lets the user type a card number and an optional name, then either adds a new card or updates an
 * existing one, depending on the "flag" extra it was started with. onCreate gets the presenter,
 * and initUi reads the intent; in edit mode ("0") it prefills both fields and keeps the tied-card
 * id. The button builds a message tagged "1040" (update) or "1041" (add) and sends it to the
 * presenter. The reply comes back through receiveMsgPresenter and disposResponse, which return to
 * BdBindCardActivity on success or show the returned message on failure.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BdRechargePresenter;
import com.dalsavel.tsm.tct.citybus.struct.StructUpdateCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_AddCard;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

public class BdAddCardActivity extends CldBaseActivity implements View.OnClickListener{
    private BasePresenter mBasePresenter;
    private EditText mCardNum;
    private EditText mCardName;
    private Button mBindCard;
    /**
     * A value of "0" means edit mode; any other value, including null when the extra is absent,
     * means add mode.
     */
    private String flag;
    /**
     * Set only in edit mode and stays null otherwise; only updateCard sends it.
     */
    private String mTiedCardId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_add_card);
        mBasePresenter = PresenterManager.getPresenter(this, BdRechargePresenter.class);
        initHead("绑定卡片");
        initUi();
    }

    private void initUi() {
        this.mCardNum = findViewById(R.id.tv_cardNum);
        this.mCardName = findViewById(R.id.tv_cardName);
        this.mBindCard = findViewById(R.id.bt_bindCard);
        mBindCard.setOnClickListener(this);

        Intent intent = getIntent();
        this.flag = intent.getStringExtra("flag");

        // The literal comes first so that a missing extra (null) selects add mode instead of
        // throwing.
        if ("0".equals(flag)){
            mCardName.setText(intent.getStringExtra("cardName"));
            mCardNum.setText(intent.getStringExtra("cardnum"));
            mTiedCardId = intent.getStringExtra("tiedCardId");
        }
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        // Any reply ends the request, so the progress dialog is dismissed before dispatch; codes
        // other than the two below are ignored.
        DialogUtils.DismissProgressDialog(this);
        String value = msg.getData().getString("presenter to ui");
        switch (value) {
            // Both codes go to the same handler, which tells add and update replies apart by the
            // payload's type rather than by the code.
            case "1041":
                disposResponse(msg.obj);
                break;
            case "1040":
                disposResponse(msg.obj);
                break;
        }
    }

    private void disposResponse(Object obj) {
        if (obj != null) {
            // These are two separate instanceof checks, not else-if, but one payload can match
            // only one of them.
            if (obj instanceof Struct_AddCard){
                Struct_AddCard struct_addCard = (Struct_AddCard) obj;
                if (struct_addCard.respStatus.equals("0")){
                    showToast("卡片添加成功");
                    // On success it starts a fresh card list and finishes, so Back does not return
                    // to the filled-in form.
                    Intent intent = new Intent(this,BdBindCardActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    showToast(struct_addCard.respMsg);
                }
            }
            if (obj instanceof StructUpdateCard){
                StructUpdateCard struct_addCard = (StructUpdateCard) obj;
                if (struct_addCard.respStatus.equals("0")){
                    showToast("卡片更新成功");
                    Intent intent = new Intent(this,BdBindCardActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    showToast(struct_addCard.respMsg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_bindCard:
                // Uses the same flag that initUi read, so an edit-mode screen can only update and
                // never add.
                if ("0".equals(flag)){
                    updateCard();
                }else {
                    addNewCard();
                }
                break;
        }
    }

    private void updateCard() {
        // Trimming makes a whitespace-only number count as empty; the name may be empty and is
        // still sent as "remark".
        String cardNum = mCardNum.getText().toString().trim();
        String cardName = mCardName.getText().toString().trim();

        if (!TextUtils.isEmpty(cardNum)){
            Message message = getSendMessage("ui to presenter", "1040");
            Bundle bundle = message.getData();
            bundle.putString("cardCode",cardNum);
            bundle.putString("tiedCardId",mTiedCardId);
            bundle.putString("remark", cardName);
            mBasePresenter.sendSyncMsgPresenter(message);
        }else {
            showToast("请输入卡号");
        }
    }

    private void addNewCard() {
        String cardNum = mCardNum.getText().toString().trim();
        String cardName = mCardName.getText().toString().trim();

        if (!TextUtils.isEmpty(cardNum)){
            // Unlike an update, the add request carries no tiedCardId.
            Message message = getSendMessage("ui to presenter", "1041");
            Bundle bundle = message.getData();
            bundle.putString("cardCode",cardNum);
            bundle.putString("remark", cardName);
            mBasePresenter.sendSyncMsgPresenter(message);
        }else {
            showToast("请输入卡号");
        }
    }
}
