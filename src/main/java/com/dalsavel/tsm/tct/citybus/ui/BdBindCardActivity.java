/*
 * Shows the user's bound cards and lets them add, edit, recharge or delete one. onCreate shows a
 * progress dialog and sends the "1039" query; receiveMsgPresenter dismisses the dialog and passes
 * replies for 1039, 1045 and 1061 to disposResponse, which acts on the payload's type. A
 * Struct_BindCard fills the RecyclerView or shows the empty add-card panel. A successful
 * Struct_DeleteCard sends the 1039 query again to refresh the list. A Struct_BdRefundRecord
 * triggers a "1046" message. Adding and editing go to BdAddCardActivity and finish this screen,
 * which is started again once that screen reports success.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.BdAddCardAdapter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BdRechargePresenter;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRefundRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BindCard;
import com.dalsavel.tsm.tct.citybus.struct.Struct_DeleteCard;
import com.dalsavel.tsm.tct.citybus.struct.TiedCardsBean;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.widget.CustomDialog;

import java.util.List;

public class BdBindCardActivity extends CldBaseActivity implements View.OnClickListener{

    private BasePresenter mBasePresenter;
    private RecyclerView mRvaddCard;
    private Button mBtaddCard;
    private RelativeLayout mRladdCard;
    private RelativeLayout mRlbdcard_edit;
    private Button mBtaddextraCard;
    /**
     * Stays null until a non-empty list arrives; onClick relies on this when it applies the card
     * limit.
     */
    private BdAddCardAdapter bdAddCardAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_bind_card);
        initHead("补登充值");
        mBasePresenter = PresenterManager.getPresenter(this, BdRechargePresenter.class);

        getBdCardMessage();
        initUi();
    }

    private void getBdCardMessage() {
        //显示dialog
        DialogUtils.ShowProgressDialog("查询中", this);
        Message message = getSendMessage("ui to presenter", "1039");
        mBasePresenter.sendSyncMsgPresenter(message);
    }

    private void initUi() {
        this.mRladdCard = findViewById(R.id.rl_addCard);
        this.mRlbdcard_edit = findViewById(R.id.rl_bdcard_edit);
        this.mBtaddextraCard = findViewById(R.id.bt_addextraCard);
        this.mBtaddCard = findViewById(R.id.bt_addCard);
        this.mRvaddCard = findViewById(R.id.rv_addCard);

        mBtaddCard.setOnClickListener(this);
        mBtaddextraCard.setOnClickListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        // Any reply ends the current request, so the progress dialog is dismissed before dispatch;
        // codes not listed below are ignored.
        DialogUtils.DismissProgressDialog(this);
        String value = msg.getData().getString("presenter to ui");
        switch (value) {
            case "1039":
                disposResponse(msg.obj);
                break;
            case "1045":
                disposResponse(msg.obj);
                break;
            case "1061":
                disposResponse(msg.obj);
                break;
        }
    }

    private void disposResponse(Object obj) {
        if (obj != null) {
            if (obj instanceof Struct_BindCard){
                Struct_BindCard struct_bindCard = (Struct_BindCard) obj;
                // As in BdAddCardActivity, a respStatus of "0" means success, and anything else
                // shows respMsg.
                if (struct_bindCard.respStatus.equals("0")) {
                    // A null or empty list shows the add-card panel and hides the list, leaving
                    // the adapter as it was.
                    if (struct_bindCard.tiedCards != null && struct_bindCard.tiedCards.size() > 0) {
                        mRladdCard.setVisibility(View.GONE);
                        mRvaddCard.setVisibility(View.VISIBLE);
                        // Each successful reply builds a new layout manager and adapter, so the
                        // refresh after a delete replaces the old adapter entirely.
                        mRvaddCard.setLayoutManager(new LinearLayoutManager(this));
                        // The listener captures this list, and click positions index into it.
                        List<TiedCardsBean> tiedCards = struct_bindCard.tiedCards;
                        bdAddCardAdapter = new BdAddCardAdapter(struct_bindCard.tiedCards, this);
                        mRvaddCard.setAdapter(bdAddCardAdapter);
                        bdAddCardAdapter.setOnItemClickListener(new BdAddCardAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int position1) {
                                switch (view.getId()){
                                    case R.id.tv_edtext:
                                    case R.id.tv_editcard:
                                        Intent intent = new Intent(BdBindCardActivity.this,BdAddCardActivity.class);
                                        // These extra keys must match what
                                        // BdAddCardActivity.initUi reads, including the lowercase
                                        // "cardnum"; flag "0" puts that screen into update mode.
                                        intent.putExtra("flag","0");
                                        intent.putExtra("cardName",tiedCards.get(position1).remark);
                                        intent.putExtra("cardnum",tiedCards.get(position1).cardCode);
                                        intent.putExtra("tiedCardId",tiedCards.get(position1).tiedCardId);
                                        startActivity(intent);
                                        // This screen finishes because BdAddCardActivity starts a
                                        // new instance of it on success.
                                        finish();
                                        break;
                                    case R.id.iv_recharge:
                                        Intent intent1 = new Intent(BdBindCardActivity.this,BdCardRechargeActivity.class);
                                        intent1.putExtra("cardnum",tiedCards.get(position1).cardCode);
                                        intent1.putExtra("cardName",tiedCards.get(position1).remark);
                                        // Recharge does not finish this screen, so Back returns to
                                        // the list.
                                        startActivity(intent1);
                                        break;
                                    case R.id.tv_delete:
                                    case R.id.tv_deletecard:
                                        // Deleting asks for confirmation first, and only the card
                                        // code identifies the card to remove.
                                        showDialog(tiedCards.get(position1).cardCode);
                                        break;
                                }
                            }
                        });
                    } else {
                        mRladdCard.setVisibility(View.VISIBLE);
                        mRvaddCard.setVisibility(View.GONE);
                    }
                } else {
                    showToast(struct_bindCard.respMsg);
                }
            }

            if (obj instanceof Struct_BdRefundRecord){
                // The payload's contents are not read; it only causes a "1046" message with no
                // extra data to be sent.
                Message message1 = getSendMessage("ui to presenter", "1046");
                mBasePresenter.sendSyncMsgPresenter(message1);
            }

            if (obj instanceof Struct_DeleteCard){
                Struct_DeleteCard deleteCard = (Struct_DeleteCard) obj;
                if (deleteCard.respStatus.equals("0")){
                    //显示dialog
                    DialogUtils.ShowProgressDialog("查询中", this);
                    Message message = getSendMessage("ui to presenter", "1039");
                    mBasePresenter.sendSyncMsgPresenter(message);

                }else {
                    showToast(deleteCard.respMsg);
                }
            }
        }
    }

    private void showDialog(String cardCode) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定删除此卡片");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Its reply arrives as code "1061" carrying a Struct_DeleteCard; no
                        // progress dialog is shown for this request.
                        Message message = getSendMessage("ui to presenter", "1061");
                        Bundle bundle = message.getData();
                        bundle.putString("cardCode", cardCode);
                        mBasePresenter.sendSyncMsgPresenter(message);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_addCard:
                // The button on the empty panel opens the form in add mode (no flag extra) and has
                // no limit check.
                Intent intent = new Intent(this,BdAddCardActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_addextraCard:
                // The limit applies only when the adapter has exactly 5 items: with 5 cards a
                // toast is shown, and with 4 the form opens. When no list has loaded, the adapter
                // is null and the check is skipped.
                if (bdAddCardAdapter != null && bdAddCardAdapter.getCount() == 5){
                    showToast("绑卡最大张数为5张");
                }else {
                    Intent intent1 = new Intent(this,BdAddCardActivity.class);
                    startActivity(intent1);
                    finish();
                }
                break;
        }
    }


}
