/*
 * Turns the page broadcasts of one ad into listener calls. register builds one action per event
 * suffix, in the form "<package><event>:<uniqueId>", so the receiver only hears broadcasts meant
 * for this ad instance. onReceive strips the ":<uniqueId>" and picks the listener method from the
 * event's ending. Subclasses only choose the suffixes. The registered flag makes a second register
 * or an unregister without register do nothing.
 */
package com.cy.pelbeza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.AdEventListener;
import com.cy.pelbeza.ads.AdListener2;

/**
 * Receives the page broadcasts "<package><event>:<uniqueId>" of one ad and hands them to its
 * listener: ".displayed" shown, ".dismissed" dismissed, ".exit.clicked" ready (exit),
 * ".no.clicked" destroyed (no), ".clicked" clicked.
 */
public class AdEventReceiver extends BroadcastReceiver {
    private final Context context;
    private final String uniqueId;
    private final String[] events;
    private final Ad2 ad;
    private final AdListener2 listener;
    private boolean registered;

    /**
     * events is the list of suffixes that register turns into actions; an empty list registers a
     * filter that matches nothing.
     */
    protected AdEventReceiver(Context context, String uniqueId, Ad2 ad, AdListener2 listener, String... events) {
        this.context = context;
        this.uniqueId = uniqueId;
        this.ad = ad;
        this.listener = listener;
        this.events = events;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String event : events) {
            // Example: package com.example.app, event .more.displayed and id 7 give
            // com.example.app.more.displayed:7.
            filter.addAction(context.getPackageName() + event + ":" + uniqueId);
        }
        // From API 33 the receiver is registered not exported, so broadcasts sent by other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (registered) {
            // unregisterReceiver throws for a receiver that is not registered; the flag keeps it
            // from being reached then.
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With no listener every event is dropped.
        if (listener == null || action == null) {
            return;
        }
        // Cuts at the last colon, so com.example.app.interstitial.exit.clicked:42 becomes
        // com.example.app.interstitial.exit.clicked.
        String event = action.substring(0, action.lastIndexOf(':'));
        // The order matters: .exit.clicked and .no.clicked must be tested before .clicked, since
        // both also end in .clicked. ExitReceiver, the subclass that registers these two events,
        // is built with an AdEventListener.
        if (event.endsWith(".displayed")) {
            listener.onAdShown(ad);
        } else if (event.endsWith(".dismissed")) {
            listener.onAdDismissed(ad);
        } else if (event.endsWith(".exit.clicked")) {
            ((AdEventListener) listener).onAdReady(ad);
        } else if (event.endsWith(".no.clicked")) {
            ((AdEventListener) listener).onAdDestroyed(ad);
        } else if (event.endsWith(".clicked")) {
            listener.onAdClicked(ad);
        }
    }
}
