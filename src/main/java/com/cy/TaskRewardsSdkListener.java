/*
 * Callback that gets an award text and coin count; setTaskRewardsListener stores it in TaskAgent.
 */
package com.cy;

import android.content.Context;

import com.cy.task.TaskRewardListener;

public interface TaskRewardsSdkListener extends TaskRewardListener {

    @Override
    void onReward(Context context, String award, int coins);
}
