/*
 * Lifecycle and result callbacks an activity forwards to an ad page, on top of JsBridge;
 * implementations here return false from onBackPressed when handling back themselves.
 */
package com.cy.pelbeza.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cy.util.bridge.JsBridge;

public interface AdPage extends JsBridge {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    void onClose();

    void onCreate(Activity activity, Bundle bundle);

    void onPause();

    void onResume();

    void onSaveState(Bundle bundle);

    void onStop();
}
