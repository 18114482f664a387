/*
 * Gives screen presenters a shared base that carries messages between a view and background work
 * and sends network requests. Messages passed to sendMessage run through onSyncMessage on the one
 * SyncThread that every presenter shares. Messages posted to mainHandler reach the view through
 * dispatchToView on the main looper. Requests built by the send methods report back through
 * netCallback: ResponseParser turns the body into an object, a null response ends in a toast or is
 * dropped silently, and any other result goes to the subclass's handleResponse. clearReferences
 * cuts the links to the view, the handlers and the callback.
 */
package com.dalsavel.tsm.tct.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.android.citylink.syncnetwork.net.NetCallback;
import com.android.citylink.syncnetwork.net.NetClient;
import com.android.citylink.syncnetwork.net.NetworkManager;
import com.android.citylink.syncnetwork.net.NetworkResult;
import com.android.citylink.syncnetwork.request.FormRequest;
import com.android.citylink.syncnetwork.request.TextRequest;
import com.android.citylink.syncnetwork.request.XmlMessage;
import com.dalsavel.tsm.blecitycard.core.BleCardFacade;
import com.dalsavel.tsm.blecitycard.core.CardHandlerBase;
import com.dalsavel.tsm.tct.citybus.utils.AppPrefs;
import com.dalsavel.tsm.tct.citybus.utils.LogUtil;
import com.dalsavel.tsm.tct.citybus.utils.DialogUtil;
import com.fenvator.cardnfc.CardNfcHelper;
import com.fenvator.cardnfc.NfcCardHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public abstract class BasePresenter  implements Presenter
{

    protected final String TAG = getClass().getSimpleName();

    /**
     * Bundle key that buildMessage pairs with a payload string; parseResponse uses it with
     * REQUEST_NET_EXCEPTION to tell the view that a request returned no body.
     */
    public static final String PRESENTER_TO_UI = "presenter to ui";

    public static final String UI_TO_PRESENTER = "ui to presenter";

    public static final String REQUEST_NET_EXCEPTION = "request_net_exception";

    protected AppPrefs appPrefs = null;

    private PresenterView view = null;

    protected Handler syncHandler = null;

    protected Handler mainHandler = null;

    protected Context appContext = null;

    /**
     * Request identifiers whose failure should not raise the network-busy toast. The first time a
     * null response matches an entry, onResult removes that entry, so each entry silences one
     * failure and duplicates silence one failure each.
     */
    public ArrayList<String> pendingRequests = null;

    public static final String NETWORK_BUSY_MSG = "网络繁忙,请稍后重试！";

    public BasePresenter(Context context, PresenterView view)
    {
        this.view = view;
        pendingRequests = new ArrayList<>();
        // Keeps the application context rather than the one passed in, so appContext, which
        // showToast uses, outlives any short-lived context given here.
        appContext = context.getApplicationContext();
        appPrefs = AppPrefs.getInstance(context);
        // Starts the shared thread if needed and binds syncHandler to its looper, blocking until
        // that looper exists; sendMessage relies on this having run.
        initSyncThread();

        mainHandler = new Handler(context.getMainLooper())
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                dispatchToView(msg);

            }
        };

        // netClient's null field initializer runs before this constructor body, so this assignment
        // is the value that remains.
        netClient = NetworkManager.getClient(context);
    }

    @Override
    public void sendMessage(Message msg)
    {
        // Once clearReferences has nulled syncHandler, messages are dropped instead of throwing.
        if (this.syncHandler != null) this.syncHandler.sendMessage(msg);
    }

    @Override
    public abstract Object parseMessage(Message msg);

    protected void dispatchToView(Message msg)
    {
        // Runs on the main looper through mainHandler; after clearReferences the message is only
        // logged.
        if (view != null) view.receiveMsgPresenter(msg);
        else LogUtil.log(" mIView  is  null " + getClass().getSimpleName());
    }

    private void initSyncThread()
    {
        // SyncThread is a process-wide singleton, so only the first presenter starts it. Later
        // presenters reuse its looper, and onSyncMessage calls from all presenters run one at a
        // time on that single thread.
        if (!SyncThread.getInstance().isAlive()) SyncThread.getInstance().start();
        syncHandler = new Handler(SyncThread.getInstance().getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                onSyncMessage(msg);
            }
        };
    }

    public abstract void onSyncMessage(Message msg);

    public NetClient netClient = null;

    NetCallback netCallback = new NetCallback()
    {

        @Override
        public Object handleResult(String body, int requestId)
        {
            return getResult(body, requestId);
        }

        @Override
        public Object parseResponse(String body, String type, int resultCode)
        {
            // The identifier is removed from the client first, so it is cleared even when the body
            // is null.
            netClient.removeRequest(type);
            // clearReferences nulls view and mainHandler together, so checking view also keeps
            // mainHandler from being used after cleanup.
            if (body == null && view!=null)
            {
                Message msg = buildMessage(PRESENTER_TO_UI, REQUEST_NET_EXCEPTION);
                msg.getData().putString("requestid", type);
                mainHandler.sendMessage(msg);
            }
            // A null body is still passed on; the parser returns null for it.
            return ResponseParser.getInstance().parse(body, type, resultCode);
        }

        @Override
        public void onResult(NetworkResult result)
        {
            // A null response means nothing was parsed. DialogUtil.dismiss is called, and the
            // network-busy toast is shown unless the request's identifier is found in
            // pendingRequests.
            if(result.getResponse() == null)
            {
                DialogUtil.dismiss();
                boolean showToast = true;
                if(pendingRequests != null)
                {
                    for(String requestId:pendingRequests)
                    {
                        if(result.getRequestId().equals(requestId))
                        {
                            // The break right after the removal stops the for-each before the
                            // iterator advances over the changed list, so no
                            // ConcurrentModificationException is thrown.
                            pendingRequests.remove(requestId);
                            showToast = false;
                            break;
                        }
                    }
                }
                if(showToast)
                {
                    showToast(NETWORK_BUSY_MSG);
                }
            }
            else
            {
                LogUtil.log("ResponseNetResultUI -- stratus code =  " + result.getStatusCode());

                handleResponse(result);
            }
        }

    };

    /**
     * Default value that netCallback.handleResult returns; subclasses may override it to map a
     * body and request id to their own result.
     */
    public Object getResult(String body, int requestId)
    {
        return "";
    }

    public abstract void handleResponse(NetworkResult jsonObject);

    protected String buildRequestXml(XmlMessage noticeResHandler)
    {
        // Builds the namespace and schema declarations that toXml receives together with the cld:
        // element prefix.
        String namespace = " xmlns:cld=\"http://www.transit.example/tsm/\"";
        namespace += " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ";
        namespace += " xsi:schemaLocation=\"http://www.transit.example..\\xsds\\online-resp.xsd\"";
        return noticeResHandler.toXml("cld:", namespace);
    }

    protected void sendPostRequest(String url, String identifier, String requestXml)
    {
        // Sends requestXml as the raw body. sendPutRequest is identical except that it uses method
        // code 3 instead of 1.
        TextRequest postRequest = new TextRequest(url, netCallback, identifier, 0);
        postRequest.setMethod(1);
        postRequest.setBody(requestXml);
        netClient.addRequest(postRequest);
        LogUtil.log(url + "\n" + requestXml);
    }

    protected void sendPostRequestWithParams(String url, String identifier, ArrayList<NameValuePair> pairs)
    {
        // Form variant: the pairs become request parameters instead of a body. Unlike the put form
        // variant, this one writes nothing to the log.
        FormRequest getRequest = new FormRequest(url, netCallback, identifier, 0);
        getRequest.setMethod(1);
        getRequest.setParams(pairs);
        netClient.addRequest(getRequest);
    }

    protected void sendPutRequest(String url, String identifier, String requestXml)
    {
        TextRequest postRequest = new TextRequest(url, netCallback, identifier, 0);
        postRequest.setMethod(3);
        postRequest.setBody(requestXml);
        netClient.addRequest(postRequest);
        LogUtil.log(url + "\n" + requestXml);
    }

    protected void sendPutRequestWithParams(String url, String identifier, ArrayList<NameValuePair> pairs)
    {
        FormRequest getRequest = new FormRequest(url, netCallback, identifier, 0);
        getRequest.setMethod(3);
        getRequest.setParams(pairs);
        netClient.addRequest(getRequest);
        LogUtil.log(url + "\n" + pairs);
    }

    protected void showToast(String msg)
    {
        Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public Message buildMessage(String dir, String data)
    {
        // Message.obtain may return a pooled message. The new Bundle holds one entry, with the
        // direction string as key and the data as value.
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString(dir, data);
        message.setData(bundle);
        return message;
    }

    public NfcCardHandler getNfcModule()
    {
        return (CardNfcHelper.isNfcReady() || CardNfcHelper.isSeReady()) ? CardNfcHelper.getHandler() : null;
    }

    public Bundle invokeNfc(String[] args)
    {
        NfcCardHandler nfcModule = getNfcModule();
        // When no NFC or secure-element handler is ready, the caller gets an empty Bundle rather
        // than null, so a missing key means no result.
        return nfcModule != null ? nfcModule.execute(args).getData() : (new Bundle());
    }

    public CardHandlerBase getBleModule()
    {
        return BleCardFacade.getCardHandler();
    }

    public Bundle invokeBle(String[] args)
    {
        CardHandlerBase bleModule = getBleModule();
        // Same contract as invokeNfc: an empty Bundle when BleCardFacade supplies no handler.
        return bleModule != null ? bleModule.execute(args).getData() : new Bundle();
    }

    public void clearReferences()
    {
        // After this call, sendMessage drops messages, dispatchToView only logs, and parseResponse
        // no longer posts its failure message.
        netCallback = null;
        syncHandler = null;
        mainHandler = null;
        view = null;
    }
}
