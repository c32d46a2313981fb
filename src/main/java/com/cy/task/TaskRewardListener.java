/*
 * Reward hook with a context, a reward type string and a count; TaskAgent.rewardsListener holds
 * one.
 */
package com.cy.task;

import android.content.Context;

public interface TaskRewardListener {

	void onReward(Context context , String type , int num);
}
