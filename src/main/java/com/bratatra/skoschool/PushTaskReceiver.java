/*
 * Posts a fixed test notification each time a broadcast arrives. onReceive stores the context and
 * intent in fields before calling showNotify, which reads the stored context, so the fields must
 * be set first. The notification goes to the "optimist" channel id, which is the same id
 * PushService registers.
 */
package com.bratatra.skoschool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class PushTaskReceiver extends BroadcastReceiver {
    Context mContext = null;
    Intent mIntent = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
        showNotify("optimist", "test", "good!!!");
    }

    // 상태표시줄에 표시할 내용을 생성 및 전달
    private void showNotify(String channelId, String title, String contents) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(contents)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        // 알림 권한이 없으면 보내지 않음
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fixed id 0 makes each broadcast replace the previous notification rather than add
        // another one.
        notificationManager.notify(0, builder.build());
    }
}
