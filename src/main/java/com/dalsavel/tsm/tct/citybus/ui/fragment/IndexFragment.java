/*
 * Builds the home screen of the bus-card app: a top banner, a second advert banner, a paged news
 * list, a grid of eight service entries, a share button and a route search field. onCreateView
 * sends requests through a presenter from PresenterManager, and each reply comes back in
 * receiveMsgPresenter, chosen by its "presenter to ui" string. Banner replies are saved in the
 * activity's cache as comma-joined strings, and the banner setup methods then read that cache
 * back, so the cache is the state shared between request and display. The "more" button and the
 * "1034" reply share the paging fields pageNum, totalPage and totalCount. onStart and onStop start
 * and stop the banners' auto-turning, using the image lists that onCreateView built.
 */
package com.dalsavel.tsm.tct.citybus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.adapter.NewsColumnsAdapter;
import com.dalsavel.tsm.tct.citybus.convenientbanner.ConvenientBanner;
import com.dalsavel.tsm.tct.citybus.convenientbanner.holder.BannerHolderView;
import com.dalsavel.tsm.tct.citybus.convenientbanner.holder.CBViewHolderCreator;
import com.dalsavel.tsm.tct.citybus.convenientbanner.listener.OnItemClickListener;
import com.dalsavel.tsm.tct.citybus.frame.BasePresenter;
import com.dalsavel.tsm.tct.citybus.frame.IView;
import com.dalsavel.tsm.tct.citybus.frame.PresenterManager;
import com.dalsavel.tsm.tct.citybus.presenter.BehaviorRecordPresenter;
import com.dalsavel.tsm.tct.citybus.presenter.LoginActivityPresenter;
import com.dalsavel.tsm.tct.citybus.struct.AdvertInfosBean;
import com.dalsavel.tsm.tct.citybus.struct.ListNewsBean;
import com.dalsavel.tsm.tct.citybus.struct.PicInfosBean;
import com.dalsavel.tsm.tct.citybus.ui.AdvanceActivity;
import com.dalsavel.tsm.tct.citybus.ui.CardQueryActivity;
import com.dalsavel.tsm.tct.citybus.ui.LoginActivity;
import com.dalsavel.tsm.tct.citybus.ui.MainActivity;
import com.dalsavel.tsm.tct.citybus.ui.NewsActivity;
import com.dalsavel.tsm.tct.citybus.ui.QRCodeRegistActivity;
import com.dalsavel.tsm.tct.citybus.ui.RechargeOneActivity;
import com.dalsavel.tsm.tct.citybus.ui.RouteQueryActivity;
import com.dalsavel.tsm.tct.citybus.ui.SalesNetworkActivity;
import com.dalsavel.tsm.tct.citybus.ui.ScanQRCodeActivity;
import com.dalsavel.tsm.tct.citybus.utils.ConfigParameter;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter answers through receiveMsgPresenter, the IView callback. Every request here is a
 * Message whose bundle names the request under "ui to presenter".
 */
public class IndexFragment extends BaseFragment implements IView {
    private ConvenientBanner topBanner;
    private ConvenientBanner advertBanner;
    private GridView business_gv;
    private GridView appreciation_gv;
    private BasePresenter mBasePresenter;

    private ArrayList<String> topBannerImageUrls;
    private ArrayList<String> advertImageUrls;
    private RecyclerView mAdver;
    /**
     * Set in onAttach by a cast, so attaching this fragment to any context that is not a
     * MainActivity throws ClassCastException. It supplies the cache, message building, dialogs and
     * intents.
     */
    MainActivity activity;

    private UMShareListener mShareListener;
    private ShareAction mShareAction;
    private String mServicePhone;
    private TextView mCity;

    /**
     * Both stay null until initLocation runs. startLocation dereferences locationClient and
     * locationOption, so initLocation must be called before it.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * iconBus and iconBusName are parallel arrays of eight entries each, and loadData pairs them
     * by index. The grid click handler relies on this order: position 0 is scan-to-ride, 1 is
     * route query, 2 is recharge, 5 is card query, 6 is service points and 7 is contact service.
     */
    private int[] iconBus = new int[]{
            R.mipmap.qrcode, R.mipmap.icon_path,
            R.mipmap.recharge, R.mipmap.sharerecharge,
            R.mipmap.icon_rechargerecord,  R.mipmap.query, R.mipmap.carding,
            R.mipmap.service};
    private String[] iconBusName = new String[]{
            "扫码乘车", "线路查询",
            "卡片充值", "共享充值",
            "卡片申请", "卡片查询",
            "服务网点", "联系客服"
    };

    /**
     * Starts at 1 for the first request from initNews. The more button raises it by one before it
     * decides whether to ask for the next page.
     */
    private int pageNum = 1;
    private Button mMore;
    private NewsColumnsAdapter newsColumnsAdapter;
    /**
     * Both are filled from each "1034" reply. totalPage comes from the reply's "pageNo" value and
     * totalCount from its "totalCount" value.
     */
    private int totalPage;
    private int totalCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. mBasePresenter must exist before the requests below use it. initUI
        // must run first so that mMore and mAdver are set before a "1034" response arrives. Both
        // banner setups must run before onStart, which reads topBannerImageUrls and advertImageUrls.
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        mBasePresenter = PresenterManager.getPresenter(this, LoginActivityPresenter.class);
        initUI(view);
        initRouteSearch(view);
        advanceLogin();
        getAdvert();
        initNews();
        initTopBanner();
        initAdvertBanner();
        initGridView(view);
        initShare(view);
        return view;
    }

    /**
     * Requests a page of news ("1034"). It builds its own bundle because the request also needs
     * pageNum, which is 1 when this runs from onCreateView.
     */
    private void initNews() {
        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        bundle.putInt("pageNum", pageNum);
        bundle.putString("ui to presenter", "1034");
        msg.setData(bundle);
        mBasePresenter.sendSyncMsgPresenter(msg);
    }

    /**
     * Requests the second banner's adverts ("1036"). The reply is cached under "url" and
     * "out_url", and then initAdvertBanner rebuilds that banner.
     */
    private void getAdvert() {
        Message msg = activity.getSendMessage("ui to presenter", "1036");
        mBasePresenter.sendSyncMsgPresenter(msg);
    }

    private void initUI(View view) {
        // mCacheHelper is inherited from BaseFragment and may be null here. In that case
        // mServicePhone stays null.
        if (null != mCacheHelper) {
            mServicePhone = mCacheHelper.getCacheString("servicePhone");
        }
        mCity = (TextView) view.findViewById(R.id.tv_city);
        topBanner = (ConvenientBanner) view.findViewById(R.id.index_imageView_pager);
        advertBanner = (ConvenientBanner) view.findViewById(R.id.img_viewpager);
        mAdver = (RecyclerView) view.findViewById(R.id.rv_adver);
        mMore = (Button) view.findViewById(R.id.bt_more);

        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pageNum is raised even when no request follows. The test assumes five items per
                // page. With totalCount 12: pageNum 2 gives 5 < 12 and asks for page 2, pageNum 3
                // gives 10 < 12 and asks for page 3, and pageNum 4 gives 15 < 12, which is false,
                // so nothing is sent.
                pageNum++;
                int anInt = Integer.valueOf(totalCount).intValue();
                if ((pageNum - 1) * 5 < anInt) {
                    // The dialog stays up until the next reply of any kind, because
                    // receiveMsgPresenter dismisses it first.
                    DialogUtils.ShowProgressDialog("加载中....", activity);
                    Bundle bundle = new Bundle();
                    Message msg = Message.obtain();
                    bundle.putInt("pageNum", pageNum);
                    bundle.putString("ui to presenter", "1034");
                    msg.setData(bundle);
                    mBasePresenter.sendSyncMsgPresenter(msg);
                }
            }
        });
    }

    /**
     * Reads the cached "url" and "out_url" strings and turns each into a list by splitting on
     * commas. String.split drops trailing empty strings, so the cached "a,b," becomes [a, b]. Runs
     * once from onCreateView and again after each "1036" reply, and each run replaces
     * advertImageUrls.
     */
    private void initAdvertBanner() {
        String urls = activity.mCacheHelper.getCacheString("url");
        String out_url = activity.mCacheHelper.getCacheString("out_url");
        advertImageUrls = new ArrayList<>();
        final ArrayList<String> linkUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(urls)) {
            String[] split = urls.split(",");
            for (int i = 0; i < split.length; i++) {
                advertImageUrls.add(split[i]);
            }
        } else {
            // With nothing cached there is a single default image, so onStart will not start
            // auto-turning this banner, which needs two pages or more.
            advertImageUrls.add("http://test.app.example:8008/unionApp/img/advertisement.png");
        }

        if (!TextUtils.isEmpty(out_url)) {
            String[] split = out_url.split(",");
            for (int i = 0; i < split.length; i++) {
                linkUrls.add(split[i]);
            }
        }

        // The creator builds a new BannerHolderView for each page. The banner shows one page per
        // entry of advertImageUrls.
        advertBanner
                .setPages(new CBViewHolderCreator<BannerHolderView>() {
                    @Override
                    public BannerHolderView createHolder() {
                        return new BannerHolderView(activity);
                    }
                }, advertImageUrls);

        advertBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // linkUrls can be shorter than advertImageUrls, for example when out_url is empty while the
                // default picture is shown. The size check keeps linkUrls.get(position) in range, and
                // a click on a page without a link does nothing.
                if (advertImageUrls.size() > 0 && linkUrls.size() > position) {
                    if (linkUrls.size() > 0 && !"null".equals(linkUrls.get(position)) && !"null/".equals(linkUrls.get(position)) && !"/".equals(linkUrls.get(position))) {
                        Intent intent = new Intent(getActivity(), AdvanceActivity.class);
                        intent.putExtra("out_urls", linkUrls.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * TYPE_NULL keeps the soft keyboard from opening. The field acts only as a button that opens
     * RouteQueryActivity.
     */
    private void initRouteSearch(View view) {
        EditText searchEdit = (EditText) view.findViewById(R.id.search_edit);
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RouteQueryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for the balance ("1028") only when the cached "loginStatus" is true.
     * receiveMsgPresenter has no branch for this reply, so on return only the progress dialog
     * dismissal runs.
     */
    private void getBalance() {
        if (mCacheHelper.getCacheBoolean("loginStatus")) {
            Message msg = activity.getSendMessage("ui to presenter", "1028");
            mBasePresenter.sendSyncMsgPresenter(msg);
        }
    }

    /**
     * Its reply carries "picInfos", which the "advancelogin" branch of receiveMsgPresenter turns
     * into the top banner's cached image and link strings.
     */
    private void advanceLogin() {
        Message msg = activity.getSendMessage("ui to presenter", "advancelogin");
        mBasePresenter.sendSyncMsgPresenter(msg);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        // A reply must carry "presenter to ui". A switch on a null String throws
        // NullPointerException. The progress dialog is dismissed before the switch, for every
        // reply, whether or not one was shown.
        Bundle bundle = msg.getData();
        String value = bundle.getString("presenter to ui");
        DialogUtils.DismissProgressDialog(activity);
        switch (value) {
            case "advancelogin":
                ArrayList<PicInfosBean> picInfos = bundle.getParcelableArrayList("picInfos");
                // Each picture adds its link and a comma. Two pictures a and b give "a,b,". A null
                // list leaves "", and initTopBanner treats that as empty and uses its three
                // fallback images.
                String urls = "";
                String out_urls = "";
                if (null != picInfos) {
                    for (int i = 0; i < picInfos.size(); i++) {
                        PicInfosBean picInfosBean = picInfos.get(i);
                        String pic_link = picInfosBean.pic_link;
                        urls = urls + pic_link + ",";
                        // A null pic_outlink is appended as the text "null", so the click lists
                        // skip entries equal to "null", "null/" or "/" rather than opening them.
                        String out_pic_link = picInfosBean.pic_outlink;
                        out_urls = out_urls + out_pic_link + ",";
                    }
                }
                // The keys "urls" and "out_urls" must match what initTopBanner reads. The
                // second banner uses the different keys "url" and "out_url".
                activity.mCacheHelper.cacheString("urls", urls);
                activity.mCacheHelper.cacheString("out_urls", out_urls);
                // Rebuilds the top banner at once from the strings just cached.
                initTopBanner();
                break;
            case "1036":
                ArrayList<AdvertInfosBean> advertInfos = bundle.getParcelableArrayList("list");
                // Same joining as above. For two adverts p1 and p2 this caches "p1,p2,". A null
                // url field is appended as the text "null", which the click handler skips.
                String picture = "";
                String out_url = "";
                if (null != advertInfos) {
                    for (int i = 0; i < advertInfos.size(); i++) {
                        AdvertInfosBean advertInfo = advertInfos.get(i);
                        String pic_link = advertInfo.picture;
                        picture = picture + pic_link + ",";
                        String out_url_link = advertInfo.url;
                        out_url = out_url + out_url_link + ",";
                    }
                }
                activity.mCacheHelper.cacheString("url", picture);
                activity.mCacheHelper.cacheString("out_url", out_url);
                initAdvertBanner();
                break;
            case "1034":
                // Both values are parsed before the status check. A reply with a missing or
                // non-numeric "totalCount" or "pageNo" throws NumberFormatException, even when its
                // status is not "0".
                String statusCode = bundle.getString("respStatus");
                String pageNo = bundle.getString("pageNo");
                totalCount = Integer.parseInt(bundle.getString("totalCount"));
                totalPage = Integer.parseInt(pageNo);
                if ("0".equals(statusCode)) {
                    List<ListNewsBean> listNewsBean = bundle.getParcelableArrayList("list");
                    // An empty or missing list leaves the more button and the adapter as they
                    // were.
                    if (listNewsBean != null && listNewsBean.size() != 0) {
                        // For example, with totalPage 3, the button shows after pages 1 and 2 and
                        // hides once pageNum reaches 3.
                        if (pageNum < totalPage) {
                            mMore.setVisibility(View.VISIBLE);
                        } else {
                            mMore.setVisibility(View.GONE);
                        }
                        // Only the first page sets the layout manager, the adapter and the
                        // divider. Later pages are appended with addItem, so the divider
                        // decoration is added only once.
                        if (newsColumnsAdapter == null) {
                            mAdver.setLayoutManager(new LinearLayoutManager(activity));
                            newsColumnsAdapter = new NewsColumnsAdapter(listNewsBean, activity);
                            mAdver.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                            mAdver.setAdapter(newsColumnsAdapter);
                        } else {
                            newsColumnsAdapter.addItem(listNewsBean);
                        }
                        // Set again on every page. getItem(position) reads the adapter's current
                        // list, so appended items open with their own newsId.
                        newsColumnsAdapter.setOnItemClickListener(new NewsColumnsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(activity, NewsActivity.class);
                                intent.putExtra("newsId", newsColumnsAdapter.getItem(position).newsId);
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Builds a share board with seven entries. A platform click shares a web link, with a title
     * and thumbnail, to that platform, and mShareListener reports the result. The icon's listener
     * reads mShareAction at click time, by which point this method has assigned it.
     */
    private void initShare(View view) {
        ImageView mIvshare = (ImageView) view.findViewById(R.id.iv_share);
        mIvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "001");
                mShareAction.open();
            }
        });
        mShareListener = new IndexFragment.CustomShareListener(activity);
        mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The two copy entries only show a toast and share nothing.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                            Toast.makeText(activity, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            Toast.makeText(activity, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // The link and title come from ConfigParameter. The description is a
                            // run of spaces, not an empty string.
                            UMWeb web = new UMWeb(ConfigParameter.getShareContentUrl(activity));
                            web.setTitle(ConfigParameter.getShareTitle(activity));//标题
                            web.setDescription("       ");//描述
                            UMImage image = new UMImage(activity, R.mipmap.sharepic);//资源文件
                            web.setThumb(image);  //缩略图
                            new ShareAction(activity)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                });
    }

    /**
     * SimpleAdapter binds each map's "image" value to R.id.image and its "text" value to R.id.text
     * in item_index, one cell per entry from loadData.
     */
    private void initGridView(View view) {
        business_gv = (GridView) view.findViewById(R.id.business_gv);
        ArrayList<Map<String, Object>> data_list1 = new ArrayList<Map<String, Object>>();
        loadData(data_list1);
        String[] from = {"image", "text"};
        SimpleAdapter simpleAdapter1 = new SimpleAdapter(
                activity, data_list1, R.layout.item_index, from, new int[]{R.id.image, R.id.text});
        business_gv.setAdapter(simpleAdapter1);
        business_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Card query (5) and route query (1) open without login. All other positions need
                // the cached "loginStatus"; without it they open LoginActivity.
                if (position == 5) {
                    Intent intent = new Intent(activity, CardQueryActivity.class);
                    startActivity(intent);
                } else if (position == 1) {
                    behaviorRecord("8");
                    MobclickAgent.onEvent(activity, "018");
                    Intent intent = new Intent(activity, RouteQueryActivity.class);
                    startActivity(intent);
                } else if (mCacheHelper.getCacheBoolean("loginStatus")) {
                    switch (position) {
                        case 0:
                            MobclickAgent.onEvent(activity, "015");
                            String virtualCardNumber = activity.mCacheHelper.getCacheString("VirtualCardNumber");
                            // A card number that is empty or the text "null" means no virtual card
                            // yet, so the user goes to registration instead of scanning.
                            if (!TextUtils.isEmpty(virtualCardNumber) && !virtualCardNumber.equals("null")) {
                                Intent intent = new Intent(activity, ScanQRCodeActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, QRCodeRegistActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            MobclickAgent.onEvent(activity, "009");
                            Intent intent = new Intent(activity, RechargeOneActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            Toast.makeText(activity, "功能开发中...", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            // Sends the "1080" request and still shows the in-development toast.
                            // receiveMsgPresenter has no branch for its reply.
                            Message message = activity.getSendMessage("ui to presenter", "1080");
                            mBasePresenter.sendSyncMsgPresenter(message);
                            MobclickAgent.onEvent(activity, "002");
                            Toast.makeText(activity, "功能开发中...", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            MobclickAgent.onEvent(activity, "017");
                            Intent intent1 = new Intent(activity, SalesNetworkActivity.class);
                            startActivity(intent1);
                            break;
                        case 7:
                            MobclickAgent.onEvent(activity, "035");
                            String servicePhone = activity.mCacheHelper.getCacheString("servicePhone");
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call. The number is read from the cache
                            // at click time, not from mServicePhone.
                            Intent intent2 = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + servicePhone);
                            intent2.setData(data);
                            startActivity(intent2);
                            break;
                    }
                } else {
                    //跳转到登录界面
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Records a user action through BehaviorRecordPresenter as request "1029", with the action
     * code under "behavior". The route query entry sends "8".
     */
    protected void behaviorRecord(String behavior) {
        BasePresenter presenter = PresenterManager.getPresenter(this, BehaviorRecordPresenter.class);
        Message msg = activity.getSendMessage("ui to presenter", "1029");
        msg.getData().putString("behavior", behavior);
        presenter.sendSyncMsgPresenter(msg);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Sets up the client with the options from getDefaultOption and the listener below.
        // startLocation must run afterwards for updates to arrive.
        locationClient = new AMapLocationClient(activity);
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * A successful fix caches the city name under "city". A failed fix builds error text in sb,
     * which is not shown or stored. In both cases the mCity label gets the same fixed text, so the
     * located city reaches only the cache.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    // 定位成功回调信息，设置相关消息
                    String address = location.getCity();
                    mCacheHelper.cacheString("city",address);
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }
                mCity.setText("太仓市");
                sb.toString();
            }
        }
    };

    /**
     * 开始定位
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy location with a 2000 ms interval and a 30000 ms network
        // timeout. setNeedAddress(true) is what lets getCity return a value in the listener.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间为30秒
        mOption.setInterval(2000);//可选，设置定位间隔为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // Called on the class itself, not on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }


    /**
     * Adds one map per icon, with keys matching the "from" array in initGridView. Both arrays have
     * eight entries, so the grid gets eight cells.
     */
    private void loadData(ArrayList<Map<String, Object>> data_list1) {
        for (int i = 0; i < iconBus.length; i++) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("image", iconBus[i]);
            map1.put("text", iconBusName[i]);
            data_list1.add(map1);
        }
    }

    /**
     * Works like initAdvertBanner but with the keys "urls" and "out_urls", three fallback images
     * and a centred page indicator. It runs from onCreateView and again after each "advancelogin"
     * reply, and each run replaces topBannerImageUrls and the click lists.
     */
    private void initTopBanner() {
        String urls = activity.mCacheHelper.getCacheString("urls");
        String out_urls = activity.mCacheHelper.getCacheString("out_urls");
        topBannerImageUrls = new ArrayList<>();
        final ArrayList<String> linkUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(urls)) {
            String[] split = urls.split(",");
            for (int i = 0; i < split.length; i++) {
                topBannerImageUrls.add(split[i]);
            }
        } else {
            // Without cached links, the top banner falls back to three fixed images. In that case
            // linkUrls is empty, so clicks open nothing.
            topBannerImageUrls.add("https://www.app.example/unionApp/img/pingdingshan10.png");
            topBannerImageUrls.add("https://www.app.example/unionApp/img/pingdingshan11.png");
            topBannerImageUrls.add("https://www.app.example/unionApp/img/pingdingshan12.png");
        }

        if (!TextUtils.isEmpty(out_urls)) {
            String[] split = out_urls.split(",");
            for (int i = 0; i < split.length; i++) {
                linkUrls.add(split[i]);
            }
        }

        // The two indicator images are the normal and the focused page dot.
        topBanner
                .setPages(new CBViewHolderCreator<BannerHolderView>() {
                    @Override
                    public BannerHolderView createHolder() {
                        return new BannerHolderView(activity);
                    }
                }, topBannerImageUrls).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        topBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Like the second banner: only positions that have an entry in linkUrls,
                // other than "null", "null/" or "/", open AdvanceActivity.
                if (topBannerImageUrls.size() > 0 && linkUrls.size() > position) {
                    if (linkUrls.size() > 0 && !"null".equals(linkUrls.get(position)) && !"null/".equals(linkUrls.get(position)) && !"/".equals(linkUrls.get(position))) {
                        Intent intent = new Intent(getActivity(), AdvanceActivity.class);
                        intent.putExtra("out_urls", linkUrls.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needs the lists built in onCreateView; if they are null this throws
        // NullPointerException. A single page does not turn. The top banner turns every 4000 ms
        // and the advert banner every 2000 ms; the three top fallback images do turn.
        if (topBannerImageUrls.size() >= 2) {
            topBanner.startTurning(4000);
        }
        if (advertImageUrls.size() >= 2) {
            advertBanner.startTurning(2000);
        }

    }

    // 停止自动翻页
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so the banners do not turn while the fragment is not visible.
        topBanner.stopTurning();
        advertBanner.stopTurning();
    }

    @Override
    public void onFirstUserVisible() {
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {
    }

    /**
     * Asks for the balance again each time the page becomes visible, and only when logged in (see
     * getBalance).
     */
    @Override
    public void onUserVisible() {
        getBalance();
    }

    /**
     * Holds the activity through a WeakReference. After the activity has been collected, get()
     * returns null, and that null is what these toasts receive.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<MainActivity> mActivity;

        private CustomShareListener(MainActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A save to WeChat favourites gets its own message. A share to any platform in the
            // list below gets no success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same platform list as onResult. Only platforms outside it get the failure toast
            // and a debug log of the error message.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦",
                        Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Every platform gets the cancel toast, with no exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了",
                    Toast.LENGTH_SHORT).show();

        }
    }

}
