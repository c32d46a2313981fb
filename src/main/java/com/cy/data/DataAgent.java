/*
 * Sends lifecycle calls, analytics switches and purchases straight to Analytics, and turns each
 * tracked event into one GET request. trackEvent, trackSelfEvent and trackTaskEvent each build a
 * string map and hand it to send. send builds the three shared parameter objects from AppStart.app
 * if initData has not run, refreshes them, and packs the name, params, a timestamp and their
 * public fields into one JSON object. The URL is built on the caller's thread. Only the request
 * runs on the single worker, so requests leave in the order send was called. Failures at either
 * stage are logged and never reach the caller.
 */
package com.cy.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cy.data.analysis.Analytics;
import com.cy.data.analysis.PurchaseCallBack;
import com.cy.data.params.AppParams;
import com.cy.data.params.ClientInfo;
import com.cy.data.params.NetworkInfo;
import com.cy.data.params.PurchaseData;
import com.cy.data.statistics.net.HttpRequest;
import com.cy.data.utils.YiException;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The data module: lifecycle and switches to Analytics, purchases to the Adjust verification, and
 * events (the host's, the self ads' and the tasks') to the SDK's server, one at a time off the
 * main thread: GET http://DOMAIN/v3/synseed/event/1/APP_KEY/package?d={"event","params","time",
 * "app","client","network"} (the last three: AppParams, ClientInfo, NetworkInfo).
 */
public class DataAgent {
    /**
     * One worker thread runs queued sends one after another in submit order; nothing here shuts it
     * down.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Null until initData or the first send; send reads all three, so they are always built
     * together.
     */
    private static AppParams appParams;
    private static ClientInfo clientInfo;
    private static NetworkInfo networkInfo;

    public static void initInApplication(Application application) {
        Analytics.initSwitches();
    }

    /**
     * Rebuilds all three objects from the given context; if it is never called, send calls it with
     * AppStart.app instead.
     */
    public static void initData(Context context) {
        appParams = new AppParams(context);
        clientInfo = new ClientInfo(context);
        networkInfo = new NetworkInfo(context);
    }

    public static void onCreate(Activity activity) {
        Analytics.init(activity);
    }

    public static void onResume(Activity activity) {
        Analytics.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Analytics.onPause(activity);
    }

    public static void onExit(Context context) {
        Analytics.onExit(context);
    }

    public static void initUmAnalytics(Context context, int type) {
        Analytics.setUmengAnalyticsType(type);
    }

    public static void initFbAnalySwitch(Context context, boolean open) {
        Analytics.setFacebookCollectionEnabled(open);
    }

    public static void initGaAnalySwitch(Context context, boolean open) {
        Analytics.setGameAnalyticsCollectionEnabled(open);
    }

    public static void verifyPurchase(PurchaseData purchase, PurchaseCallBack callBack) {
        Analytics.trackPurchase(purchase, callBack);
    }

    /**
     * Only the name is checked: a null or empty name throws before anything is queued. A null
     * params map is sent as an empty JSON object.
     */
    public static void trackEvent(String name, Map<String, String> params) throws YiException {
        if (TextUtils.isEmpty(name)) {
            throw new YiException("event name is empty");
        }
        send(name, params);
    }

    public static void trackSelfEvent(String event, String res, String placement, String adtype, String pkgname, String pubid, String source) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("res", res);
        params.put("placement", placement);
        params.put("adtype", adtype);
        params.put("pkgname", pkgname);
        params.put("pubid", pubid);
        params.put("source", source);
        send(event, params);
    }

    /**
     * Always sent under the event name "task", with each argument under a snake_case key, e.g.
     * idType as id_type.
     */
    public static void trackTaskEvent(String enter, String idType, String page, String taskId, String targetId, String operatorType, String adPubId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("enter", enter);
        params.put("id_type", idType);
        params.put("page", page);
        params.put("task_id", taskId);
        params.put("target_id", targetId);
        params.put("operator_type", operatorType);
        params.put("ad_pubid", adPubId);
        send("task", params);
    }

    private static void send(String name, Map<String, String> params) {
        try {
            if (appParams == null) {
                initData(AppStart.app);
            }
            // Identity, client and network facts are refreshed on each send, so an event carries
            // the values from when it was tracked, not from when the worker sends it.
            appParams.initIdentity();
            clientInfo.refreshInfo();
            networkInfo.refresh();
            JSONObject event = new JSONObject();
            event.put("event", name);
            event.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
            // Milliseconds since the epoch, taken on the caller's thread, so an event that waits
            // in the queue keeps the time it happened.
            event.put("time", System.currentTimeMillis());
            event.put("app", fields(appParams));
            event.put("client", fields(clientInfo));
            event.put("network", fields(networkInfo));
            // The whole JSON text is URL-encoded as UTF-8 into the single query parameter d. The
            // URL is fixed before queuing, so later changes to SdkConfig do not touch an event
            // already queued.
            final String url = SdkConfig.buildSynseedUrl(SdkConfig.domain, "event", SdkConfig.appKey, AppStart.app.getPackageName())
                    + "?d=" + URLEncoder.encode(event.toString(), "UTF-8");
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The response body is read and discarded.
                        HttpRequest.getInstance().get(url);
                    } catch (Exception e) {
                        // A failed request is logged and dropped, with no retry.
                        AppLog.logError("event send error", e);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the event (JSON, encoding, init) is logged with the event
            // name, and that event is not queued.
            AppLog.logError("event " + name + " error", e);
        }
    }

    /**
     * Copies each public field of the object, inherited ones included, into JSON under the field's
     * name; non-public fields are left out.
     */
    private static JSONObject fields(Object params) throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : params.getClass().getFields()) {
            json.put(field.getName(), field.get(params));
        }
        return json;
    }
}
