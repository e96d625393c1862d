/*
 * Shows an outgoing-call screen as a system overlay window that a started service draws and keeps
 * in step with the phone's call state. onCreate inflates two windows, a full-screen call panel and
 * a strip the height of the status bar. It wires their buttons to onClick and attaches the panel.
 * onStartCommand then fills in the number, the contact name and a running timer, so it relies on
 * onCreate having run first. Secondary buttons swap the panel for the strip and a tap on the strip
 * swaps back, with isBack recording which window is attached. The call ends through the decline
 * button, which also starts CallBackService, or when the call-state listener sees the line go
 * idle.
 */
package com.valbedor.callscreenos10.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.Preferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OutService extends Service implements View.OnClickListener,View.OnKeyListener {

    private WindowManager mWindowManager;
    /**
     * root is the full call panel and root1 is the thin strip; at most one of them is attached to
     * mWindowManager at a time, and finish() nulls both.
     */
    private View root, root1;
    private ImageView img_mute, img_speaker;
    /**
     * Outgoing_Number comes from the start intent and ContactName from a contacts lookup on it;
     * ContactName stays null when no contact matches.
     */
    private String Outgoing_Number, ContactName;
    private Chronometer txt_sec;
    private TextView txt_outgoing_number, txt_outgoing_name;
    private WindowManager.LayoutParams mLayoutParams, mLayoutParams_back;
    private RelativeLayout TapToBackLayout,ic_btn_mute_border,ic_btn_speaker_border;
    /**
     * isBack is true while the strip (root1) is attached instead of the panel. The two flags from
     * the intent stay null when the service starts without extras, which is why they are read
     * through Boolean.TRUE.equals.
     */
    private Boolean isBack = false,mNumberFormt,mBakcpress;
    private CircleImageView img_contact_big;
    /**
     * Runs the delayed listener registration; onDestroy clears its queue so a registration still
     * pending never happens after the service stops.
     */
    private final Handler mHandler = new Handler();
    /**
     * Stays null until the delayed registration runs, and onDestroy unregisters only when it is
     * set.
     */
    private MyPhoneStateListener phoneStateListener;

    // Turns a plain number into "(xxx)xxxx-xxxx"; numbers too short for that are returned unchanged.
    public static String formatPhoneNumber(String phoneNumber)
    {
        // Inserts "-", ")" and "(" counting from the end of the string. For "0123456789" the steps
        // give "012345-6789", then "012)345-6789", then "(012)345-6789". An 11-digit "10123456789"
        // gives "1(012)345-6789". Anything under 10 characters makes a substring index negative
        // and falls into the catch.
        String phoneNumberWithDashes = phoneNumber;
        try {
            phoneNumberWithDashes = phoneNumberWithDashes.substring(0, phoneNumberWithDashes.length()-4) + "-" + phoneNumberWithDashes.substring(phoneNumberWithDashes.length()-4, phoneNumberWithDashes.length());
            phoneNumberWithDashes = phoneNumberWithDashes.substring(0, phoneNumberWithDashes.length()-8) + ")" + phoneNumberWithDashes.substring(phoneNumberWithDashes.length()-8, phoneNumberWithDashes.length());
            phoneNumberWithDashes = phoneNumberWithDashes.substring(0, phoneNumberWithDashes.length()-12) + "(" + phoneNumberWithDashes.substring(phoneNumberWithDashes.length()-12, phoneNumberWithDashes.length());
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return phoneNumber;
        }
        return phoneNumberWithDashes;
    }

    /**
     * Queries PhoneLookup for the display name of the first matching contact. It returns null for
     * a null cursor or an empty result, and onStartCommand then shows "Unknown".
     */
    public static String getContactName(final Context context, final String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = null;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return contactName;
    }

    /**
     * Looks up the contact _ID for Outgoing_Number and opens that contact's photo stream. With no
     * matching contact photoId stays empty and the image is left unchanged; a contact without a
     * photo gets the default account icon. It runs one second after onCreate, by which time
     * onStartCommand has set Outgoing_Number.
     */
    private void retrieveContactPhoto() {
        InputStream photo_stream=null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Outgoing_Number));
            Cursor cursor = getContentResolver().query(uri, new String[]{
                            ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                    null, null, null);
            String photoId="";
            if (cursor != null && cursor.moveToFirst())
            {
                cursor.moveToFirst();
                photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            }
            if (cursor != null)
                cursor.close();
            // An empty photoId means the lookup found no row, so there is no contact to fetch a
            // photo for.
            if (!photoId.equalsIgnoreCase(""))
            {
                photo_stream=ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(photoId)));
                if (photo_stream!=null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(photo_stream);
                    img_contact_big.setImageBitmap(bitmap);
                }
                else {
                    img_contact_big.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_account_circle_white_48dp));
                }
                if (photo_stream!=null)
                    photo_stream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void finish() {
        // Removes only the window that isBack says is attached, because removing a view that is
        // not attached throws. Nulling both references makes any later call a no-op, as happens
        // when decline calls finish() and onDestroy calls it again.
        if (isBack) {
            if (root1 != null && mWindowManager != null) {
                mWindowManager.removeView(root1);
                root1 = null;
                root = null;
            }

        } else {
            if (root != null && mWindowManager != null) {
                mWindowManager.removeView(root);
                root = null;
                root1 = null;
            }
        }
    }

    /**
     * Reads the platform status_bar_height dimension; when the resource is not found it returns 0,
     * which then becomes the strip window's height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These four buttons do nothing else here. Each one collapses the panel into the top
            // strip and shows its tap-to-return area.
            case R.id.btn_keypad:
            case R.id.btn_facetime:
            case R.id.btn_addcall:
            case R.id.btn_contact:
                isBack = true;
                TapToBackLayout.setVisibility(View.VISIBLE);
                mWindowManager.removeView(root);
                mWindowManager.addView(root1, mLayoutParams_back);
                break;
            // Restores the panel. root is added before root1 is removed, so one of the two
            // overlays is on screen at every moment.
            case R.id.TapToBackLayout:
                isBack = false;
                TapToBackLayout.setVisibility(View.GONE);
                mWindowManager.addView(root, mLayoutParams);
                mWindowManager.removeView(root1);
                break;
            // Once the call is ended, waits half a second and resets speaker, mute and audio mode.
            // It then removes the overlay, stops this service and starts CallBackService with the
            // number and the name, which may be null.
            case R.id.btn_call_decline:
                // Ends the call through the hidden ITelephony.endCall() via reflection.
                TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                Class c = null;
                if (tm != null) {
                    try {
                        // Each reflective step runs only when the one before it produced a value.
                        // A missing class, method or access error is logged and leaves the next
                        // step skipped instead of throwing.
                        c = Class.forName(tm.getClass().getName());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                Method m = null;
                if (c != null) {
                    try {
                        m = c.getDeclaredMethod("getITelephony");
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                if (m != null) {
                    m.setAccessible(true);
                }
                Object telephonyService = null;
                if (m != null) {
                    try {
                        telephonyService = m.invoke(tm);
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                // Without the getITelephony object there is nothing to end the call on.
                m = null;
                if (telephonyService != null) {
                    try {
                        c = Class.forName(telephonyService.getClass().getName());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (telephonyService != null) {
                    try {
                        m = c.getDeclaredMethod("endCall");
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
                // The pause sits between ending the call and resetting the audio routing.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AudioManager m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (m_amAudioManager != null) {
                    m_amAudioManager.setSpeakerphoneOn(false);
                    m_amAudioManager.setMicrophoneMute(false);
                    m_amAudioManager.setMode(AudioManager.MODE_NORMAL);
                }
                finish();
                stopSelf();
                Intent service = new Intent(getApplicationContext(), CallBackService.class);
                service.putExtra("Number", Outgoing_Number);
                service.putExtra("Name", ContactName);
                startService(service);
                break;
            // Toggles the microphone from its current system state, not from a stored flag, and
            // switches the mode to MODE_IN_CALL when muting or MODE_NORMAL when unmuting. The icon
            // and border are updated to match.
            case R.id.btn_mute:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AudioManager m_amAudioManager_mute = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (m_amAudioManager_mute != null) {
                    if (!m_amAudioManager_mute.isMicrophoneMute()) {
                        m_amAudioManager_mute.setMode(AudioManager.MODE_IN_CALL);
                        m_amAudioManager_mute.setMicrophoneMute(true);
                        Drawable select = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_mute_select);
                        img_mute.setImageDrawable(select);
                        ic_btn_mute_border.setBackgroundResource(R.drawable.number_fill);
                    } else {
                        m_amAudioManager_mute.setMicrophoneMute(false);
                        m_amAudioManager_mute.setMode(AudioManager.MODE_NORMAL);
                        Drawable select = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_mute);
                        img_mute.setImageDrawable(select);
                        ic_btn_mute_border.setBackgroundResource(R.drawable.number_border);
                    }
                }
                break;
            // Same toggle pattern as mute, applied to the speakerphone and its icon and border.
            case R.id.btn_speaker:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AudioManager m_amAudioManager_spk = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (m_amAudioManager_spk != null) {
                    if (!m_amAudioManager_spk.isSpeakerphoneOn()) {
                        m_amAudioManager_spk.setMode(AudioManager.MODE_IN_CALL);
                        m_amAudioManager_spk.setSpeakerphoneOn(true);
                        Drawable select = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speaker_select);
                        img_speaker.setImageDrawable(select);
                        ic_btn_speaker_border.setBackgroundResource(R.drawable.number_fill);
                    } else {
                        m_amAudioManager_spk.setSpeakerphoneOn(false);
                        m_amAudioManager_spk.setMode(AudioManager.MODE_NORMAL);
                        Drawable select = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speaker);
                        img_speaker.setImageDrawable(select);
                        ic_btn_speaker_border.setBackgroundResource(R.drawable.number_border);
                    }
                }
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();

        // When this preference is on, the panel uses FLAG_LAYOUT_IN_SCREEN. Otherwise it uses
        // FLAG_FULLSCREEN, which hides the status bar. Both variants show over the lock screen and
        // turn the screen on.
        if (Preferences.IsFullScreenActivity(getApplicationContext())) {
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM),
                    PixelFormat.TRANSLUCENT);
        } else {
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    (WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM),
                    PixelFormat.TRANSLUCENT);
        }

        mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The strip spans the width and is one status bar high, pinned to the top.
        // FLAG_NOT_FOCUSABLE lets key input go to whatever is behind it.
        mLayoutParams_back = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
                PixelFormat.TRANSLUCENT);
        mLayoutParams_back.gravity = Gravity.TOP;
        mLayoutParams_back.x = 0;
        mLayoutParams_back.y = 0;
        mLayoutParams_back.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(this);

        root = inflater.inflate(R.layout.activity_outgoing_layout, null);
        root1 = inflater.inflate(R.layout.activity_outgoing_layout_back, null);

        // The panel must be focusable in touch mode to receive the back key in onKey.
        root.setOnKeyListener(this);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);

        img_mute = (ImageView) root.findViewById(R.id.ic_btn_mute);
        img_speaker = (ImageView) root.findViewById(R.id.ic_btn_speaker);
        ImageView declinebtn = (ImageView) root.findViewById(R.id.btn_call_decline);
        img_contact_big=(CircleImageView)root.findViewById(R.id.img_contact);

        RelativeLayout mutebtn = (RelativeLayout) root.findViewById(R.id.btn_mute);
        RelativeLayout speakerbtn = (RelativeLayout) root.findViewById(R.id.btn_speaker);
        RelativeLayout keypadbtn = (RelativeLayout) root.findViewById(R.id.btn_keypad);
        RelativeLayout addcallbtn = (RelativeLayout) root.findViewById(R.id.btn_addcall);
        RelativeLayout facetimebtn = (RelativeLayout) root.findViewById(R.id.btn_facetime);
        RelativeLayout contactbtn = (RelativeLayout) root.findViewById(R.id.btn_contact);

        TapToBackLayout = (RelativeLayout) root1.findViewById(R.id.TapToBackLayout);

        ic_btn_mute_border = (RelativeLayout) root.findViewById(R.id.ic_btn_mute_border);
        ic_btn_speaker_border = (RelativeLayout) root.findViewById(R.id.ic_btn_speaker_border);

        txt_sec = (Chronometer) root.findViewById(R.id.txt_contact_sec);
        txt_outgoing_number = (TextView) root.findViewById(R.id.txt_contact_number);
        txt_outgoing_name = (TextView) root.findViewById(R.id.txt_contact_name);

        ImageView bgview = (ImageView) root.findViewById(R.id.img_call_screen_bg);

        declinebtn.setOnClickListener(this);
        declinebtn.setOnClickListener(this);
        mutebtn.setOnClickListener(this);
        speakerbtn.setOnClickListener(this);
        keypadbtn.setOnClickListener(this);
        addcallbtn.setOnClickListener(this);
        facetimebtn.setOnClickListener(this);
        contactbtn.setOnClickListener(this);
        TapToBackLayout.setOnClickListener(this);

            // Deferred by one second so the photo lookup runs after onStartCommand has set
            // Outgoing_Number.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retrieveContactPhoto();
                }
            }, 1000);
        // A custom background is read from a file under the app's files directory in a folder
        // whose name starts with a dot. Glide's disk cache is off so a replaced file shows its new
        // contents.
        if (Preferences.isCustomBackgroundChoose(getApplicationContext())) {
            String file_path=getFilesDir()
                    + File.separator + "." + AllData.TEMP_FOLDER_NAME
                    + File.separator + AllData.TEMP_BG_FILE_NAME;
            Glide.with(getApplicationContext())
                    .load(new File(file_path))
                    .apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .into(bgview);
        } else {
            // Falls back to the wp_0 drawable when no background id was saved. That default is set
            // directly, and any other saved drawable id goes through Glide.
            int main_bg_id = getSharedPreferences(AllData.MAIN_PREFS, MODE_PRIVATE).getInt(AllData.CHOOSE_APP_BACKGROUND, R.drawable.wp_0);
            if (main_bg_id == R.drawable.wp_0) {
                bgview.setImageResource(main_bg_id);
            } else {
                Glide.with(getApplicationContext())
                        .load(Integer.valueOf(main_bg_id))
                        .apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                        .into(bgview);
            }
        }

        // Preference values 1 to 4 pick one of the platform window animations; any other value
        // uses the activity animation.
        switch (Preferences.getAnimation(getApplicationContext())) {
            case 1:
                mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
                break;

            case 2:
                mLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
                break;

            case 3:
                mLayoutParams.windowAnimations = android.R.style.Animation_Translucent;
                break;

            case 4:
                mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
                break;
            default:
                mLayoutParams.windowAnimations = android.R.style.Animation_Activity;
                break;
        }

        // The panel is attached only after its layout params and animation are final, because the
        // window takes them when it is added.
        if (root != null) {
            mWindowManager.addView(root, mLayoutParams);
        }

        // Registration waits two seconds. A call-state listener is told the current state as soon
        // as it is registered, and an IDLE at that point would stop the service at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneStateListener = new MyPhoneStateListener();
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }, 2000);
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the transition to IDLE is handled. It puts audio back to normal and stops the
            // service, and onDestroy then removes the overlay.
            if (state == TelephonyManager.CALL_STATE_IDLE) {

                AudioManager m_amAudioManager_spk = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (m_amAudioManager_spk != null) {
                    m_amAudioManager_spk.setSpeakerphoneOn(false);
                    m_amAudioManager_spk.setMicrophoneMute(false);
                    m_amAudioManager_spk.setMode(AudioManager.MODE_NORMAL);
                }
                OutService.this.stopSelf();
            }
        }
    }

    /**
     * onDestroy runs finish() so no overlay window outlives the service, and drops the call-state
     * listener, or its registration while still pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
        // A null token removes every pending callback and message on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key removes the overlay only when the start intent asked for it. The service
        // and its listener keep running, and returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Boolean.TRUE.equals(mBakcpress))
                finish();
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Without extras the number falls back to a fixed digit string and both flags stay null.
        if (intent!=null&&intent.getExtras()!=null) {
            Outgoing_Number = intent.getExtras().getString("OutNumber");
            // getBoolean yields false when the extra is absent, so formatting and back-key
            // dismissal are opt-in.
            mNumberFormt=intent.getExtras().getBoolean("NumberFormat");
            mBakcpress=intent.getExtras().getBoolean("Backpress");
        }
        else
            Outgoing_Number="0123456789";

        // These views were found in onCreate, which always runs before the first onStartCommand.
        txt_outgoing_number.setText(Boolean.TRUE.equals(mNumberFormt)?formatPhoneNumber(Outgoing_Number):Outgoing_Number);

        ContactName = getContactName(getApplicationContext(), Outgoing_Number);

        txt_outgoing_name.setText(ContactName == null ? "Unknown" : ContactName);

        txt_sec.setVisibility(View.VISIBLE);
        // Setting the base to the current elapsed time makes the timer count up from zero.
        txt_sec.setBase(SystemClock.elapsedRealtime());
        txt_sec.start();

        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY;
    }
}
