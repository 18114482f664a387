/*
 * Lists refund records page by page and lets the user start a refund for one of them, both through
 * the same presenter. Page requests carry code "1007" with a page number. Tapping a record sends a
 * "1026" refund request: at once, or after a confirmation dialog when the record's status is "1".
 * Both kinds of reply pass through receiveMsgPresenter into disposResponse, which tells them apart
 * by the class of the returned object. A page reply extends the list, and a successful refund
 * closes the host activity. loadMoreData uses the stored total and page counter to decide whether
 * scrolling should fetch more.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import com.dalsavel.tsm.tct.citybus.adapter.MyOtherRefundRecordAdapter;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.RefundsActivityPresenter;
import com.dalsavel.tsm.tct.citybus.struct.RefundRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ReqRefund;
import com.dalsavel.tsm.tct.citybus.struct.Struct_TKdata;
import com.dalsavel.tsm.tct.citybus.ui.RefundRecordActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.dalsavel.tsm.tct.citybus.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class OtherRefundRecordFragment extends Fragment implements IView,
		MyOtherRefundRecordAdapter.LoadMoreListener {
	private View view = null;
	private IPresenter mBasePresenter = null;
	private MyOtherRefundRecordAdapter myOtherRefundRecordAdapter;
	/**
	 * Belongs to the fragment instance, so a rebuilt view reuses the loaded records and continues
	 * from the current page.
	 */
	private List<RefundRecord> listRecord = new ArrayList<RefundRecord>();
	private RecyclerView mRvbdrecord;
	/**
	 * Next page to request; advanced only after a non-empty page is appended.
	 */
	private int rechargeCount = 1;
	/**
	 * Server-reported record total, or -1 after a successful reply with no records.
	 */
	private int totalCostCount;
	RefundRecordActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The fragment must be hosted by a RefundRecordActivity, or this cast throws
		// ClassCastException.
		activity = (RefundRecordActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.item_other_record, container, false);
		mBasePresenter = PresenterManager.getPresenter(this,
				RefundsActivityPresenter.class);
		initView(view);
		return view;
	}

	private void initView(View view) {
		View line = view.findViewById(R.id.view);
		line.setVisibility(View.VISIBLE);
		View tv_msg = view.findViewById(R.id.tv_msg);
		tv_msg.setVisibility(View.VISIBLE);
		mRvbdrecord = (RecyclerView) view.findViewById(R.id.rv_otherrecord);
		myOtherRefundRecordAdapter = new MyOtherRefundRecordAdapter(activity,
				this, listRecord);
		int size = listRecord.size();
		Log.e("test", "" + size);
		myOtherRefundRecordAdapter
				.setOnItemClickListener(new MyOtherRefundRecordAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Status "1" asks the user to confirm first. Any other status sends the
						// refund straight away, with the record's charge count as balance, its
						// serial and its pay order.
						if (listRecord.get(position).status.equals("1")) {
							showDialog(
									String.valueOf(listRecord.get(position).chargeCount),
									listRecord.get(position).serial,
									listRecord.get(position).payOrder);
						} else {
							Message msg = Message.obtain();
							// Message.getData creates the message's own Bundle when it has none,
							// so filling it here needs no setData call.
							Bundle bundle = msg.getData();
							bundle.putString("ui to presenter", "1026");
							bundle.putString("balance",
									String.valueOf(listRecord.get(position).chargeCount));
							bundle.putString("serilNum",
									listRecord.get(position).serial);
							bundle.putString("mPayOrder",
									listRecord.get(position).payOrder);
							mBasePresenter.sendSyncMsgPresenter(msg);
						}
					}
				});
		mRvbdrecord.setLayoutManager(new LinearLayoutManager(activity));
		mRvbdrecord.addItemDecoration(new DividerItemDecoration(activity,
				DividerItemDecoration.VERTICAL));
		mRvbdrecord.setAdapter(myOtherRefundRecordAdapter);
		mRvbdrecord.setOnScrollListener(new LoadMoreScrollListener(mRvbdrecord));
		getBdRecord();
	}

	/**
	 * Builds the confirmation dialog. Only the positive button sends the "1026" request, with the
	 * values captured from the tapped record. The negative button just dismisses.
	 */
	private void showDialog(final String balance, final String serilNum,
			final String payOrder) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				activity);
		builder.setMessage("确认退款？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Message msg = Message.obtain();
						Bundle bundle = msg.getData();
						bundle.putString("ui to presenter", "1026");
						bundle.putString("balance", balance);
						bundle.putString("serilNum", serilNum);
						bundle.putString("mPayOrder", payOrder);
						ZLog.d("balance-" + balance + "serilNum-" + serilNum
								+ "mPayOrder-" + payOrder);
						mBasePresenter.sendSyncMsgPresenter(msg);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void getBdRecord() {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("ui to presenter", "1007");
		bundle.putInt("pageNum", rechargeCount);
		msg.setData(bundle);
		// receiveMsgPresenter closes this dialog when any reply arrives. A refund sent without it
		// also triggers that dismiss, which does nothing visible.
		DialogUtils.ShowProgressDialog("查询中", activity);
		mBasePresenter.sendSyncMsgPresenter(msg);
	}

	@Override
	public void receiveMsgPresenter(Message msg) {
		DialogUtils.DismissProgressDialog(activity);
		String value = msg.getData().getString("presenter to ui");
		// Both codes share disposResponse because it picks the handling from the reply object's
		// type. Other codes are ignored.
		switch (value) {
		case "1007":
			disposResponse(msg.obj);
			break;
		case "1026":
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
		if (null != obj) {
			if (obj instanceof Struct_TKdata) {
				Struct_TKdata struct_chargeRecord = (Struct_TKdata) obj;
				// A status other than "0" shows the server message and clears the loading flag so
				// scrolling can retry the same page.
				if (struct_chargeRecord.respStatus.equals("0")) {
					if (struct_chargeRecord.recodeList != null
							&& struct_chargeRecord.recodeList.size() > 0) {
						totalCostCount = struct_chargeRecord.totalNum;
						List<RefundRecord> list = struct_chargeRecord.recodeList;
						listRecord.addAll(list);
						myOtherRefundRecordAdapter.refreshList(listRecord);
						rechargeCount = rechargeCount + 1;
					} else {
						// An empty page ends paging, since loadMoreData never fetches once the
						// total is -1.
						totalCostCount = -1;
					}
				} else {
					Toast.makeText(activity, struct_chargeRecord.respMsg,
							Toast.LENGTH_SHORT).show();
					myOtherRefundRecordAdapter.setLoading(false);
				}
			}
			if (obj instanceof Struct_ReqRefund) {
				Struct_ReqRefund struct_bdReimburse = (Struct_ReqRefund) obj;
				// Both outcomes show the server message, but only status "0" finishes the host
				// activity.
				if (struct_bdReimburse.respStatus.equals("0")) {
					activity.showToast(struct_bdReimburse.respMsg);
					activity.finish();
				} else {
					activity.showToast(struct_bdReimburse.respMsg);
				}
			}
		}
	}

	@Override
	public void loadMoreData() {
		if (!myOtherRefundRecordAdapter.isLoading()) {
			myOtherRefundRecordAdapter.setLoading(true);
			// Pages are assumed to hold ten records. A total of 15 fetches page 2, because 15 > 10
			// while the counter is 2, and then stops at counter 3, because 15 > 20 fails.
			if (totalCostCount > (rechargeCount - 1) * 10) {
				getBdRecord();
			} else {
				myOtherRefundRecordAdapter.setLastedStatus();
			}
			if (totalCostCount == -1) {
				myOtherRefundRecordAdapter.setLastedStatus();
			}
		}
	}
}
