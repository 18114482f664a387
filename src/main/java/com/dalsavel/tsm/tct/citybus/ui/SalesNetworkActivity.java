/*
 * Lists service outlets and shows a chosen outlet on a map screen. On create it asks
 * LocalServicePresenter for the list with code "1031" and shows a progress dialog; the presenter's
 * reply arrives in receiveMsgPresenter, which either shows the error or fills a RecyclerView.
 * Tapping an outlet geocodes its address asynchronously, and onGeocodeSearched turns the first
 * match into a SalesInfo for LocationActivity. mOutlet carries the tapped outlet from the click to
 * the geocode callback.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.SalesAdapter;
import com.dalsavel.tsm.tct.citybus.adapter.SalesInfo;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.LocalServicePresenter;
import com.dalsavel.tsm.tct.citybus.struct.ListNetworkBean;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;

import java.util.ArrayList;

public class SalesNetworkActivity extends CldBaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private RecyclerView mSales;
    private BasePresenter mPresenter;
    private GeocodeSearch mGeocoderSearch;//地址查询
    /**
     * Replaced on every tap, so a geocode callback always uses the most recently tapped outlet.
     */
    private ListNetworkBean mOutlet;//正在查询的网点
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_network);
        //对应的Presenteer
        mPresenter = PresenterManager.getPresenter(SalesNetworkActivity.this, LocalServicePresenter.class);
        // The code "1031" sent here is the value receiveMsgPresenter switches on when the
        // presenter replies.
        Message sendMessage = getSendMessage("ui to presenter", "1031");
        sendMessage.getData();
        mPresenter.sendSyncMsgPresenter(sendMessage);
        // Closed only when the "1031" reply arrives, whatever its status.
        DialogUtils.ShowProgressDialog("数据查询中",SalesNetworkActivity.this);
        initUi();
    }
    private void initUi() {
        ImageView imbtn_back= (ImageView) findViewById(R.id.imbtn_back);
        TextView title= (TextView) findViewById(R.id.title);
        ImageView iv_switch= (ImageView) findViewById(R.id.iv_switch);
        iv_switch.setVisibility(View.GONE);
        imbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });
        title.setText("服务网点");
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        // respStatus "1" means failure and shows respMsg as a toast, and "0" means success with
        // the outlets under "listNetwork"; any other status only closes the dialog.
        Bundle data = msg.getData();
        String msg1 = data.getString("presenter to ui");
        String respStatus = data.getString("respStatus");
        String respMsg = data.getString("respMsg");
        switch (msg1) {
            case "1031":
                DialogUtils.DismissProgressDialog(SalesNetworkActivity.this);
                if (respStatus.equals("1")) {
                    Toast.makeText(SalesNetworkActivity.this,respMsg,Toast.LENGTH_SHORT).show();
                } else if (respStatus.equals("0")) {
                    final ArrayList<ListNetworkBean> listNetwork = data.getParcelableArrayList("listNetwork");
                    // The list view is set up here rather than in initUi, so it is configured only
                    // after a successful reply.
                    mSales = (RecyclerView) findViewById(R.id.rv_sales);
                    mSales.setLayoutManager(new LinearLayoutManager(this));
                    mSales.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                    //设置适配器
                    SalesAdapter salesAdapter=new SalesAdapter(listNetwork);
                    mSales.setAdapter(salesAdapter);
                    salesAdapter.setOnItemClickListener(new SalesAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            //地址解析成经纬度
                            mGeocoderSearch = new GeocodeSearch(SalesNetworkActivity.this);
                            mGeocoderSearch.setOnGeocodeSearchListener(SalesNetworkActivity.this);
                            mOutlet = listNetwork.get(position);
                            String address = mOutlet.address;
                            // The outlet's free-text address is the only input to the lookup, so
                            // an address the service cannot match leads to the "no result" toast.
                            GeocodeQuery geocodeQuery = new GeocodeQuery(address, "太仓市");
                            mGeocoderSearch.getFromLocationNameAsyn(geocodeQuery);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only rCode 1000 counts as success; any other code shows the network-failure toast.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                // When the service returns several matches, only the first one is used.
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                String formatAddress = geocodeAddress.getFormatAddress();
                // Longitude comes before latitude here; the outlet's name and phone go with its address.
                SalesInfo si=new SalesInfo(latLonPoint.getLongitude(),latLonPoint.getLatitude(),mOutlet.networkName,formatAddress,mOutlet.phone != null ? mOutlet.phone.toString() : "");
                Intent intent=new Intent(SalesNetworkActivity.this,LocationActivity.class);
                // LocationActivity receives the outlet under the "salesInfo" key.
                intent.putExtra("salesInfo",si);
                startActivity(intent);
            } else {
                Toast.makeText(SalesNetworkActivity.this,"没有查询到结果",Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(SalesNetworkActivity.this,"查询失败,请确保网络正常",Toast.LENGTH_SHORT).show();

        }
    }
}
