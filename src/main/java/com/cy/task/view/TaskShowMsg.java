/*
 * Shows two kinds of feedback through one shared instance: a short toast for copied text, and a
 * one-time dialog with the reward of the task held in the static showRewardsTask. The dialog path
 * reads that field and clears it before building the dialog. It then takes the title from
 * LangParser and the amount and name from TaskUtils. A caller that needs to know whether a reward
 * was pending, as WebActivity.onResume does, must read the field before calling showRewardsMsg.
 */
package com.cy.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.R;
import com.cy.task.bean.Task;
import com.cy.task.manager.LangParser;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;

/**
 * 提示: the copy toast and the reward message shown when a task has just been completed.
 */
public class TaskShowMsg {
    /** The task completed last, until the host resumes again. */
    public static Task showRewardsTask;

    private static final TaskShowMsg instance = new TaskShowMsg();

    private TaskShowMsg() {
    }

    public static TaskShowMsg getInstance() {
        return instance;
    }

    /**
     * A null context shows nothing.
     */
    public void showCopySuccessMsg(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With isOpenTaskRemindDialog(true), the reward of the task completed last is shown once in a dialog.
     */
    public void showRewardsMsg(Activity activity) {
        Task task = showRewardsTask;
        // When any guard fails, showRewardsTask is left untouched, so a reward skipped while the
        // activity is finishing stays pending for the next call.
        if (!TaskConstants.openRemindDialog || task == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Cleared before the dialog is built, so the same reward is shown only once, even if a
        // later step throws.
        showRewardsTask = null;
        final Dialog dialog = new Dialog(activity, R.style.cy_task_wrap_dialog);
        dialog.setContentView(R.layout.cy_rewardsmsg_dialog);
        ((TextView) dialog.findViewById(R.id.cy_tv_congratulations)).setText(LangParser.getInstance().getRewardsTitle());
        // With no experience info the name is empty; a count of 5 with name "Coins" reads "+5
        // Coins", and with no info it reads "+5 ".
        String rewardsName = TaskUtils.getExperienceInfo(task) == null ? "" : TaskUtils.getExperienceInfo(task).getRewardsName();
        int count = TaskUtils.computeRewardsCount(task, TaskUtils.getExperienceInfo(task));
        ((TextView) dialog.findViewById(R.id.cy_tv_rewards_msg)).setText("+" + count + " " + rewardsName);
        // One listener closes the dialog from both the button and the close icon.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.cy_tvButton).setOnClickListener(close);
        dialog.findViewById(R.id.cy_ivClose).setOnClickListener(close);
        dialog.show();
    }
}
