/*
 * Lets WorkManager post a notification by reading "title" and "contents" from the work's input
 * data and passing them to PushService.sendNotification.
 */
package com.bratatra.skoschool;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class PushWorker extends Worker {
    WorkerParameters mWorkerParams;
    Context mContext;
    public PushWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
        mWorkerParams = workerParams;
    }

    @NonNull
    @Override
    public Result doWork() {
        PushService.sendNotification(mContext, mWorkerParams.getInputData().getString("title"),
                mWorkerParams.getInputData().getString("contents"));
        // Success is reported even when the permission check skips the post, so the work is not
        // retried.
        return Result.success();
    }

}
