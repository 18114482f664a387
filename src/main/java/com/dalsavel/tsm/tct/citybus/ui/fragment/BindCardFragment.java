/*
 * Holds a card-number field and a query button for bound-card lookup, wired to a
 * StuctQueryPresenter. A click on the button only shows a fixed toast and sends no message to the
 * presenter. receiveMsgPresenter handles a "2008" reply. On status "0" it opens
 * BindCardTradeRecordActivity with the reply's total count, the typed card number and the reply's
 * record list; any other status shows the reply's message as a toast. Both paths close the
 * progress dialog.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.StuctQueryPresenter;
import com.dalsavel.tsm.tct.citybus.struct.CardRecord;
import com.dalsavel.tsm.tct.citybus.ui.BindCardTradeRecordActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;

import java.util.ArrayList;

public class BindCardFragment extends Fragment implements View.OnClickListener, IView {
    private EditText mEdt_BindCardNum;
    private Button mBtn_Query;
    private View view = null;
    private IPresenter mBasePresenter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bindingcardquery, container, false);
        // The presenter is created before initView, and this fragment is passed as its view.
        mBasePresenter = PresenterManager.getPresenter(this, StuctQueryPresenter.class);
        initView();
        return view;
    }

    private void initView() {
        mBtn_Query = view.findViewById(R.id.btn_bindquery);
        mEdt_BindCardNum = view.findViewById(R.id.edt_bindcardnum);
        mBtn_Query.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //绑定卡查询
            case R.id.btn_bindquery:
                Toast.makeText(getActivity(), "此功能正在加紧开发中...", Toast.LENGTH_SHORT).show();
                break;


            default:
                break;
        }

    }


    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");
        // Replies with codes other than "2008" are ignored, and any progress dialog is left as it
        // is.
        switch (value) {
            case "2008":
                // 绑定卡查询
                String StatusCode = bundle.getString("respStatus");
                String StatusDescription = bundle.getString("respMsg");
                String totalNum = bundle.getString("totalNum");
                ArrayList<CardRecord> cardRecordList = bundle.getParcelableArrayList("cardRecordList");
                ZLog.d("StatusDescription-" + StatusDescription);
                // Status "0" is success; the card number sent on is whatever the edit field holds
                // when the reply arrives, not a value from the reply.
                if (StatusCode.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindCardTradeRecordActivity.class);
                    intent.putExtra("totalNum", totalNum);
                    intent.putExtra("cardNum", mEdt_BindCardNum.getText().toString());
                    intent.putParcelableArrayListExtra("cardRecordList", cardRecordList);
                    ZLog.d("cardRecordList->" + cardRecordList.size());
                    // 跳转到交易记录的activity
                    startActivity(intent);
                    // On success the dialog is dismissed after startActivity and on failure after
                    // the toast, so both paths close it.
                    DialogUtils.DismissProgressDialog(getActivity());
                } else {
                    Toast.makeText(getActivity(), StatusDescription, Toast.LENGTH_SHORT).show();
                    DialogUtils.DismissProgressDialog(getActivity());
                }
                break;
        }
    }
}
