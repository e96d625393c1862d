package com.valbedor.callscreenos10.notification;

import android.service.notification.NotificationListenerService;

/**
 * Notification listener with no work of its own: while the user has given it notification access,
 * InService may list the active media sessions to answer a call (API 22 to 25), and the dialer's
 * permission check passes.
 */
public class MyNotificationService extends NotificationListenerService {
}
