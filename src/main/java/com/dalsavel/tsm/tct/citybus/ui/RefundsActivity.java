/*
 * Lists refund records ten per page and offers a confirmation dialog that applies for a refund.
 * Pages are requested from the refunds presenter as code 1007 with a page number, and each
 * successful 1007 reply either builds the adapter or appends to it; scrolling to the footer asks
 * for the next page. The adapter and the activity share the list in mList, because the adapter
 * constructor stores its list there. Refund applications are sent as code 1026, and their replies
 * are handled in the same receiveMsgPresenter switch.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.frame.IPresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.RefundsActivityPresenter;
import com.dalsavel.tsm.tct.citybus.struct.RefundRecord;
import com.dalsavel.tsm.tct.citybus.struct.Struct_TKdata;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.ZLog;
import com.dalsavel.tsm.tct.citybus.widget.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RefundsActivity extends CldBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
  
  private ImageButton mImgBtn_Back;
  
  private RefundsRecordAdapter mRefundsAdapter;
  
  private Button mBtn_LoadMore;
  
  private View loadMoreView;
  
  private ListView mListView_Refund;
  
  private IPresenter mBasePresenter = null;
  
  private Handler handler = new Handler();
  
  /**
   * Last page requested, starting at 1; loadMoreData raises it and a failed reply lowers it again.
   */
  private int pageNum = 1;
  
  private ArrayList<RefundRecord> tkList;
  
  /**
   * Adapter position of the last visible row, updated by onScroll and compared with the footer
   * position in onScrollStateChanged.
   */
  private int visibleLastIndex = 0;
  
  private int visibleItemCount;
  
  private List<RefundRecord> mList = null;
  
  /**
   * Total record count from the latest successful 1007 reply, kept as text and parsed with
   * Integer.valueOf wherever it is compared.
   */
  private String mTotalNum;
  
  private TextView mTv_NoRefund;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refunds);
    mBasePresenter = PresenterManager.getPresenter(this, RefundsActivityPresenter.class);
    initView();
  }
  
  private void initView() {
    mListView_Refund = (ListView) findViewById(R.id.listview_refund);
    mImgBtn_Back = (ImageButton) findViewById(R.id.btn_back);
    mTv_NoRefund = (TextView) findViewById(R.id.tv_norefund);
    mImgBtn_Back.setOnClickListener(this);
    mListView_Refund.setOnScrollListener(this);
    // The footer comes after the data rows, so its position equals the adapter's item count;
    // onScrollStateChanged relies on that.
    loadMoreView = getLayoutInflater().inflate(R.layout.listview_loadmore, null);
    mListView_Refund.addFooterView(loadMoreView);
    mBtn_LoadMore = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
    mBtn_LoadMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        
      }
    });
    DialogUtils.ShowProgressDialog("正在加载中...", this);// 进入界面获取退款列表数据
    // The first page is requested with pageNum 1; the 1007 reply dismisses the progress dialog on
    // both success and failure.
    Message msg = Message.obtain();
    Bundle bundle = new Bundle();
    bundle.putString("ui to presenter", "1007");
    bundle.putInt("pageNum", pageNum);
    msg.setData(bundle);
    mBasePresenter.sendSyncMsgPresenter(msg);
  }
  
  private void loadMoreData() {
    pageNum++;
    // Page size is ten: the new page is requested only if the records before it are fewer than the
    // total. With 25 records, page 2 (10 < 25) and page 3 (20 < 25) are requested, while page 4
    // (30 < 25 is false) only clears the button text.
    if (((pageNum - 1) * 10) < Integer.valueOf(mTotalNum)) {
      Message msg = Message.obtain();
      Bundle bundle = new Bundle();
      bundle.putString("ui to presenter", "1007");
      if (mRefundsAdapter != null) {
        bundle.putInt("pageNum", pageNum);
        msg.setData(bundle);
        mBasePresenter.sendSyncMsgPresenter(msg);
      }
    } else {
      mBtn_LoadMore.setText("");
    }
    
  }
  
  @Override
  public void receiveMsgPresenter(Message msg) {
    Bundle bundle = msg.getData();
    String value = bundle.getString("presenter to ui");
    String StatusCode;
    String StatusDescription;
    switch (value) {
      case "1007":
        // The page data arrives as a Struct_TKdata in msg.obj rather than in the bundle.
        Struct_TKdata tkData = (Struct_TKdata) msg.obj;
        StatusCode = tkData.respStatus;
        StatusDescription = tkData.respMsg;
        if (StatusCode.equals("0")) {
          DialogUtils.DismissProgressDialog(RefundsActivity.this);
          mTotalNum = String.valueOf(tkData.totalNum);
          tkList = (ArrayList<RefundRecord>) tkData.recodeList;
          // Fewer than ten records fit on one page, so the load-more button is hidden; otherwise
          // it shows the pull-up hint.
          if ((mTotalNum != null) && Integer.valueOf(mTotalNum) < 10) {
            mBtn_LoadMore.setVisibility(View.GONE);
          } else {
            mBtn_LoadMore.setText("上拉加载更多");
          }
          
          if (tkList != null) {
            
            ZLog.d("refundsactivity->" + tkList.size());
            
            // The first successful page creates the adapter around the received list; later pages
            // are appended row by row onto that same list.
            if (mRefundsAdapter == null) {
              mRefundsAdapter = new RefundsRecordAdapter(this, tkList);
              
              mListView_Refund.setAdapter(mRefundsAdapter);
            } else {
              for (RefundRecord refud : tkList) {
                mRefundsAdapter.addItem(refud);
                mRefundsAdapter.notifyDataSetChanged();
              }
            }
            mBtn_LoadMore.setText("上拉加载更多");
            
          }
          
          // With no adapter or no rows, the list is hidden and the no-refund text shown instead.
          if ((mRefundsAdapter == null) || (mRefundsAdapter.getCount() == 0)) {
            mListView_Refund.setVisibility(View.GONE);
            mTv_NoRefund.setVisibility(View.VISIBLE);
          }
        } else {
          Toast.makeText(this, StatusDescription, Toast.LENGTH_SHORT).show();
          DialogUtils.DismissProgressDialog(RefundsActivity.this);
          // A further page failed: step back so the same page is requested again.
          if (mRefundsAdapter != null && pageNum > 1) {
            pageNum--;
          }
        }
        
        break;
      case "1026":
        String RefundCode = bundle.getString("respStatus");
        ZLog.d("RefundCode--" + RefundCode);
        String RefundDescription = bundle.getString("respMsg");
        // On success the rows are redrawn, the server message is toasted and a dialog says the
        // money returns to the payment channel within seven working days.
        if (RefundCode.equals("0")) {
          int position = (Integer) mListView_Refund.getTag();
          mRefundsAdapter.notifyDataSetChanged();
          
          Toast.makeText(this, RefundDescription, Toast.LENGTH_SHORT).show();
          DialogUtils.ShowToastDialog("退款申请成功！", "退款7个工作日内为您退还到支付渠道");
        } else {
          // Failure only dismisses the progress dialog and toasts respMsg.
          DialogUtils.DismissProgressDialog(RefundsActivity.this);
          
          Toast.makeText(this, RefundDescription, Toast.LENGTH_SHORT).show();
        }
        break;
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
    }
    
  }
  
  /**
   * Reads and writes the activity's mList rather than a field of its own, so addItem and getView
   * act on the list handed over with the first page.
   */
  class RefundsRecordAdapter extends BaseAdapter {
    
    private LayoutInflater layoutInflater = null;
    
    public RefundsRecordAdapter(Context context, List<RefundRecord> objects) {
      layoutInflater = LayoutInflater.from(context);
      mList = objects;
      
    }
    
    @Override
    public int getCount() {
      return mList.size();
    }
    
    @Override
    public Object getItem(int position) {
      return mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // Row views are recycled: a view is inflated and its text views cached in a ViewHolder tag
      // only when convertView is null.
      if (convertView == null) {
        convertView = layoutInflater.inflate(R.layout.listview_refunds_item, null);
        viewHolder = new ViewHolder();
        viewHolder.mItem_OrderNumber = (TextView) convertView.findViewById(R.id.tv_ordernumber);
        viewHolder.mItem_RefundTime = (TextView) convertView.findViewById(R.id.tv_refund_time);
        viewHolder.mItem_RefundBalance = (TextView) convertView.findViewById(R.id.tv_refundbalance);
        viewHolder.mItem_RefundState = (TextView) convertView.findViewById(R.id.tv_refunds_state);
        viewHolder.mItem_AppSerial = (TextView) convertView.findViewById(R.id.tv_appserial);
        convertView.setTag(viewHolder);
        
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      RefundRecord record = mList.get(position);
      viewHolder.mItem_OrderNumber.setText("单号 : " + record.payOrder);
      viewHolder.mItem_RefundTime.setText(record.time);
      // chargeCount is in fen; fen2Yuan turns "1250" into "12.5" before the yuan suffix is added.
      viewHolder.mItem_RefundBalance.setText(fen2Yuan(record.chargeCount) + "元");
      // Status "1", "3", "0" and "2": refundable, refunded, not refundable, refunding.
      viewHolder.mItem_RefundState.setText("1".equals(record.status) ? "可退款" : "3".equals(record.status) ? "已退款"
        : "0".equals(record.status) ? "不可退款" : "2".equals(record.status) ? "退款中" : record.status);
      viewHolder.mItem_AppSerial.setText("卡号 : " + record.appSerial);
      return convertView;
    }
    
    public void addItem(RefundRecord refundsitem) {
      mList.add(refundsitem);
    }
  }
  
  private static class ViewHolder {
    private TextView mItem_RefundTime;
    
    private TextView mItem_RefundState;
    
    private TextView mItem_OrderNumber;
    
    private TextView mItem_RefundBalance;
    
    private TextView mItem_AppSerial;
    
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (mRefundsAdapter == null) {
      return;
    }
    // With 10 rows the footer is position 10, so loading starts when scrolling stops with
    // firstVisibleItem + visibleItemCount - 1 equal to 10.
    int itemsLastIndex = mRefundsAdapter.getCount() - 1; // 数据集最后一项的索引
    int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
      Log.i("LOADMORE", "loading...");
      // Loading is attempted only when the total exceeds 10, that is, when more than one page
      // exists.
      if((mTotalNum != null) && (Integer.valueOf(mTotalNum) > 10)){
      mBtn_LoadMore.setText("正在加载中...");
      loadMoreData();
      }
    }
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.visibleItemCount = visibleItemCount;
    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    
  }
  
  /**
   * Confirming sends a 1026 request carrying balance, serilNum and mPayOrder, answered in the 1026
   * case of receiveMsgPresenter; cancel only closes the dialog.
   */
  private void showDialog(final String balance, final String serilNum, final String payOrder) {
    CustomDialog.Builder builder = new CustomDialog.Builder(this);
    builder.setMessage("确认退款？");
    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message msg = getSendMessage("ui to presenter",
          "1026");
        Bundle bundle = msg.getData();
        bundle.putString("balance", balance);
        bundle.putString("serilNum", serilNum);
        bundle.putString("mPayOrder", payOrder);
        ZLog.d("balance-" + balance + "serilNum-" + serilNum + "mPayOrder-" + payOrder);
        mBasePresenter.sendSyncMsgPresenter(msg);
      }
    });
    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }
  
  /**
   * Divides the fen amount by 100 exactly; division by 100 always terminates, so no rounding mode
   * is needed. "1250" gives "12.5", "100" gives "1" and "5" gives "0.05"; a non-numeric string
   * makes the BigDecimal constructor throw NumberFormatException.
   */
  private String fen2Yuan(String amount) {
    BigDecimal decimal = new BigDecimal(amount);
    BigDecimal decimalMultiply = new BigDecimal("100");
    BigDecimal resultAmt = decimal.divide(decimalMultiply);
    return resultAmt.toString();
  }
}
