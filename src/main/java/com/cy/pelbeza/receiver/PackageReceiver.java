/*
 * Listens for newly added packages: each one joins SdkConfig.installedPackages, then
 * ActiveTaskReward.settleRewards runs so rewards tied to that install can be settled. Nothing
 * arrives until register has been called.
 */
package com.cy.pelbeza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cy.pelbeza.action.ActiveTaskReward;
import com.cy.plugin.SdkConfig;

/**
 * A package added joins the installed packages (SdkConfig.installedPackages), so an install task for
 * it completes and its reward is settled.
 */
public class PackageReceiver extends BroadcastReceiver {
    private final Context context;

    public PackageReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries the package as a package: URI, and the filter only matches
        // it with this scheme.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For package:com.example.app the scheme-specific part is com.example.app.
        String pkg = intent.getData().getSchemeSpecificPart();
        // The contains check keeps the list free of duplicates, as AppConfig.init does when it
        // fills it.
        if (!SdkConfig.installedPackages.contains(pkg)) {
            SdkConfig.installedPackages.add(pkg);
        }
        // Runs on every add, even for a package already listed.
        ActiveTaskReward.settleRewards(null);
    }
}
