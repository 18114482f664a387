/*
 * Shows a paged list of charge records fetched through a presenter and asks for the next page as
 * the list is scrolled. initView builds the list and requests page one at once. Each request is a
 * Message tagged "1007" that carries the page number, and the reply returns through
 * receiveMsgPresenter into disposResponse. disposResponse appends the page, stores the server's
 * total and moves the page counter on. loadMoreData compares that total with the pages already
 * fetched and either asks for another page or marks the list finished.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.LoadMoreScrollListener;
import com.dalsavel.tsm.tct.citybus.adapter.MyOtherRecordAdapter;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.ChargeRecordQueryPresenter;
import com.dalsavel.tsm.tct.citybus.struct.ChargeRecoed;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ChargeRecord;
import com.dalsavel.tsm.tct.citybus.ui.RechargeRecordActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherRecordFragment extends Fragment implements IView,
		MyOtherRecordAdapter.LoadMoreListener {
	private View view = null;
	private IPresenter mBasePresenter = null;
	private MyOtherRecordAdapter myOtherRecordAdapter;
	/**
	 * Belongs to the fragment instance, not its view, so a rebuilt view and its new adapter get
	 * the records already loaded.
	 */
	private List<ChargeRecoed> listRecord = new ArrayList<ChargeRecoed>();
	private RecyclerView mRvbdrecord;
	/**
	 * Number of the next page to request; starts at 1 and rises only after a non-empty page
	 * arrives.
	 */
	private int rechargeCount = 1;
	/**
	 * Server-reported record total, 0 before the first reply and -1 once a successful reply held
	 * no records.
	 */
	private int totalCostCount;
	RechargeRecordActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a RechargeRecordActivity, or this cast throws ClassCastException.
		activity = (RechargeRecordActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.item_other_record, container, false);
		mBasePresenter = PresenterManager.getPresenter(this,
				ChargeRecordQueryPresenter.class);
		initView(view);
		return view;
	}

	private void initView(View view) {
		View line = view.findViewById(R.id.view);
		line.setVisibility(View.GONE);
		View tv_msg = view.findViewById(R.id.tv_msg);
		tv_msg.setVisibility(View.GONE);
		mRvbdrecord = (RecyclerView) view.findViewById(R.id.rv_otherrecord);
		myOtherRecordAdapter = new MyOtherRecordAdapter(activity, this,
				listRecord);
		int size = listRecord.size();
		Log.e("test", "" + size);
		mRvbdrecord.setLayoutManager(new LinearLayoutManager(activity));
		mRvbdrecord.setAdapter(myOtherRecordAdapter);
		mRvbdrecord
				.addItemDecoration(new DividerItemDecoration(activity,
						DividerItemDecoration.VERTICAL));
		mRvbdrecord.setOnScrollListener(new LoadMoreScrollListener(mRvbdrecord));
		getBdRecord();
	}

	/**
	 * 公交充值记录
	 */
	private void getBdRecord() {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("ui to presenter", "1007");
		bundle.putInt("pageNum", rechargeCount);
		msg.setData(bundle);
		// The dialog opened here is closed in receiveMsgPresenter when any reply arrives, or in
		// onDestroy.
		DialogUtils.ShowProgressDialog("查询中", activity);
		mBasePresenter.sendSyncMsgPresenter(msg);
	}

	@Override
	public void receiveMsgPresenter(Message msg) {
		DialogUtils.DismissProgressDialog(activity);
		String value = msg.getData().getString("presenter to ui");
		switch (value) {
		case "1007":
			disposResponse(msg.obj);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogUtils.DismissProgressDialog(activity);
	}

	private void disposResponse(Object obj) {
		if (null != obj && obj instanceof Struct_ChargeRecord) {
			Struct_ChargeRecord struct_chargeRecord = (Struct_ChargeRecord) obj;
			// Any status other than "0" shows the server message and clears the adapter's loading
			// flag, so a later scroll can retry the same page.
			if (struct_chargeRecord.respStatus.equals("0")) {
				if (struct_chargeRecord.chargelist != null
						&& struct_chargeRecord.chargelist.size() > 0) {
					totalCostCount = Integer
							.parseInt(struct_chargeRecord.totalNum);
					List<ChargeRecoed> list = struct_chargeRecord.chargelist;
					listRecord.addAll(list);
					myOtherRecordAdapter.refreshList(listRecord);
					rechargeCount = rechargeCount + 1;
				} else {
					// An empty page ends paging, because loadMoreData never requests again once
					// the total is -1.
					totalCostCount = -1;
				}
			} else {
				Toast.makeText(activity, struct_chargeRecord.respMsg,
						Toast.LENGTH_SHORT).show();
				myOtherRecordAdapter.setLoading(false);
			}
		}
	}

	@Override
	public void loadMoreData() {
		// The loading flag stops repeated scroll events from sending duplicate requests while one
		// is pending.
		if (!myOtherRecordAdapter.isLoading()) {
			myOtherRecordAdapter.setLoading(true);
			// Each page is treated as ten records. With a total of 25, after page 1 the counter is
			// 2 and 25 > 10 fetches page 2. Then 25 > 20 fetches page 3. At a counter of 4, 25 >
			// 30 fails and the adapter is marked finished.
			if (totalCostCount > (rechargeCount - 1) * 10) {
				getBdRecord();
			} else {
				myOtherRecordAdapter.setLastedStatus();
			}
			if (totalCostCount == -1) {
				myOtherRecordAdapter.setLastedStatus();
			}
		}
	}
}
