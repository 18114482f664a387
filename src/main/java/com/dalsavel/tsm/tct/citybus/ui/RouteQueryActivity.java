/*
 * Searches bus stations and bus lines as the user types, and shows both kinds of hit in one
 * RecyclerView list. A station can be opened into its own lines, and a line opens
 * RouteLineActivity. Each non-empty text change creates a new shared data list and starts two
 * asynchronous searches. A callback whose result matches the latest query appends its rows to that
 * list and posts a message to mHandler, which builds a new adapter and click handling on the main
 * thread. flagSearch1 and flagSearch2 record whether the latest station and line searches found
 * nothing, and the no-record label shows only when both did.
 */
package com.dalsavel.tsm.tct.citybus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.RouteRecordAdapter;
import com.dalsavel.tsm.tct.citybus.adapter.RouteType;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.dalsavel.tsm.tct.citybus.utils.RegularUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteQueryActivity extends CldBaseActivity implements View.OnClickListener
        , BusStationSearch.OnBusStationSearchListener, BusLineSearch.OnBusLineSearchListener {
    private ImageButton mImbtnBack;
    private TextView mTitle;
    private ImageView mIvSwitch;
    //搜索框
    private EditText mSearchEdit;
    private RecyclerView mRoutes;
    private LinearLayoutManager layoutManager;
    private RouteRecordAdapter mRouteRecordAdapter;
    /**
     * The latest queries sent; each search callback compares its result's query with these and
     * drops responses to older text.
     */
    private BusLineQuery mBusLineQuery;
    private BusStationQuery mBusStationQuery;
    /**
     * Rows from both search callbacks share this list; type "1" rows are stations carrying their
     * lines, type "2" rows are lines carrying their id.
     */
    private List<RouteType> data;
    private TextView mNoRecord;
    //Handler中处理消息
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Code 1000 is posted by the station callback and 1001 by the line callback, and both
            // branches do the same work.
            switch (msg.what) {
                //公交站名搜索
                case 1000:
                    mNoRecord.setVisibility(View.INVISIBLE);
                    // The label shows only once both searches have reported zero hits; for
                    // example, no stations (flagSearch1 true) but some lines (flagSearch2 false)
                    // keeps it hidden.
                    if (flagSearch1 && flagSearch2) {
                        mNoRecord.setVisibility(View.VISIBLE);
                    } else {
                        mNoRecord.setVisibility(View.INVISIBLE);
                    }
                    if (data != null) {

                        // A new adapter is built for each message, so the second callback for a
                        // text replaces the first one's adapter with one over the same list, which
                        // by then holds both callbacks' rows.
                        mRouteRecordAdapter = new RouteRecordAdapter(data);

                        mRoutes.setAdapter(mRouteRecordAdapter);
                        mRouteRecordAdapter.setOnItemClickListener(new RouteRecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                // A line row opens the line screen and passes the line id under
                                // the "station" key.
                                if (data.get(position).type.equals("2")) {
                                    String title = data.get(position).busId;

                                    Intent intent = new Intent(RouteQueryActivity.this, RouteLineActivity.class);
                                    intent.putExtra("station", title);

                                    startActivity(intent);
                                } else if (data.get(position).type.equals("1")) {
                                    // A station row turns the list into that station's lines in
                                    // place instead of starting a new search.
                                    hintKbTwo();
                                    List<BusLineItem> busLineItems = data.get(position).busLineItems;

                                    String title = data.get(position).title;

                                    // Stores the station name under the "busstation" key through
                                    // the helper that this class inherits.
                                    mCacheHelper.cacheString("busstation", title);
                                    // setText("") fires the text watcher, which clears the hint
                                    // and starts no search because the text is empty; setting the
                                    // hint afterwards keeps the station name visible.
                                    mSearchEdit.setText("");
                                    mSearchEdit.setHint(title);
                                    // Clearing and refilling the list the current adapter holds
                                    // lets notifyDataSetChanged redraw it without a new adapter;
                                    // each of the station's lines becomes a type "2" row.
                                    data.clear();
                                    for (int i = 0; i < busLineItems.size(); i++) {
                                        BusLineItem busLineItem = busLineItems.get(i);
                                        String busLineName = busLineItem.getBusLineName();
                                        RouteType routeType = new RouteType();
                                        routeType.busId = busLineItem.getBusLineId();
                                        routeType.title = busLineName;
                                        routeType.type = "2";
                                        data.add(routeType);

                                    }
                                    mRouteRecordAdapter.notifyDataSetChanged();
                                }
                            }

                        });


                    } else {
                        if (flagSearch1 && flagSearch2) {
                            data.clear();
                            mRouteRecordAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                //线路搜索
                case 1001:
                    // Same handling as message 1000; the two branches differ only in which
                    // callback posts them.
                    mNoRecord.setVisibility(View.INVISIBLE);
                    if (flagSearch1 && flagSearch2) {
                        mNoRecord.setVisibility(View.VISIBLE);
                    } else {
                        mNoRecord.setVisibility(View.INVISIBLE);
                    }


                    if (data != null) {

                        mRouteRecordAdapter = new RouteRecordAdapter(data);
                        mRoutes.setAdapter(mRouteRecordAdapter);
                        mRouteRecordAdapter.setOnItemClickListener(new RouteRecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                if (data.get(position).type.equals("2")) {
                                    String title = data.get(position).busId;

                                    Intent intent = new Intent(RouteQueryActivity.this, RouteLineActivity.class);
                                    intent.putExtra("station", title);

                                    startActivity(intent);

                                } else if (data.get(position).type.equals("1")) {
                                    hintKbTwo();
                                    List<BusLineItem> busLineItems = data.get(position).busLineItems;
                                    String title = data.get(position).title;
                                    mCacheHelper.cacheString("busstation", title);
                                    mSearchEdit.setText("");
                                    mSearchEdit.setHint(title);
                                    data.clear();
                                    for (int i = 0; i < busLineItems.size(); i++) {
                                        BusLineItem busLineItem = busLineItems.get(i);
                                        String busLineName = busLineItem.getBusLineName();
                                        RouteType routeType = new RouteType();
                                        routeType.busId = busLineItem.getBusLineId();
                                        routeType.title = busLineName;
                                        routeType.type = "2";
                                        data.add(routeType);
                                    }
                                    mRouteRecordAdapter.notifyDataSetChanged();
                                }

                            }
                        });

                    } else {
                        if (flagSearch1 && flagSearch2) {
                            data.clear();
                            mRouteRecordAdapter.notifyDataSetChanged();
                        }
                    }


                    break;
                default:
                    break;
            }
        }
    };
    private boolean flagSearch2 = false;
    private boolean flagSearch1 = false;


    /**
     * Hides the soft keyboard from the focused view's window, and does nothing when no view has
     * focus or the view has no window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_query);
        initUi();
    }

    /**
     * Starts the station search and the line search for one text; both run asynchronously and
     * report to this activity's two callbacks in whichever order they finish.
     */
    private void initSearch(String station) {

        // The line query always uses the prefixed text, but the station query uses a fixed literal
        // when RegularUtils.isInteger accepts the text. For example, "12" searches lines by the
        // prefix plus "12" and searches stations by the literal.
        String lineStion = "太仓" + station;

        String busStation = "";
        if (RegularUtils.isInteger(station)) {
            busStation = "123123";
        } else {

            busStation = "太仓" + station;
        }

        // One dialog is shown for both searches, and each callback dismisses it, so the first
        // response to arrive closes it.
        DialogUtils.ShowProgressDialog("查询中", this);
        BusStationQuery busStationQuery = new BusStationQuery(busStation, "0512");
        // Storing the query before the search starts lets onBusStationSearched recognise its own
        // response.
        mBusStationQuery = busStationQuery;
        busStationQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        BusStationSearch busStationSearch = new BusStationSearch(RouteQueryActivity.this, busStationQuery);
        busStationSearch.setOnBusStationSearchListener(this);
        busStationSearch.searchBusStationAsyn();


        // Assigned to mBusLineQuery for the same stale-response check in onBusLineSearched.
        mBusLineQuery = new BusLineQuery(lineStion, BusLineQuery.SearchType.BY_LINE_NAME, "0512");
        BusLineSearch busLineSearch = new BusLineSearch(RouteQueryActivity.this, mBusLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);
        busLineSearch.searchBusLineAsyn();// 异步搜索公交线路id或者公交线路名字对应的线路详情


    }

    private void initUi() {

        mImbtnBack = (ImageButton) findViewById(R.id.imbtn_back);
        mTitle = (TextView) findViewById(R.id.title);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mImbtnBack.setOnClickListener(this);
        mTitle.setText("线路查询");
        mIvSwitch.setVisibility(View.GONE);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mRoutes = (RecyclerView) findViewById(R.id.rv_route);

        layoutManager = new LinearLayoutManager(this);
        mRoutes.setHasFixedSize(true);
        mRoutes.setLayoutManager(layoutManager);
        mRoutes.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mNoRecord = (TextView) findViewById(R.id.tv_record);

        // Each keystroke triggers a new pair of searches; no delay or batching is applied.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit hides the label and clears the hint. Non-empty text gets a fresh list
                // and new searches, while empty text keeps the old list and starts nothing.
                mNoRecord.setVisibility(View.INVISIBLE);
                mSearchEdit.setHint("");
                if (s.toString().length() > 0) {
                    data = new ArrayList<RouteType>();
                    initSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.imbtn_back:
                hintKbTwo();
                finish();
                break;
        }
    }

    /**
     * Adds one type "1" row per station found, keeping the station's lines for the drill-down, and
     * sets flagSearch1 when the result holds no stations; then it hands the redraw to mHandler.
     */
    @Override
    public void onBusStationSearched(BusStationResult busStationResult, int rCode) {
        DialogUtils.DismissProgressDialog(this);
        // Results of an earlier text are not merged into the current list.
        if (busStationResult != null && !busStationResult.getQuery().equals(mBusStationQuery)) {
            return;
        }
        if (busStationResult != null) {
            List<BusStationItem> busStations = busStationResult.getBusStations();

            int size = busStations.size();
            if (size > 0) {
                // Reset here because a later search may succeed after an earlier empty one left
                // the flag set.
                flagSearch1 = false;

                for (int x = 0; x < size; x++) {
                    BusStationItem busStationItem = busStations.get(x);

                    List<BusLineItem> busLineItems = busStationItem.getBusLineItems();
                    
                    String busStationName = busStationItem.getBusStationName();
                    RouteType routeType = new RouteType();
                    routeType.busLineItems = busLineItems;
                    routeType.title = busStationName;
                    routeType.type = "1";
                    data.add(routeType);
                 

                }

            } else {
                // A null result leaves this flag unchanged; only an empty station list sets it.
                flagSearch1 = true;
            }

        } else {
            // A null result adds no rows and keeps those the line search may already have
            // added.
            if (mRouteRecordAdapter != null) {
                mRouteRecordAdapter.notifyDataSetChanged();
            }
          
        }
        // Posted for null results too, so the handler checks the label again after every response
        // that is not stale.
        mHandler.obtainMessage(1000).sendToTarget();


    }

    /**
     * Follows the station callback for lines: it adds type "2" rows with the line name and id,
     * sets flagSearch2 from whether the result was empty, and posts 1001.
     */
    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
        DialogUtils.DismissProgressDialog(this);
        // Drops responses whose query is no longer the latest mBusLineQuery, so they never add
        // rows to the current list.
        if (busLineResult != null && !busLineResult.getQuery().equals(mBusLineQuery)) {
            return;
        }
        if (busLineResult != null) {
            List<BusLineItem> busLines = busLineResult.getBusLines();

            int size = busLines.size();

            if (size > 0) {
                flagSearch2 = false;
                for (int y = 0; y < size; y++) {
                    RouteType routeType = new RouteType();


                    BusLineItem busLineItem = busLines.get(y);
                    String busLineName = busLineItem.getBusLineName();


                    String busLineId = busLineItem.getBusLineId();
                    routeType.title = busLineName;
                    routeType.busId = busLineId;
                    routeType.type = "2";
                    data.add(routeType);
                }
            } else {
                // Together with flagSearch1, this decides whether the handler shows the no-record
                // label.
                flagSearch2 = true;
            }

        } else {
            if (mRouteRecordAdapter != null) {
                mRouteRecordAdapter.notifyDataSetChanged();
            }
           
        }
        mHandler.obtainMessage(1001).sendToTarget();


    }
}
