package com.cy;

import android.app.Activity;
import android.os.Bundle;

import com.cy.data.DataAgent;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;

/**
 * The host's Activity in the tests: its lifecycle makes the SDK's lifecycle calls as SDKAgent
 * makes them (until SDKAgent is in the build), with SdkHarness's module-init callback.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GdprManager.init(this, SdkHarness.modulesInit);
        DataAgent.initData(AppStart.app);
        DataAgent.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GdprManager.onResume(this);
        DataAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GdprManager.onPause(this);
        DataAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GdprManager.onDestroy(this);
    }
}
