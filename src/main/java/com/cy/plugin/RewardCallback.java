package com.cy.plugin;

import android.content.Context;

public interface RewardCallback {
	
	void onReward(Context paramContext , int type);
}
