/*
 * Shows a call-back reminder when an alarm broadcast arrives, using the NAME and NUMBER extras of
 * the received intent. It builds two pending intents, one that places a call and one that opens an
 * SMS composer for the number. It attaches them as "Call" and "Message" actions on a notification
 * posted on the same channel and id that MyFirebaseMessagingService uses.
 */
package com.valbedor.callscreenos10.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.valbedor.callscreenos10.R;

public class AlarmReceiverSingleTime extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:" + intent.getStringExtra("NUMBER")));
        // Both pending intents use request code 0, but their actions and data differ, so the
        // system keeps them as two distinct pending intents.
        PendingIntent call_IntentConfirm = PendingIntent.getActivity(context, 0, call, 0);

        Intent msg_SendMsg = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", intent.getStringExtra("NUMBER"), null));
        // An empty sms_body opens the composer with no text filled in.
        msg_SendMsg.putExtra("sms_body", "");
        PendingIntent msg_IntentConfirm = PendingIntent.getActivity(context, 0, msg_SendMsg, 0);


        String CHANNEL_ONE_ID = "CallScreenOS10";

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ONE_ID).setContentTitle("Call back reminder for " + intent.getStringExtra("NAME"))
                .setContentText(intent.getStringExtra("NUMBER")).setSmallIcon(R.drawable.ic_call_white_24dp).setLargeIcon(largeIcon).setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.ColorAccent)).addAction(R.drawable.ic_call_grey600_24dp, "Call", call_IntentConfirm)
                .addAction(R.drawable.ic_message_grey600_24dp, "Message", msg_IntentConfirm).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        if (notificationManager != null) {
            // Id 0 is shared with the Firebase message notifications, so a reminder replaces
            // whichever of them is showing.
            notificationManager.notify(0, notification);
        }
    }
}
