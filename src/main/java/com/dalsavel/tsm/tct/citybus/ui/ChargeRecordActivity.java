/*
 * Shows paged recharge records from ChargeRecordQueryPresenter in a ListView with a "load more"
 * footer. initView requests page 1 with type "1007". Each reply carries a Struct_ChargeRecord in
 * msg.obj. The first non-null page creates the adapter, and later pages are appended to the same
 * list. onScroll records the last visible index. When scrolling stops on the footer and the total
 * exceeds 10, loadMoreData bumps pageNum and requests the next page. The code assumes 10 records
 * per page.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.presenter.ChargeRecordQueryPresenter;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.struct.ChargeRecoed;
import com.dalsavel.tsm.tct.citybus.struct.Struct_ChargeRecord;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChargeRecordActivity extends CldBaseActivity implements View.OnClickListener, OnScrollListener
{
	private ImageButton mBtn_Back;
	/**
	 * The adapter's backing list. The constructor points it at the first page's list, and
	 * addRecord appends later pages into that same object.
	 */
	private List<ChargeRecoed> mlistChargeRecord = null;
	private ListView mChargeRecordListView;
	private TextView mTv_NoChargeRecord;
	private BasePresenter mBasePresenter = null;
	private ArrayList<ChargeRecoed> mChargeList;
	private ChargeRecordAdapter mChargeRecoedAdapter;

	/**
	 * The last page requested, starting at 1. Only loadMoreData increments it.
	 */
	private int pageNum = 1;
	private View loadMoreView;
	private Button mBtn_LoadMore;
	/**
	 * The total record count from the first successful reply, kept as a string and parsed with
	 * Integer.valueOf wherever it is compared. A non-numeric value throws NumberFormatException.
	 */
	private String mTotalNum;
	/**
	 * Written by onScroll and compared with the footer's index in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引
	private int visibleItemCount;       // 当前窗口可见项总数
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_record);
		MobclickAgent.onEvent(ChargeRecordActivity.this,"041");
		mBasePresenter = PresenterManager.getPresenter(this, ChargeRecordQueryPresenter.class);
		initView();
	}

	private void initView()
	{
		mBtn_Back = (ImageButton) findViewById(R.id.imbtn_back);
		mChargeRecordListView = (ListView) findViewById(R.id.chargerecordlistview);
		//给ListView添加滑动事件
		mChargeRecordListView.setOnScrollListener(this);
		loadMoreView = getLayoutInflater().inflate(R.layout.listview_loadmore,null);
		// The footer is added here, before setAdapter is first called from receiveMsgPresenter, so
		// it becomes the list's last row.
		mChargeRecordListView.addFooterView(loadMoreView);
		mBtn_LoadMore = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
		mBtn_Back.setOnClickListener(this);
		mTv_NoChargeRecord = (TextView) findViewById(R.id.tv_norefund);
		// Sends the first request, which works because onCreate assigns mBasePresenter before
		// calling initView.
		readChargeRecord();
	}

	private void readChargeRecord()
	{
		// Only the first load shows the progress dialog. Both reply branches dismiss it, and
		// loadMoreData requests pages without one.
		DialogUtils.ShowProgressDialog("请稍后...", this);
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("ui to presenter", "1007");
		bundle.putInt("pageNum", pageNum);
		message.setData(bundle);
		mBasePresenter.sendSyncMsgPresenter(message);
	}
	/**
	 * 根据msg的不同类型自行处理
	 *
	 * @param msg
	 */
	@Override
	public void receiveMsgPresenter(Message msg)
	{
		// A reply with no "presenter to ui" key leaves type null, which makes the String switch
		// throw NullPointerException.
		Bundle data = msg.getData();
		String type = data.getString("presenter to ui");
		String respStatus = null;
		String respMsg = null;
		switch (type){
			case "1007":
				//充值记录
				Struct_ChargeRecord record = (Struct_ChargeRecord) msg.obj;
				respStatus = record.respStatus;
				respMsg = record.respMsg;
				if(respStatus.equals("0"))
				{
					DialogUtils.DismissProgressDialog(this);
					mTotalNum = record.totalNum;
					// A total under 10 hides the footer button, for example "8". With a total of
					// "25" it reads "上拉加载更多". A total of exactly 10 keeps the button, but
					// onScrollStateChanged needs more than 10 before it loads anything.
					if (mTotalNum != null && Integer.valueOf(mTotalNum) < 10)
					{
						mBtn_LoadMore.setVisibility(View.GONE);
					}
					else
					{
						mBtn_LoadMore.setText("上拉加载更多");
					}

					// A null chargelist leaves the adapter and list untouched. Only the
					// empty-state check below runs.
					mChargeList = record.chargelist;

					if (mChargeList != null) {

						LogUtil.log("refundsactivity->" + mChargeList.size());
						// 新创建的Adapter
						if (mChargeRecoedAdapter == null)
						{
							// The first non-null page wraps its list in a new adapter. Every later
							// page goes through addRecord instead.
							mChargeRecoedAdapter = new ChargeRecordAdapter(this, mChargeList);
							mChargeRecordListView.setAdapter(mChargeRecoedAdapter);
						}
						else
						{
							for (ChargeRecoed mRefoundRecorder : mChargeList)
							{
								mChargeRecoedAdapter.addRecord(mRefoundRecorder);
								mChargeRecoedAdapter.notifyDataSetChanged();
							}
						}

						mBtn_LoadMore.setText("上拉加载更多");

					}

					// Hides the list and shows the no-record text when no adapter exists or it
					// holds zero rows. Nothing in this class shows the list again.
					if (mChargeRecoedAdapter == null
							|| mChargeRecoedAdapter.getCount() == 0)
					{
						mChargeRecordListView.setVisibility(View.GONE);
						mTv_NoChargeRecord.setVisibility(View.VISIBLE);
					}
				}
				else
				{

					Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
					DialogUtils.DismissProgressDialog(this);
				}
				break;

            default:
                break;
		}
	}

	/**
	 * A non-static inner class, so it reads and writes the activity's mlistChargeRecord field
	 * rather than holding its own list.
	 */
	class ChargeRecordAdapter extends BaseAdapter
	{
		private LayoutInflater inflater = null;

		public ChargeRecordAdapter(Context context, List<ChargeRecoed> list)
		{

			inflater = LayoutInflater.from(context);
			mlistChargeRecord = list;
		}

		@Override
		public int getCount()
		{
			return mlistChargeRecord.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mlistChargeRecord.get(position);
		}


		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// Inflates a row and caches its views in a ViewHolder tag only when no recycled view
			// is offered. Reused rows look their views up from the tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.chargerecord_listview_item,
						null);
				holder = new ViewHolder();

				holder.chargeCount = (TextView) convertView
						.findViewById(R.id.tv_chargecount);
				holder.cardNum = (TextView) convertView
						.findViewById(R.id.tv_chargecardnum);
				holder.tradeTime = (TextView) convertView
						.findViewById(R.id.tv_tradetime);
				holder.serialNum = (TextView) convertView
						.findViewById(R.id.tv_liushuinum);
				holder.resultText = (TextView) convertView
						.findViewById(R.id.tv_chargeresult);
				holder.resultImage = (ImageView) convertView
						.findViewById(R.id.img_result);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.cardNum.setText(mlistChargeRecord.get(position).chargeCardNum);
			holder.tradeTime.setText(mlistChargeRecord.get(position).tradeTime);
			holder.serialNum.setText(mlistChargeRecord.get(position).serialNum);
			// chargeBalance is in fen. For example, "1250" becomes "12.5元" and "5" becomes
			// "0.05元".
			holder.chargeCount.setText(fen2Yuan(mlistChargeRecord.get(position).chargeBalance) + "元");
			String resultStatus = mlistChargeRecord.get(position).chargeResult;
			// Only the exact texts "交易成功" and "交易失败" get relabelled with an icon. Any other status
			// is shown as-is and the image is cleared, so a recycled row cannot keep a previous
			// icon.
			if (resultStatus.equals("交易成功"))
			{
				holder.resultText.setText("充值成功");
				holder.resultImage.setImageResource(R.mipmap.chargesucess);
			} else if (resultStatus.equals("交易失败"))
			{
				holder.resultText.setText("充值失败");
				holder.resultImage.setImageResource(R.mipmap.rechargeno);
			} else
			{
				holder.resultText.setText(resultStatus);
				holder.resultImage.setImageDrawable(null);
			}
			return convertView;
		}

		class ViewHolder
		{
			// 充值金额
			private TextView chargeCount;
			// 充值卡号
			private TextView cardNum;
			// 充值日期
			private TextView tradeTime;
			// 流水号
			private TextView serialNum;
			// 交易状态
			private TextView resultText;
			private ImageView resultImage;
		}

		public void addRecord(ChargeRecoed mchargeRecoed)
		{
			mlistChargeRecord.add(mchargeRecoed);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (mChargeRecoedAdapter == null) {
			return;
		}
		// The footer's index equals the data count. With 10 rows, the footer sits at index 10, and
		// loading triggers when scrolling stops with visibleLastIndex equal to 10.
		int itemsLastIndex = mChargeRecoedAdapter.getCount() - 1;    //数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
			Log.i("LOADMORE","loading...");
			// Requires more than 10 records in total. A smaller total never triggers further
			// requests.
			if(mTotalNum != null && Integer.valueOf(mTotalNum)>10){
				mBtn_LoadMore.setText("正在加载中...");
				loadMoreData();
			}
		}
	}

	private void loadMoreData(){
		// pageNum is incremented before the check. With a total of 25, pages 2 (10<25) and 3
		// (20<25) are requested. At pageNum 4, 30 is not below 25, so the footer text is cleared
		// instead, and pageNum keeps growing on later idle scrolls.
		pageNum+=1;
		if((pageNum-1)*10<Integer.valueOf(mTotalNum)) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("ui to presenter", "1007");
			if(mChargeRecoedAdapter!=null){
				bundle.putInt("pageNum", pageNum);
				message.setData(bundle);
				mBasePresenter.sendSyncMsgPresenter(message);
			}
		}else{
			mBtn_LoadMore.setText("");
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.visibleItemCount = visibleItemCount;
		// The index of the last visible row, footer included. For example, first visible 3 with 8
		// visible gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	//分转换成元
	private String fen2Yuan(String fen){
		// Division by 100 always terminates, so divide without a scale cannot throw
		// ArithmeticException. The result is exact, for example "100" becomes "1". A non-numeric
		// string throws NumberFormatException.
		return new BigDecimal(fen).divide(new BigDecimal("100")).toString();
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imbtn_back:
			finish();
			break;

		}

	}

}
