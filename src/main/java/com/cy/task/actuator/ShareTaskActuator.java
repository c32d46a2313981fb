/*
 * Runs a "share" task by sending the experience info's copy text and images to another app. After
 * the base steps, and only for the "wechat" feature, it first tries a direct multi-image share
 * into a fixed timeline activity of the target package. Otherwise it opens the system share
 * chooser with the text and at most the first image. If that fails, it retries the chooser with a
 * plain file URI. Image strings become local files through TaskUtils.toLocalPath.
 */
package com.cy.task.actuator;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名:ShareTaskActuator
 * 描述:分享型任务的执行器
 *
 */

public class ShareTaskActuator extends TaskActuator implements Serializable {

    /**
     * Unlike the other actuators, dispatch also needs the task's experience info, since the shared
     * text and images come from it. Without that info nothing is shared and false is returned.
     */
    @Override
    public boolean executeTask(Activity act, boolean showDetail) {
        if (super.executeTask(act, showDetail)) {
            return true;
        }
        Task task = getTask();
        if (task != null) {
            TaskContent tc = task.getTaskContent();
            ExperienceInfo info = TaskUtils.getExperienceInfo(task);
            if (tc != null && act != null && info != null) {
                AppLog.logInfo("Task_PeiQiPig share executeTask, taskId:" + task.getId() + " taskType:" + tc.getTaskType());
                dispatchShare(act, task, tc, info, "share");
            }
        }
        return false;
    }

    private void dispatchShare(Activity act, Task task, TaskContent tc, ExperienceInfo info, String taskType) {
        // 用户触发分享
        String des = info.getDetailCopy();
        String feature = tc.getTargetFeature();
        String pkgName = tc.getTargetPkgName();
        List<String> photoList = TaskUtils.parseImageList(info.getDetailDescribeImg());
        // An invalid package becomes null here, so later steps treat it as having no target and
        // leave the chooser unrestricted.
        if (!TaskUtils.isValidPackage(pkgName)) {
            pkgName = null;
        }
        if (tryWeChatShare(act, photoList, feature, pkgName, des)) {
            TaskReporter.getInstance().reportOpenTarget(task);
        } else {
            List<File> sharePhotos = toFiles(photoList);
            File file = null;
            if (sharePhotos != null && sharePhotos.size() > 0) {
                file = sharePhotos.get(0);
            }
            shareBySystem(act, task, des, pkgName, file);
        }
    }

    /**
     * The feature must equal "wechat" exactly, whereas the follow task only checks containment. At
     * least one image must also resolve to a local path. Otherwise this returns false and the
     * system chooser is used.
     */
    private boolean tryWeChatShare(Activity act, List<String> photoList, String feature, String pkgName, String des) {
        if ("wechat".equals(feature)) {
            if (TaskUtils.isValidPackage(pkgName)) {
                boolean hasPhoto = photoList != null && photoList.size() > 0;
                if (hasPhoto) {
                    List<File> filelist = toFiles(photoList);
                    if (filelist.size() > 0) {
                        return shareToWeChatTimeline(act, pkgName, des, filelist);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty list. It returns an empty list when no entry resolves to a
     * local path, so callers must handle both cases.
     */
    private List<File> toFiles(List<String> photoList) {
        List<File> filelist = null;
        boolean hasPhoto = photoList != null && photoList.size() > 0;
        if (hasPhoto) {
            filelist = new ArrayList<>();
            for (String photoStr : photoList) {
                String path = TaskUtils.toLocalPath(photoStr);
                if (!TextUtils.isEmpty(path)) {
                    filelist.add(new File(path));
                }
            }
        }
        return filelist;
    }

    private void shareBySystem(Activity act, Task task, String des, String pkgName, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(des)) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, des);
        }
        try {
            if (file != null && file.exists()) {
                String filepath = file.getPath();
                String filename = file.getName();
                String description = "";

                String imageUrl = MediaStore.Images.Media.insertImage(act.getContentResolver(), filepath, filename, description);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits the chooser to the target app when one is known.
            if (!TextUtils.isEmpty(pkgName) && TaskUtils.isValidPackage(pkgName)) {
                intent.setPackage(pkgName);
            }
            String shareTopic = "分享到";
            act.startActivity(Intent.createChooser(intent, shareTopic));
            TaskReporter.getInstance().reportOpenTarget(task);
        } catch (Exception ex) {
            ex.printStackTrace();
            shareFallback(act, task, des, pkgName, file);
            AppLog.logErrorMessage("TaskActuator share task is error: " + ex.getMessage());
        }

    }

    /**
     * Same intent as shareBySystem but with a plain file URI. A failure (no app, or a file URI that
     * API 24+ refuses) is logged, with no further fallback.
     */
    private void shareFallback(Activity act, Task task, String des, String pkgName, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(des)) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, des);
        }
        try {
            if (file != null && file.exists()) {
                Uri uri = Uri.fromFile(file);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
            }
            act.startActivity(Intent.createChooser(intent, "分享到"));
            TaskReporter.getInstance().reportOpenTarget(task);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.logErrorMessage("TaskActuator share task is error: " + ex.getMessage());
        }
    }

    /**
     * Targets a fixed activity class inside pkgName. Every file is sent as a file URI under
     * ACTION_SEND_MULTIPLE, and the text goes in the "Kdescription" extra. Returns true only when
     * startActivity does not throw.
     */
    private boolean shareToWeChatTimeline(Activity act, String pkgName, String des, List<File> filelist) {
        boolean handled = false;
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(pkgName, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setPackage(pkgName);
            boolean hasPhoto = filelist != null && filelist.size() > 0;
            if (hasPhoto) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);// 多图
                intent.setType("image/*");
                ArrayList<Parcelable> imageUriList = new ArrayList<>();
                for (File f : filelist) {
                    Uri uri = Uri.fromFile(f);
                    imageUriList.add(uri);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList);
            }
            if (!TextUtils.isEmpty(des)) {
                intent.putExtra("Kdescription", des);
            }
            act.startActivity(intent);
            handled = true;
        } catch (Exception e) {
            AppLog.logErrorMessage("TaskActuator share task is error: " + e.getMessage());
            e.printStackTrace();
        }
        return handled;
    }


    /**
     * Sets the experience time to 10 for every share task that has experience info, then saves the
     * task. No installed-app check is made for shares.
     */
    @Override
    public void checkTask(Context cxt) {
        super.checkTask(cxt);
        Task task = getTask();
        if (task != null) {
            ExperienceInfo information = TaskUtils.getExperienceInfo(task);
            if (information != null) {
                information.setExperienceTime(10L);
                TaskDataStore.getInstance().updateTask(task);
            }
        }
    }
}
