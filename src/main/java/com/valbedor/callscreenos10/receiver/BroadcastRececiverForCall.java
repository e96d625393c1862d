/*
 * Reacts to phone-state and outgoing-call broadcasts. For a ringing call, when incoming screens
 * are enabled, it trims the caller number to its last ten digits. It then either ends the call
 * through reflection if that number is blocked, or starts InService with the full number and the
 * display preferences. For an outgoing call, on API levels up to O, it starts OutService instead
 * and skips dialer codes. On M and later, both service starts require overlay permission; without
 * it a toast asks for that permission.
 */
package com.valbedor.callscreenos10.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valbedor.callscreenos10.services.InService;
import com.valbedor.callscreenos10.services.OutService;
import com.valbedor.callscreenos10.util.Preferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BroadcastRececiverForCall extends BroadcastReceiver {
    /**
     * Reaches the telephony interface by reflection in two hops: getITelephony on the
     * TelephonyManager, then endCall on the object it returns. Each step runs only when the one
     * before produced a non-null result. Any reflective failure is printed and ends the chain
     * without throwing.
     */
    private void endcall(Context context) {
        /*END Incoming Call*/
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Method m = null;
        Object telephonyService = null;

        Class clazz = null;

        if (tm != null) {
            try {
                // The runtime class name gives the concrete implementation class, whose declared
                // methods include the non-public getITelephony.
                clazz = Class.forName(tm.getClass().getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (clazz != null) {
            try {
                m = clazz.getDeclaredMethod("getITelephony");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (m != null) {
            // getITelephony is not public, so it must be made accessible before invoke.
            m.setAccessible(true);
        }
        if (m != null) {
            try {
                telephonyService = m.invoke(tm);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // From here the lookup moves from the TelephonyManager to the object returned by
        // getITelephony; without that object there is nothing to end the call on.
        m = null;
        if (telephonyService != null) {
            try {
                // The returned interface object has its own concrete class, and endCall is looked
                // up on that class next.
                clazz = Class.forName(telephonyService.getClass().getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (telephonyService != null) {
            try {
                m = clazz.getDeclaredMethod("endCall");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (m != null) {
            m.setAccessible(true);
        }
        if (m != null) {
            try {
                m.invoke(telephonyService);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        try {
            // The receiver's thread is blocked for 500 ms in every case, even when every lookup
            // failed.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /*Incoming Call*/
        Bundle bundle = intent.getExtras();
        // A broadcast without extras carries no call state and is ignored entirely, including the
        // outgoing-call branch below.
        if (bundle == null) return;
        String state = bundle.getString(TelephonyManager.EXTRA_STATE);
        if (null != state) {
            // Only RINGING is handled here; OFFHOOK and IDLE fall through to the outgoing-call
            // check.
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (Preferences.getEnableIncomming(context)) {
                    String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    if (null != incomingNumber) {
                        // Only the last 10 digits are matched against the block list
                        String blockNumber = incomingNumber;
                        if (incomingNumber.length() > 10) {
                            // Example: "+911234567890" has 13 characters, so the substring starts
                            // at index 3 and gives "1234567890". A number of 10 characters or
                            // fewer is kept as is.
                            blockNumber = incomingNumber.substring(incomingNumber.length() - 10, incomingNumber.length());
                        }
                        // Each stored entry is matched on its own last 10 digits, so the tail
                        // matches an entry that carries a country prefix, and a short number
                        // only an entry equal to it.
                        if (Preferences.isBlocked(context, blockNumber)) {
                            endcall(context);
                        } else {
                            // Overlay permission exists only from M; before that the service is
                            // started without a check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(context)) {
                                    try {
                                        Intent i = new Intent(context, InService.class);
                                        // The screen receives the full incoming number, not the
                                        // trimmed one. The key "OutNumber" is shared with the
                                        // outgoing path.
                                        i.putExtra("OutNumber", incomingNumber);
                                        i.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                                        i.putExtra("Backpress", Preferences.getBackEnable(context));
                                        context.startService(i);
                                    } catch (Exception e) {
                                        Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, "Please allow draw over application permission for call screen", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                try {
                                    Intent i = new Intent(context, InService.class);
                                    i.putExtra("OutNumber", incomingNumber);
                                    i.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                                    i.putExtra("Backpress", Preferences.getBackEnable(context));
                                    context.startService(i);
                                } catch (Exception e) {
                                    Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        }
        /*Incoming Call End*/

        /*Outgoing Call*/
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            // Past this point the broadcast must be ACTION_NEW_OUTGOING_CALL; phone-state
            // broadcasts return here after the incoming handling above.
            if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                return;
            }
            if (!Preferences.getEnableOutgoing(context)) {
                return;
            }
            // EXTRA_PHONE_NUMBER holds the number being dialed.
            final String num = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);


            // Dialer codes containing * or # are left alone, so no call screen is started for
            // them.
            if (num != null && !num.contains("*") && !num.contains("#")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        try {
                            Intent i = new Intent(context, OutService.class);
                            i.putExtra("OutNumber", num);
                            i.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                            i.putExtra("Backpress", Preferences.getBackEnable(context));
                            context.startService(i);
                        } catch (Exception e) {
                            Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please allow draw over application permission for call screen", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        Intent i = new Intent(context, OutService.class);
                        i.putExtra("OutNumber", num);
                        i.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                        i.putExtra("Backpress", Preferences.getBackEnable(context));
                        context.startService(i);
                    } catch (Exception e) {
                        Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /*Outgoing Call End*/
    }
}
