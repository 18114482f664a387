/*
 * Lists board refund records page by page and lets the user request a refund for one, all through
 * a single presenter. Page requests go out as code "1045" with the page number as a string, and
 * refunds as "1046" with the record's money, consume code and order id. Records with status 0 need
 * confirmation in a dialog, which also shows a progress dialog; other records are refunded on tap.
 * Replies to both codes reach disposResponse, which branches on the object's class. Paging state
 * is the total and the page counter, checked in loadMoreData.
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
import com.dalsavel.tsm.tct.citybus.adapter.MyRefundRecordAdapter;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BdRechargePresenter;
import com.dalsavel.tsm.tct.citybus.struct.BoardRecordListBean;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BDReimburse;
import com.dalsavel.tsm.tct.citybus.struct.Struct_BdRefundRecord;
import com.dalsavel.tsm.tct.citybus.ui.RefundRecordActivity;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.dalsavel.tsm.tct.citybus.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class RefundRecordFragment extends Fragment implements IView,
		MyRefundRecordAdapter.LoadMoreListener {
	private View view = null;
	private IPresenter mBasePresenter = null;
	private MyRefundRecordAdapter myRefundRecordAdapter;
	/**
	 * Belongs to the fragment instance, so a rebuilt view keeps the records already loaded and the
	 * next page number.
	 */
	private List<BoardRecordListBean> listRecord = new ArrayList<BoardRecordListBean>();
	private RecyclerView mRvbdrecord;
	/**
	 * Next page to request; rises by one only when a non-empty page is appended.
	 */
	private int rechargeCount = 1;
	/**
	 * Total reported by the server, or -1 once a successful reply carried no records; 0 before any
	 * reply.
	 */
	private int totalCostCount;
	RefundRecordActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a RefundRecordActivity, or this cast throws ClassCastException.
		activity = (RefundRecordActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.item_other_record, container, false);
		mBasePresenter = PresenterManager.getPresenter(this,
				BdRechargePresenter.class);
		initView(view);
		return view;
	}

	private void initView(View view) {
		View line = view.findViewById(R.id.view);
		line.setVisibility(View.GONE);
		View tv_msg = view.findViewById(R.id.tv_msg);
		tv_msg.setVisibility(View.GONE);
		mRvbdrecord = (RecyclerView) view.findViewById(R.id.rv_otherrecord);
		myRefundRecordAdapter = new MyRefundRecordAdapter(activity, this,
				listRecord);
		int size = listRecord.size();
		Log.e("test", "" + size);
		myRefundRecordAdapter
				.setOnItemClickListener(new MyRefundRecordAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Status is an int here. 0 goes through confirmation, and any other value
						// sends the "1046" request immediately with no progress dialog.
						if (listRecord.get(position).status == 0) {
							showDialog(
									String.valueOf(listRecord.get(position).money),
									listRecord.get(position).consume_code,
									String.valueOf(listRecord.get(position).order_id));
						} else {
							Message msg = Message.obtain();
							// getData lazily creates the message's Bundle, so the values land in
							// msg without setData.
							Bundle bundle = msg.getData();
							bundle.putString("ui to presenter", "1046");
							bundle.putString("balance",
									String.valueOf(listRecord.get(position).money));
							bundle.putString("serilNum",
									listRecord.get(position).consume_code);
							bundle.putString("mPayOrder",
									String.valueOf(listRecord.get(position).order_id));
							mBasePresenter.sendSyncMsgPresenter(msg);
						}
					}
				});
		mRvbdrecord.setLayoutManager(new LinearLayoutManager(activity));
		mRvbdrecord.addItemDecoration(new DividerItemDecoration(activity,
				DividerItemDecoration.VERTICAL));
		mRvbdrecord.setAdapter(myRefundRecordAdapter);
		mRvbdrecord.setOnScrollListener(new LoadMoreScrollListener(mRvbdrecord));
		getBdRecord();
	}

	/**
	 * Builds a confirm/cancel dialog. Confirming sends the refund with the captured values and
	 * opens a progress dialog, which receiveMsgPresenter closes when the reply comes.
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
						bundle.putString("ui to presenter", "1046");
						bundle.putString("balance", balance);
						bundle.putString("serilNum", serilNum);
						bundle.putString("mPayOrder", payOrder);
						ZLog.d("balance-" + balance + "serilNum-" + serilNum
								+ "mPayOrder-" + payOrder);
						DialogUtils.ShowProgressDialog("正在退款中", activity);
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
		bundle.putString("ui to presenter", "1045");
		// pageNum is sent as a String, unlike the int the other record lists send.
		bundle.putString("pageNum", String.valueOf(rechargeCount));
		msg.setData(bundle);
		DialogUtils.ShowProgressDialog("查询中", activity);
		mBasePresenter.sendSyncMsgPresenter(msg);
	}

	@Override
	public void receiveMsgPresenter(Message msg) {
		DialogUtils.DismissProgressDialog(activity);
		// Both codes go to disposResponse, which tells a page reply from a refund reply by class.
		// Unknown codes are dropped.
		String value = msg.getData().getString("presenter to ui");
		switch (value) {
		case "1045":
			disposResponse(msg.obj);
			break;
		case "1046":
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
			if (obj instanceof Struct_BdRefundRecord) {
				Struct_BdRefundRecord struct_chargeRecord = (Struct_BdRefundRecord) obj;
				// A status other than "0" only shows the server's message; unlike the other record
				// lists, it leaves the adapter's loading flag unchanged.
				if (struct_chargeRecord.respStatus.equals("0")) {
					if (struct_chargeRecord.boardRecordList != null
							&& struct_chargeRecord.boardRecordList.size() > 0) {
						totalCostCount = struct_chargeRecord.totalNum;
						List<BoardRecordListBean> list = struct_chargeRecord.boardRecordList;
						listRecord.addAll(list);
						myRefundRecordAdapter.refreshList(listRecord);
						rechargeCount = rechargeCount + 1;
					} else {
						// A successful but empty page sets the total to -1, and loadMoreData then
						// stops paging.
						totalCostCount = -1;
					}
				} else {
					Toast.makeText(activity, struct_chargeRecord.respMsg,
							Toast.LENGTH_SHORT).show();
				}
			} 
			if (obj instanceof Struct_BDReimburse) {
				Struct_BDReimburse struct_bdReimburse = (Struct_BDReimburse) obj;
				// Every refund reply shows its message. Only status "0" also finishes the host
				// activity, ending this screen.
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
		if (!myRefundRecordAdapter.isLoading()) {
			myRefundRecordAdapter.setLoading(true);
			// Treats pages as ten records each. A total of 30 fetches pages 2 and 3, because 30 >
			// 10 and 30 > 20, then stops at counter 4 because 30 > 30 is false. A total of -1
			// never passes.
			if (totalCostCount > (rechargeCount - 1) * 10) {
				getBdRecord();
			} else {
				myRefundRecordAdapter.setLastedStatus();
			}
			if (totalCostCount == -1) {
				myRefundRecordAdapter.setLastedStatus();
			}
		}
	}
}
