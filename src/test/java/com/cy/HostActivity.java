package com.cy;

import android.app.Activity;
import android.os.Bundle;

/**
 * The example host app's Activity lifecycle: each step makes the SDK's lifecycle call, as a host
 * app does. The tests start it; the example's own Activity (example.ExampleActivity) extends it.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKAgent.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKAgent.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        SDKAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKAgent.onStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        SDKAgent.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }
}
