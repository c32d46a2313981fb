/*
 * onCreate reads one ViewType from the "view_type" extra, builds the matching page and keeps it
 * for the life of this activity instance. Every later callback goes to that page: resume, pause,
 * stop, saved state, activity results, back presses and destroy. The page is built right after
 * super.onCreate, so each later callback can rely on it being there.
 */
package com.cy.pelbeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cy.pelbeza.interstitial.AdPage;
import com.cy.pelbeza.interstitial.AdPageBase;
import com.cy.pelbeza.interstitial.InterstitialPage;
import com.cy.pelbeza.interstitial.MorePage;
import com.cy.pelbeza.interstitial.OfferWallPage;
import com.cy.pelbeza.interstitial.TaskDetailPage;

/**
 * Hosts every full-screen self page: the "view_type" extra picks the page, and the activity's
 * lifecycle is forwarded to it.
 */
public class AdActivity extends Activity {

    /**
     * Four values have their own page; BROWSER falls to the default branch and gets AdPageBase.
     */
    public enum ViewType {
        INTERSTITAL, MORE, OFFER, OFFER_DETAIL, BROWSER
    }

    private AdPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which matches no branch and also gets AdPageBase.
        ViewType viewType = (ViewType) getIntent().getSerializableExtra("view_type");
        if (viewType == ViewType.INTERSTITAL) {
            page = new InterstitialPage();
        } else if (viewType == ViewType.MORE) {
            page = new MorePage();
        } else if (viewType == ViewType.OFFER) {
            page = new OfferWallPage();
        } else if (viewType == ViewType.OFFER_DETAIL) {
            page = new TaskDetailPage();
        } else {
            page = new AdPageBase();
        }
        page.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        page.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        page.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page writes its state into the same bundle, after the activity's own state.
        page.onSaveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The page decides: true finishes the activity, false means the page took the back press
        // and the activity stays.
        if (page.onBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The page is closed before super.onDestroy, while the activity is still not destroyed.
        page.onClose();
        super.onDestroy();
    }
}
