/*
 * Runs a started, unbound service that posts a numbered test notification every ten seconds until
 * it is destroyed. onCreate registers the high-importance channel that every post uses.
 * onStartCommand starts a Timer whose background task builds the title and text from a shared
 * counter. The static sendNotification does the actual posting, so other components can call it
 * without the service running. Notification ids come from a static counter, so posts stack instead
 * of replacing each other.
 */
package com.bratatra.skoschool;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

    private Timer timer;
    /**
     * Period in milliseconds passed to Timer.schedule.
     */
    private static final int INTERVAL = 10 * 1000; // 10초
    /**
     * Read and incremented only on the timer thread, and each tick advances it by two.
     */
    int counter = 0;

    // 채널 기본 정보
    private static final String CHANNEL_ID          = "optimist";
    /**
     * Static, so ids keep rising across every caller while the process lives: it starts at 1 and
     * grows by one per posted notification.
     */
    private static int notificationId = 1;

    private NotificationCompat.Builder builder;
    private NotificationManagerCompat notificationManager;


    private static final int NOTIFICATION_ID = 1;

    public PushService() { }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 알림 표시를 위한 설정 //min api 26
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
        // 알림 표시에 대한 추가 정보 설정
        channel.setDescription("My Channel Description");
        channel.canShowBadge(); // 아이콘에 배지 표시할 것인가 설정

        // 알림 매니저에 알림 채널을 등록
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // define the timer
        if (timer != null) timer.cancel(); // a second start replaces the running one
        timer = new Timer();
        // A delay of 0 fires the first tick at once, then every INTERVAL ms on the Timer's own
        // thread.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {
                Log.d("SKOSCHOOL SERVICE", String.valueOf(counter++));

                // Arguments are evaluated left to right, so with counter at 0 the log prints 0,
                // the title reads "title = 1" and the text "contents = 2"; the next tick logs 2
                // and shows 3 and 4.
                sendNotification(getApplicationContext(), "title = "+counter++,"contents = "+counter);
            }
        }, 0, INTERVAL);

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read here, so a null intent on restart is not dereferenced.
        return START_STICKY;
    }

    public static void sendNotification(Context context, String title, String contents)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_)
                .setContentTitle(title)
                .setContentText(contents)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // 알림 권한이 없으면 보내지 않음
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The id is taken only after the permission check, so skipped posts do not use up ids.
        notificationManager.notify(notificationId++, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
        {
            // Stops the timer thread so ticks do not continue after the service is gone.
            timer.cancel();
        }
    }
}
