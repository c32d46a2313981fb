/*
 * Reward hook taking a context and coin count; TaskAgent.taskActiveListener holds one.
 */
package com.cy.plugin;

import android.content.Context;

public interface RewardCallback {
	
	void onReward(Context context , int awardCoins);
}
