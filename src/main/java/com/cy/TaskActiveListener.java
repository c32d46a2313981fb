/*
 * Callback for activation rewards; setTaskActivedListener stores it in SelfAgent and TaskAgent.
 */
package com.cy;

import android.content.Context;

import com.cy.plugin.RewardCallback;

public interface TaskActiveListener extends RewardCallback {

    @Override
    void onReward(Context context, int awardCoins);
}
