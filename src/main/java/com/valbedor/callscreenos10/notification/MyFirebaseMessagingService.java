/*
 * Turns incoming Firebase data messages into a system notification that opens MainActivity when
 * tapped. onMessageReceived passes on only messages whose data map holds both the title key and
 * the message key. sendNotification builds the tap intent, an expandable notification on the
 * "CallScreenOS10" channel with sound and vibration, and posts it through the notification
 * manager.
 */
package com.valbedor.callscreenos10.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.valbedor.callscreenos10.MainActivity;
import com.valbedor.callscreenos10.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void sendNotification(Map<String, String> data) {
        String messageBody = data.get("CallScreenOS10Message");
        String title = data.get("CallScreenOS10Title");

        Intent intent;
        intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one pending
        // intent, which is updated in place rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        String CHANNEL_ONE_ID = "CallScreenOS10";

        // BigTextStyle lets a long message expand past the single collapsed line of content text.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID).setTicker(title).setContentTitle(title)
                .setContentText(messageBody).setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setColor(ContextCompat.getColor(this, R.color.ColorAccent)).setSmallIcon(R.drawable.ic_call_white_24dp).setLargeIcon(largeIcon)
                .setAutoCancel(true).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The flags and defaults are OR-ed onto the built notification, so whatever the builder
        // already set is kept.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        if (notificationManager != null) {
            // The fixed id 0 makes each new message replace the previous notification instead of
            // stacking.
            notificationManager.notify(0, notification);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message missing either key is dropped without any notification.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("CallScreenOS10Title") && remoteMessage.getData().containsKey("CallScreenOS10Message")) {
            sendNotification(remoteMessage.getData());
        }
    }
}
