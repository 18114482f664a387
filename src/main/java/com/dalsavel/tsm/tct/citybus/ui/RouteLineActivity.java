/*
 * Shows the details of one bus line, looked up with the AMap bus line search by the line ID passed
 * in the "station" intent extra. onCreate starts the asynchronous search, then finds the views and
 * gives the list a layout manager. The search callback fills in the line name, the first and last
 * bus times, the fare and the station list. Each station is tagged "1" when it matches the name of
 * the cached "busstation" entry, so the adapter can tell that stop apart.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.RouteLineAdapter;
import com.dalsavel.tsm.tct.citybus.struct.StationType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteLineActivity extends CldBaseActivity implements View.OnClickListener,
        BusLineSearch.OnBusLineSearchListener {
    private ImageButton mImbtnBack;
    private TextView mTitle;
    private ImageView mIvSwitch;
    private TextView mRouteline;
    private TextView mOrigin;
    private TextView mTerminus;
    private TextView mFares;
    private RecyclerView mRoutelines;
    private BusLineQuery mBusLineQuery;
    private List<StationType> mDatas;
    private RouteLineAdapter mRouteLineAdapter;
    private String mBusId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_line);

        getIntentData();
        initUi();
        initData();
    }

    private void getIntentData() {
        mBusId = getIntent().getStringExtra("station");
        // Searches by line ID within the city code given to the query; mBusId comes straight from
        // the intent and is not checked.
        mBusLineQuery = new BusLineQuery(mBusId, BusLineQuery.SearchType.BY_LINE_ID, "0512");
        BusLineSearch busLineSearch = new BusLineSearch(this, mBusLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);

        // The search starts before initUi finds the views, and the callback uses those views, so
        // it relies on the result arriving after onCreate has finished.
        busLineSearch.searchBusLineAsyn();
    }

    private void initUi() {
        mImbtnBack = (ImageButton) findViewById(R.id.imbtn_back);
        mTitle = (TextView) findViewById(R.id.title);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mImbtnBack.setOnClickListener(this);
        mTitle.setText("线路详情");
        mIvSwitch.setVisibility(View.GONE);

        // 线路名称
        mRouteline = (TextView) findViewById(R.id.tv_routeline);
        mOrigin = (TextView) findViewById(R.id.tv_origin);
        mTerminus = (TextView) findViewById(R.id.tv_terminus);
        mFares = (TextView) findViewById(R.id.tv_fares);
        mRoutelines = (RecyclerView) findViewById(R.id.rv_routeline);


    }

    private void initData() {

        // Only the layout manager is set here; the adapter is attached once the search returns.
        mRoutelines.setLayoutManager(new LinearLayoutManager(this));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
        }
    }


    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int i) {
        if (busLineResult != null) {
            List<BusLineItem> busLines = busLineResult.getBusLines();
            // 没有查到线路时不更新界面
            if (busLines == null || busLines.isEmpty()) {
                return;
            }
            BusLineItem busLineItem = busLines.get(0);
            String busLineName = busLineItem.getBusLineName();
            mRouteline.setText(busLineName);
            Date firstBusTime = busLineItem.getFirstBusTime();
            Date lastBusTime = busLineItem.getLastBusTime();
            // Uses the 24-hour format, so a first bus at 6:30 pm shows as "18:30".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");


            // Both times must be present; if either is missing, both fields show "暂无".
            if (firstBusTime != null && lastBusTime != null) {
                String firstBus = simpleDateFormat.format(firstBusTime);
                String lastBus = simpleDateFormat.format(lastBusTime);

                mOrigin.setText(firstBus);
                mTerminus.setText(lastBus);
            }else{
                mOrigin.setText("暂无");
                mTerminus.setText("暂无");
            }

            // A price of zero or less shows "暂无"; a price of 2 shows "2.0 元".
            if (busLineItem.getBasicPrice() <= 0) {
                mFares.setText("暂无");

            }else {
                mFares.setText(String.valueOf(busLineItem.getBasicPrice()) + " 元");

            }

            List<BusStationItem> busStationItems = busLineItem.getBusStations();
            mDatas = new ArrayList<>();
            for (int x = 0; x < busStationItems.size(); x++) {
                StationType stationType = new StationType();
                BusStationItem busStationItem = busStationItems.get(x);
                String busStationName = busStationItem.getBusStationName();
                // The cached value is read on each pass. Only the text before the first "(" is
                // compared, so "Foo(Bar)" matches a station named "Foo". If nothing is cached,
                // type keeps StationType's default.
                String busStation = mCacheHelper.getCacheString("busstation");
                if(busStation != null){
                    if(busStation.split("\\(")[0].equals(busStationName)){
                        stationType.type = "1";

                    }else{
                        stationType.type = "0";
                    }
                }

                stationType.station = busStationName;
                mDatas.add(stationType);


            }
            // A fresh adapter is built from mDatas on each search result.
            mRouteLineAdapter = new RouteLineAdapter(mDatas);
            mRoutelines.setAdapter(mRouteLineAdapter);

        }
    }

    /**
     * This screen sends nothing to a presenter, so any message is ignored.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }



}
