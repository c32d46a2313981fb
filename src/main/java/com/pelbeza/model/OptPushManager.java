/*
 * Decides when to post a promotional notification for the push placement, and posts it. loadData
 * parses a JSON string into the shared singleton: an alert rule, a local hour window, a push
 * schedule and a mutex flag. shouldPush checks those fields against the current hour and the
 * timestamps in AppStart.prefs, and stores which schedule slot fired. showPush picks a self ad,
 * reports a show event, and posts a notification whose tap broadcasts the serialized ad to
 * MonitorReceiver. Until loadData stores a non-empty localtime and pushtime, shouldPush returns
 * false.
 */
package com.pelbeza.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cy.R;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.receiver.MonitorReceiver;
import com.cy.pelbeza.action.AdReporter;
import com.cy.plugin.AppStart;
import com.cy.util.AppLog;
import com.cy.util.ImageLoader;
import com.cy.util.NotificationHelper;
import com.cy.util.SelfAdSerializer;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class OptPushManager
{
    /**
     * Picks the notification alerts in showPush: 0 gives vibrate and sound, 1 gives vibrate only,
     * 3 gives sound only, and 2 or any other value gives none.
     */
    public int rule;
    /**
     * Hour window written as "start-end"; for example "9-22" lets pushes happen from 9:00 to
     * 21:59.
     */
    public String localTime;
    /**
     * Comma-separated hour thresholds, counted from the last app start; see shouldPush for how
     * each slot is read.
     */
    public String pushTime;
    public int mutex;

    /**
     * Created eagerly, and the constructor is private, so loadData and every caller share this one
     * object.
     */
    private static OptPushManager instance = new OptPushManager();

    public static OptPushManager getInstance()
    {
        return instance;
    }

    private OptPushManager()
    {

    }

    public boolean isMutexEnabled()
    {
        AppLog.logInfo("opt push mutex = " + mutex);
        // Only the exact value 1 turns the mutex on; a missing key gives 0 through optInt.
        return mutex == 1;
    }

    public void loadData(String data)
    {
        // Empty or null input keeps the values from the previous load.
        if(TextUtils.isEmpty(data))
        {
            AppLog.logInfo("opt push data is null");
            return;
        }

        OptPushManager ci = OptPushManager.getInstance();
        // The JSONObject constructor throws before any field is set, so malformed JSON leaves all
        // four fields as they were; missing keys become 0 or "".
        try
        {
            AppLog.logInfo("opt push load data");
            JSONObject json = new JSONObject(data);
            ci.rule = json.optInt("rule");
            ci.localTime = json.optString("localtime");
            ci.pushTime = json.optString("pushtime");
            ci.mutex = json.optInt("mutex");
        }
        catch (Exception e)
        {
            AppLog.logError("opt push load data exception", e);
        }
    }

    public boolean shouldPush()
    {
        boolean ret = true;

        // The global switch and the placement checks in SelfAdManager come first, so a disabled
        // push or a missing ad returns false before any prefs are read.
        if(!AdConfig2.pushEnabled)
        {
            ret = false;
            AppLog.logInfo("opt push pushEnable return false");
            return ret;
        }

        if(!SelfAdManager.shouldShowSelfAd(PlacementIds.pushPlacement, null))
        {
            ret = false;
            AppLog.logInfo("opt push hasPush return false");
            return ret;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        int hours;
        int firstLocalHours;
        int secondLocalHours;

        // Defaults to -1, so before anything is stored every range slot is eligible.
        int pushIndex = AppStart.prefs.getInt("last_opt_push_index", -1);
        long lastStartTime = AppStart.prefs.getLong("last_app_start_time");
        long currentTime = System.currentTimeMillis();
        // Hours since the last app start, as a fraction; 90 minutes gives 1.5.
        double minTime = (currentTime - lastStartTime) / (3600 * 1000.0);

        AppLog.logInfo("opt push hasPush lastStartTime==>" + lastStartTime + ",currentTime==>" + currentTime + ",minTime==>" + minTime + ",localtime==>" + localTime + ",pushtime==>" + pushTime + ",pushIndex==>" + pushIndex);

        // A stored start time of -1 skips all schedule checks and falls through to false.
        if(lastStartTime != -1)
        {
            if(TextUtils.isEmpty(localTime))
            {
                ret = false;
                AppLog.logInfo("opt push localtime is null");
                return ret;
            }
            String[] locals = localTime.split("-");
            if(locals == null || locals.length != 2)
            {
                ret = false;
                AppLog.logInfo("opt push return false");
                return ret;
            }
            hours = cal.get(Calendar.HOUR_OF_DAY);
            firstLocalHours = Integer.parseInt(locals[0]);
            secondLocalHours = Integer.parseInt(locals[1]);

            AppLog.logInfo("opt push currentHours==>" + hours + ",firstLocalHours==>" + firstLocalHours + ",secondLocalHours==>" + secondLocalHours);

            // The window is half-open: the start hour is included and the end hour is excluded.
            if(hours >= firstLocalHours && hours < secondLocalHours)
            {

            }
            else
            {
                ret = false;
                AppLog.logInfo("opt push time ctrl");
                return ret;
            }

            if(TextUtils.isEmpty(pushTime))
            {
                ret = false;
                AppLog.logInfo("opt push time is null");
                return ret;
            }

            // For "2,6,24", slot 0 fires once when 2 to 6 hours have passed and slot 1 fires once
            // when 6 to 24 hours have passed. The last slot can fire again every 24 hours.
            String[] times = pushTime.split(",");
            if(times != null && times.length > 0)
            {
                for(int i = 0; i < times.length; i++)
                {
                    // The last slot is not gated by pushIndex, so it can repeat.
                    if(i == times.length - 1)
                    {
                        long lastPushTime = AppStart.prefs.getLong("last_opt_second_push_time");
                        // A push in the last slot counts only if it came after the latest app
                        // start, so a new start resets the interval to measure from the start.
                        if(lastPushTime > 0 && lastPushTime > lastStartTime)
                        {
                            minTime = (currentTime - lastPushTime) / (3600 * 1000.0);
                        }
                        int data1 = Integer.parseInt(times[i]);

                        AppLog.logInfo("opt push pushTime==>" + lastPushTime + ",minTime==>" + minTime + ",data1==>" + data1);

                        // For example, with last slot 24, a last start 30 hours ago and no later
                        // push, minTime is 30, which is at least 24, so the push fires and its
                        // time is stored.
                        if(minTime >= data1)
                        {
                            // Storing the last index makes every range slot fail its i > pushIndex
                            // test from now on.
                            AppStart.prefs.putValue("last_opt_push_index", i);
                            AppStart.prefs.putValue("last_opt_push_time", System.currentTimeMillis());
                            AppStart.prefs.putValue("last_opt_second_push_time", System.currentTimeMillis());

                            AppLog.logInfo("opt push return true");
                            ret = true;
                            return ret;
                        }
                    }
                    else if(i > pushIndex)
                    {
                        int data1 = Integer.parseInt(times[i]);
                        // Here i is below the last index, so i + 1 stays in bounds. Each range
                        // uses both bounds inclusively.
                        int data2 = Integer.parseInt(times[i + 1]);

                        AppLog.logInfo("opt push minTime==>" + minTime + ",data1==>" + data1 + ",data2==>" + data2);

                        // For example, with "2,6,24" and minTime 3.5, slot 0 matches, provided
                        // pushIndex is still -1.
                        if(minTime >= data1 && minTime <= data2)
                        {
                            AppStart.prefs.putValue("last_opt_push_index", i);
                            AppStart.prefs.putValue("last_opt_push_time", System.currentTimeMillis());

                            ret = true;
                            AppLog.logInfo("opt push return true");
                            return ret;
                        }
                    }
                }
            }
        }

        ret = false;
        AppLog.logInfo("opt push return false");
        return ret;
    }

    /**
     * Returns quietly when no ad is picked or the context is null. Any exception is logged and no
     * notification is shown.
     */
    public void showPush(Context context)
    {
        try
        {
            SelfAdData selfAdData = SelfAdManager.pickAdForPlacement(PlacementIds.pushPlacement);
            if (selfAdData == null || context == null)
            {
                AppLog.logInfo("opt push show SelfAdData or Context is null");
                return;
            }
            // The ad is tagged with the push placement before it is reported and serialized into
            // the tap intent.
            selfAdData.adtype = PlacementIds.pushPlacement;

            String title = selfAdData.title;
            String content = selfAdData.sdesc;

            Bitmap icon = null;
            // Only an already cached icon is used; otherwise the bundled placeholder drawable is
            // decoded.
            if(ImageLoader.getInstance().isCached(selfAdData.iconurl))
            {
                icon = ImageLoader.getInstance().getBitmap(selfAdData.iconurl);
            }
            else
            {
                icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.cy_placeholder);
            }

            selfAdData.res = selfAdData.icon;
            if (AdConfig2.hasSelfData) {
                AdReporter.report(PlacementIds.pushPlacement, null, AdReporter.SHOW_EVENT, selfAdData);
            }

            // Tapping the notification sends a broadcast to MonitorReceiver that carries the
            // serialized ad and this app's package name.
            Intent intent = new Intent(context, MonitorReceiver.class);
            intent.setAction("com.android.app.START_REFERRER");
            intent.putExtra("selfAdData", SelfAdSerializer.serialize(selfAdData));
            intent.putExtra("packageName", context.getPackageName());

            // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent gets this ad's extras
            // instead of a new one being made.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis() / 1000,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            boolean vibrate = false;
            // Lights stay off for every rule.
            boolean lights = false;
            boolean sound = false;
            int rule = OptPushManager.getInstance().rule;
            AppLog.logInfo("opt push rule==>" + rule);
            switch(rule)
            {
                case 1:
                    vibrate = true;
                    break;
                case 2:
                    break;
                case 0:
                    vibrate = true;
                    sound = true;
                    break;
                case 3:
                    sound = true;
                    break;
                default:
                    break;
            }
            NotificationHelper push = new NotificationHelper(context);
            push.show(pendingIntent, android.R.drawable.star_on, icon, "", title, content,
                    vibrate, sound, lights);
            AppLog.logInfo("opt push show");
        }
        catch (Exception e)
        {
            AppLog.logError("opt push show error", e);
        }
    }
}
