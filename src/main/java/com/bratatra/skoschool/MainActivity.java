/*
 * Activity with no layout of its own: when it is created, it asks for the notification-posting
 * permission and then starts PushService.
 */
package com.bratatra.skoschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 알림 권한 요청 후 알림 서비스 시작
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 0);
        // The request is asynchronous, so the service starts before the user has answered.
        startService(new Intent(this, PushService.class));
    }
}
