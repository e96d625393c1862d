/*
 * Shows an incoming-call screen as an overlay window and turns its buttons into telephony actions.
 * onCreate builds the window parameters, inflates four views (the call screen, a thin top strip
 * used to return to it, a message picker and a reminder picker), wires their buttons to onClick,
 * adds the call screen and registers a call-state listener 500 ms later. onStartCommand then fills
 * in the number and contact name from the start intent. Button handlers answer, decline, toggle
 * mute or speaker, swap the call screen for the strip, or end the call and then open an SMS draft
 * or set an alarm. finish removes whichever windows the flags isBack, ismessage and isremind mark
 * as attached, and onDestroy calls it too.
 */
package com.valbedor.callscreenos10.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.notification.MyNotificationService;
import com.valbedor.callscreenos10.receiver.AlarmReceiverSingleTime;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.Preferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class InService extends Service implements View.OnClickListener, View.OnKeyListener {
	/**
	 * Set in onCreate and used for every addView and removeView on the overlay windows.
	 */
	private WindowManager mWindowManager;

	/**
	 * lout_call_btn and lout_remind_btn hold the ringing-state controls; lout_call_btn1 and
	 * lout_call_function hold the in-call controls, and answering swaps which group is visible.
	 * TapToBackLayout lives in root1, the others in root.
	 */
	private RelativeLayout lout_call_btn,lout_call_btn1,lout_call_function,lout_remind_btn, TapToBackLayout, ic_btn_mute_border, ic_btn_speaker_border;

	private ImageView img_mute, img_speaker;
	private CircleImageView img_contact_big;
	private TextView txt_outgoing_number, txt_outgoing_name;
	/**
	 * Outgoing_Number is set in onStartCommand and feeds the photo lookup, the CallBackService
	 * extras, the SMS draft and the alarm. ContactName stays null when no contact matches.
	 */
	private String Outgoing_Number,ContactName;
	private Chronometer txt_sec;
	/**
	 * isBack is true while root1 replaces root on screen; ismessage and isremind are true while
	 * their picker windows are attached. finish reads all three to decide which views to remove.
	 * mBakcpress and mNumberFormt come from the start intent and are false until then.
	 */
	private Boolean isBack = false, mBakcpress = false, mNumberFormt = false, ismessage = false, isremind = false;
	/**
	 * mLayoutParams is for root, mLayoutParams_back for the status-bar-high strip root1, and
	 * mLayoutParams_message is shared by both picker views.
	 */
	private WindowManager.LayoutParams mLayoutParams,mLayoutParams_back,mLayoutParams_message;
	private View View_message,View_remind,root,root1;
	private Button btn_message1,btn_message2,btn_message3,btn_message4;
	/**
	 * Runs the delayed listener registration; onDestroy clears its queue so a pending registration
	 * cannot run after the service is gone.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Stays null until the delayed registration runs, which is why onDestroy checks it before
	 * unregistering.
	 */
	private MyPhoneStateListener phoneListener;
	/**
	 * Follows the phone's call state to reset audio, show in-call controls or stop the service.
	 * IDLE resets audio and stops the service. OFFHOOK on SDK 26 or lower keeps the service
	 * running with a started timer and the in-call controls, while above SDK 26 it removes the
	 * overlay and stops. Any other state, such as ringing, returns with no change.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:

				// Undoes speaker and mute set from this screen, so they do not carry over once the
				// call has ended.
				AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
				if (am != null) {
					am.setSpeakerphoneOn(false);
					am.setMicrophoneMute(false);
					am.setMode(AudioManager.MODE_NORMAL);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				// The comparison is "<=", so SDK 26 itself takes the in-call-controls branch. The
				// return keeps the service alive for the rest of the call.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
					txt_sec.setVisibility(View.VISIBLE);
					txt_sec.setBase(SystemClock.elapsedRealtime());
					txt_sec.start();
					lout_call_btn.setVisibility(View.GONE);
					lout_remind_btn.setVisibility(View.GONE);
					lout_call_btn1.setVisibility(View.VISIBLE);
					lout_call_function.setVisibility(View.VISIBLE);
					return;
				} else {
					finish();
				}
				break;
			default:
				return;
			}
			// Reached from IDLE, and from OFFHOOK above SDK 26; onDestroy then runs finish and
			// unregisters this listener.
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Each overlay button is routed here by view id, since the service is registered as the
		// click listener for all of them in onCreate.
		switch (v.getId()) {
			case R.id.TapToBackLayout:
				// Restores the full call screen. root is added before root1 is removed, and
				// clearing isBack makes finish remove root rather than root1.
				TapToBackLayout.setVisibility(View.GONE);
				mWindowManager.addView(root, mLayoutParams);
				mWindowManager.removeView(root1);
				isBack = false;
				break;
			case R.id.btn_call_decline:
				// On SDK 26 and up this branch does not request that the call end. It removes the
				// overlay, stops the service and starts CallBackService with the Number and Name
				// extras, where Name may be null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					finish();
					stopSelf();
					Intent callback = new Intent(getApplicationContext(), CallBackService.class);
					callback.putExtra("Number", Outgoing_Number);
					callback.putExtra("Name", ContactName);
					startService(callback);
				} else {
					// Ends the call through reflection: the hidden getITelephony method of
					// TelephonyManager gives an internal interface object, and its endCall method
					// is then invoked. Each step runs only if the one before produced a non-null
					// result, so a missing method just prints a stack trace and skips the rest.
					TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
					Class<?> classTelephony = null;
					if (telephony != null) {
						try {
							classTelephony = Class.forName(telephony.getClass().getName());
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					Method methodGetITelephony = null;
					if (classTelephony != null) {
						try {
							methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}
					if (methodGetITelephony != null) {
						methodGetITelephony.setAccessible(true);
					}
					Object telephonyInterface = null;
					try {
						if (methodGetITelephony != null) {
							telephonyInterface = methodGetITelephony.invoke(telephony);
						}
					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						e.printStackTrace();
					}
					if (telephonyInterface != null) {
						try {
							// Moves the endCall lookup to the interface's runtime class. If the
							// interface came back null, classTelephony still names the
							// TelephonyManager class and endCall is looked up there.
							classTelephony = Class.forName(telephonyInterface.getClass().getName());
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					Method methodEndCall = null;
					if (classTelephony != null) {
						try {
							methodEndCall = classTelephony.getDeclaredMethod("endCall");
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}
					if (methodEndCall != null) {
						methodEndCall.setAccessible(true);
					}
					try {
						if (methodEndCall != null) {
							methodEndCall.invoke(telephonyInterface);
						}
					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						e.printStackTrace();
					}
					try {
						// The audio reset follows the end-call request after a fixed 500 ms pause,
						// taken on the calling thread, which here is the main thread.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
					if (am != null) {
						am.setSpeakerphoneOn(false);
						am.setMicrophoneMute(false);
						am.setMode(AudioManager.MODE_NORMAL);
					}
					// finish runs before stopSelf so the overlay windows are gone before the
					// service stops.
					finish();
					stopSelf();
					Intent callback = new Intent(getApplicationContext(), CallBackService.class);
					callback.putExtra("Number", Outgoing_Number);
					callback.putExtra("Name", ContactName);
					startService(callback);
				}
				break;
			case R.id.btn_message_cancel:
				// Clearing the flag before removal keeps finish from removing View_message a
				// second time.
				ismessage =false;
				mWindowManager.removeView(View_message);
				break;
			case R.id.btn_message1:
				// The button's label becomes the SMS body; the same pattern holds for the other
				// three message buttons.
				endcallwithmessage(btn_message1.getText().toString());
				break;
			case R.id.btn_message2:
				endcallwithmessage(btn_message2.getText().toString());
				break;
			case R.id.btn_message3:
				endcallwithmessage(btn_message3.getText().toString());
				break;
			case R.id.btn_message4:
				endcallwithmessage(btn_message4.getText().toString());
				break;
			case R.id.btn_messageme:
				// Setting ismessage lets finish remove this window if the service closes while the
				// picker is open.
				ismessage =true;
				mWindowManager.addView(View_message, mLayoutParams_message);
				break;
			case R.id.btn_remindme:
				isremind =true;
				mWindowManager.addView(View_remind, mLayoutParams_message);
				break;
			case R.id.btn_remind_cancel:
				isremind =false;
				mWindowManager.removeView(View_remind);
				break;
			case R.id.btn_remind1:
				// The four reminder buttons map to 5, 10, 30 and 60 minutes.
				isremind =true;
				endcallwithreminder(5);
				break;
			case R.id.btn_remind2:
				isremind =true;
				endcallwithreminder(10);
				break;
			case R.id.btn_remind3:
				isremind =true;
				endcallwithreminder(30);
				break;
			case R.id.btn_remind4:
				isremind =true;
				endcallwithreminder(60);
				break;
			case R.id.btn_accept_swipe:
			case R.id.btn_accept: {
				// SDK 26 and up answers through TelecomManager when ANSWER_PHONE_CALLS is granted,
				// and removes the overlay at once either way, leaving the phone's own screen.
				// The in-call controls are not shown on this path. A NullPointerException leaves
				// the overlay in place.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					TelecomManager tm = (TelecomManager) getApplicationContext().getSystemService(TELECOM_SERVICE);
					try {
						if (tm != null && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
							tm.acceptRingingCall();

						}
						finish();
						stopSelf();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					try {
						// SDK 22 to 25: lists the active media sessions, which needs
						// notification-listener access for MyNotificationService. A headset-hook
						// key-up goes to each session owned by the telecom package, which answers
						// the ringing call.
						MediaSessionManager mediaSessionManager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
						List<MediaController> mediaControllers = mediaSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), MyNotificationService.class));
						for (MediaController mediaController : mediaControllers) {
							if ("com.android.server.telecom".equals(mediaController.getPackageName()) || "com.android.server.telecom".equals(mediaController.getPackageName())) {
								mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
							}
						}
						// The in-call controls and timer appear only when no SecurityException was
						// thrown, that is, when listener access was granted.
						txt_sec.setVisibility(View.VISIBLE);
						txt_sec.setBase(SystemClock.elapsedRealtime());
						txt_sec.start();
						lout_call_btn.setVisibility(View.GONE);
						lout_remind_btn.setVisibility(View.GONE);
						lout_call_btn1.setVisibility(View.VISIBLE);
						lout_call_function.setVisibility(View.VISIBLE);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				} else {
					// Below SDK 22 the shell command runs on a new thread so the main thread is
					// not blocked by exec. When exec succeeds, the controls switch only through
					// the OFFHOOK case of the call-state listener.
					new Thread(new Runnable() {
						@SuppressLint("PrivateApi")
						@Override
						public void run() {
							try {
								Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
							} catch (IOException e) {
								// Fallback when the shell command cannot start: two ordered
								// media-button broadcasts, restricted to receivers holding
								// CALL_PRIVILEGED, carry a headset-hook down and up.
								Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
										new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
								Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
										new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
								getApplicationContext().sendOrderedBroadcast(buttonUp,"android.permission.CALL_PRIVILEGED");
								getApplicationContext().sendOrderedBroadcast(buttonDown,"android.permission.CALL_PRIVILEGED");

								// The views belong to the main thread.
								txt_sec.post(new Runnable() {
									@Override
									public void run() {
										txt_sec.setVisibility(View.VISIBLE);
										txt_sec.setBase(SystemClock.elapsedRealtime());
										txt_sec.start();
										lout_call_btn.setVisibility(View.GONE);
										lout_remind_btn.setVisibility(View.GONE);
										lout_call_btn1.setVisibility(View.VISIBLE);
										lout_call_function.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					}).start();
				}
				break;
			}
			case R.id.btn_decline:
			case R.id.btn_decline_swipe:
				// Same two paths as btn_call_decline: on SDK 26 and up only the overlay closes and
				// CallBackService starts, and below that the call is ended by reflection first.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					finish();
					stopSelf();
					Intent callback = new Intent(getApplicationContext(), CallBackService.class);
					callback.putExtra("Number", Outgoing_Number);
					callback.putExtra("Name", ContactName);
					startService(callback);
				} else {

					// The reflection chain here matches the one in the btn_call_decline case, step
					// for step.
					TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
					Class<?> classTelephony = null;
					if (telephony != null) {
						try {
							classTelephony = Class.forName(telephony.getClass().getName());
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					Method methodGetITelephony = null;
					if (classTelephony != null) {
						try {
							methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}
					if (methodGetITelephony != null) {
						methodGetITelephony.setAccessible(true);
					}
					Object telephonyInterface = null;
					if (methodGetITelephony != null) {
						try {
							telephonyInterface = methodGetITelephony.invoke(telephony);
						} catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					if (telephonyInterface != null) {
						try {
							classTelephony = Class.forName(telephonyInterface.getClass().getName());
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					Method methodEndCall = null;
					if (classTelephony != null) {
						try {
							methodEndCall = classTelephony.getDeclaredMethod("endCall");
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}
					if (methodEndCall != null) {
						methodEndCall.setAccessible(true);
					}
					if (methodEndCall != null) {
						try {
							methodEndCall.invoke(telephonyInterface);
						} catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
					if (am != null) {
						am.setSpeakerphoneOn(false);
						am.setMicrophoneMute(false);
						am.setMode(AudioManager.MODE_NORMAL);
					}
					finish();
					stopSelf();
					Intent callback = new Intent(getApplicationContext(), CallBackService.class);
					callback.putExtra("Number", Outgoing_Number);
					callback.putExtra("Name", ContactName);
					startService(callback);
				}
				break;
			case R.id.btn_mute:
				try {
					// The toggle state is read from AudioManager, not kept in a field, so the icon
					// follows the real microphone state after the 500 ms pause.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				AudioManager am1;
				am1 = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
				if (am1 == null) {
					return;
				}
				// Muting switches to MODE_IN_CALL and unmuting switches back to MODE_NORMAL. The
				// icon and border drawables follow the new state. A null AudioManager leaves
				// everything as it was.
				if (!am1.isMicrophoneMute()) {
					am1.setMode(AudioManager.MODE_IN_CALL);
					am1.setMicrophoneMute(true);

					Drawable mDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_mute_select);
					img_mute.setImageDrawable(mDrawable);
					ic_btn_mute_border.setBackgroundResource(R.drawable.number_fill);
				} else {
					am1.setMicrophoneMute(false);
					am1.setMode(AudioManager.MODE_NORMAL);

					Drawable mDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_mute);
					img_mute.setImageDrawable(mDrawable);
					ic_btn_mute_border.setBackgroundResource(R.drawable.number_border);
				}
				break;
			case R.id.btn_speaker:

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				AudioManager am;
				am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
				if (am == null) {
					return;
				}
				// Mirrors the mute toggle: the current speakerphone state picks the branch, and
				// turning the speaker off returns the mode to MODE_NORMAL.
				if (!am.isSpeakerphoneOn()) {
					am.setMode(AudioManager.MODE_IN_CALL);
					am.setSpeakerphoneOn(true);

					Drawable mDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speaker_select);
					img_speaker.setImageDrawable(mDrawable);
					ic_btn_speaker_border.setBackgroundResource(R.drawable.number_fill);
				} else {
					am.setSpeakerphoneOn(false);
					am.setMode(AudioManager.MODE_NORMAL);

					Drawable mDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speaker);
					img_speaker.setImageDrawable(mDrawable);
					ic_btn_speaker_border.setBackgroundResource(R.drawable.number_border);
				}
				break;

			case R.id.btn_contact:
			case R.id.btn_facetime:
			case R.id.btn_keypad:
			case R.id.btn_addcall:
				// All four buttons hide the full screen behind the status-bar-high strip at the
				// top. Tapping the strip comes back through the TapToBackLayout case, and isBack
				// tells finish which view is attached.
				TapToBackLayout.setVisibility(View.VISIBLE);
				mWindowManager.removeView(root);
				mWindowManager.addView(root1, mLayoutParams_back);
				isBack = true;
				break;
		}

	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate() {

		super.onCreate();

		// When the full-screen preference is set, FLAG_LAYOUT_IN_SCREEN is used; otherwise
		// FLAG_FULLSCREEN is used. SDK 26 and up requires TYPE_APPLICATION_OVERLAY, while older
		// releases use TYPE_SYSTEM_ERROR. The keyguard flags let the window show and wake the
		// screen over a locked device.
		if (Preferences.IsFullScreenActivity(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mLayoutParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
						PixelFormat.TRANSLUCENT);

			} else {
				mLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
					PixelFormat.TRANSLUCENT);

			} else {
				mLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			}
		}
		mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// The strip's height is the status bar height from getStatusBarHeight, or 0 when that
		// dimension is missing. FLAG_NOT_FOCUSABLE keeps it from taking key focus, so touches
		// outside it reach the windows below.
		mLayoutParams_back = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,getStatusBarHeight(),
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mLayoutParams_back.gravity = Gravity.TOP;
		mLayoutParams_back.x = 0;
		mLayoutParams_back.y = 0;
		mLayoutParams_back.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// One parameter set serves both pickers; at most one of them is expected to be attached at
		// a time.
		mLayoutParams_message = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				PixelFormat.TRANSLUCENT);
		mLayoutParams_message.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent because each view becomes its own WindowManager window rather
		// than part of a view hierarchy.
		root = inflater.inflate(R.layout.activity_incoming_layout, null);
		root1 = inflater.inflate(R.layout.activity_outgoing_layout_back, null);
		View_message = inflater.inflate(R.layout.layout_message_me, null);
		View_remind = inflater.inflate(R.layout.layout_remind_me, null);
		// Focus is required for the back key to reach onKey on the call screen.
		root.setOnKeyListener(this);
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);

		//for Incoming
		ImageView btn_call_decline = root.findViewById(R.id.btn_call_decline);
		img_mute = root.findViewById(R.id.ic_btn_mute);
		img_speaker = root.findViewById(R.id.ic_btn_speaker);
		img_contact_big = root.findViewById(R.id.img_contact);

		ImageView btn_accept = root.findViewById(R.id.btn_accept);
		ImageView btn_accept_swipe = root.findViewById(R.id.btn_accept_swipe);
		ImageView btn_decline = root.findViewById(R.id.btn_decline);
		ImageView btn_decline_swipe = root.findViewById(R.id.btn_decline_swipe);
		RelativeLayout btn_keypad = root.findViewById(R.id.btn_keypad);
		RelativeLayout btn_addcall = root.findViewById(R.id.btn_addcall);
		RelativeLayout btn_facetime = root.findViewById(R.id.btn_facetime);
		RelativeLayout btn_contact = root.findViewById(R.id.btn_contact);
		RelativeLayout btn_message = root.findViewById(R.id.btn_messageme);
		RelativeLayout btn_remind = root.findViewById(R.id.btn_remindme);
		Button btn_message_cancel = View_message.findViewById(R.id.btn_message_cancel);
			btn_message1 = View_message.findViewById(R.id.btn_message1);
			btn_message2 = View_message.findViewById(R.id.btn_message2);
			btn_message3 = View_message.findViewById(R.id.btn_message3);
			btn_message4 = View_message.findViewById(R.id.btn_message4);

		Button btn_remind_cancel = View_remind.findViewById(R.id.btn_remind_cancel);
		Button btn_remind1 = View_remind.findViewById(R.id.btn_remind1);
		Button btn_remind2 = View_remind.findViewById(R.id.btn_remind2);
		Button btn_remind3 = View_remind.findViewById(R.id.btn_remind3);
		Button btn_remind4 = View_remind.findViewById(R.id.btn_remind4);
		RelativeLayout lout_call_buttom_swipe = root.findViewById(R.id.lout_call_buttom_swipe);
		RelativeLayout lout_call_buttom_normal = root.findViewById(R.id.lout_call_buttom_normal);

		TapToBackLayout = root1.findViewById(R.id.TapToBackLayout);
		RelativeLayout btn_mute = root.findViewById(R.id.btn_mute);
		RelativeLayout btn_speaker = root.findViewById(R.id.btn_speaker);
		ic_btn_mute_border = root.findViewById(R.id.ic_btn_mute_border);
		ic_btn_speaker_border = root.findViewById(R.id.ic_btn_speaker_border);
		lout_call_btn = root.findViewById(R.id.lout_call_btn);
		lout_call_btn1 = root.findViewById(R.id.lout_call_btn1);
		lout_remind_btn = root.findViewById(R.id.lout_remind_btn);
		lout_call_function = root.findViewById(R.id.lout_call_function);
		txt_sec = root.findViewById(R.id.txt_incoming_contact_sec);
		txt_outgoing_number = root.findViewById(R.id.txt_incoming_contact_number);
		txt_outgoing_name = root.findViewById(R.id.txt_incoming_contact_name);
		ImageView img_call_screen_bg = root.findViewById(R.id.img_call_screen_bg);

		// The swipe preference picks which of the two answer/decline rows is shown; both rows call
		// the same onClick cases.
		if (Preferences.wantSwipe(getApplicationContext())) {
			lout_call_buttom_swipe.setVisibility(View.VISIBLE);
			lout_call_buttom_normal.setVisibility(View.GONE);
		} else {
			lout_call_buttom_swipe.setVisibility(View.GONE);
			lout_call_buttom_normal.setVisibility(View.VISIBLE);
		}

		btn_call_decline.setOnClickListener(this);
		btn_accept.setOnClickListener(this);
		btn_decline.setOnClickListener(this);
		btn_accept_swipe.setOnClickListener(this);
		btn_decline_swipe.setOnClickListener(this);
		btn_speaker.setOnClickListener(this);
		btn_mute.setOnClickListener(this);
		btn_keypad.setOnClickListener(this);
		btn_addcall.setOnClickListener(this);
		btn_facetime.setOnClickListener(this);
		btn_contact.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		btn_remind.setOnClickListener(this);

		btn_message_cancel.setOnClickListener(this);
		btn_message1.setOnClickListener(this);
		btn_message2.setOnClickListener(this);
		btn_message3.setOnClickListener(this);
		btn_message4.setOnClickListener(this);

		btn_remind_cancel.setOnClickListener(this);
		btn_remind1.setOnClickListener(this);
		btn_remind2.setOnClickListener(this);
		btn_remind3.setOnClickListener(this);
		btn_remind4.setOnClickListener(this);

		TapToBackLayout.setOnClickListener(this);

		final Handler handler = new Handler();
		// onStartCommand runs after onCreate, so by the time this fires, one second later,
		// Outgoing_Number has been set for the lookup.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//For Search Contact Image
				retrieveContactPhoto();
			}
		}, 1000);

		/*
			get background theme from sharedpre
		*/

		if (Preferences.isCustomBackgroundChoose(getApplicationContext())) {
			// The custom background is read from a file under the app's files directory. Glide's
			// disk cache is off, so a replaced file at the same path is shown fresh.
			String path = getFilesDir() + File.separator + "." + AllData.TEMP_FOLDER_NAME + File.separator + AllData.TEMP_BG_FILE_NAME;
			Glide.with(getApplicationContext()).load(new File(path)).apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(img_call_screen_bg);
		} else {
			SharedPreferences preference = getSharedPreferences(AllData.MAIN_PREFS, 0);
			// The stored value is a drawable resource id. The default wp_0 is set directly, and
			// any other id is loaded through Glide.
			int background = preference.getInt(AllData.CHOOSE_APP_BACKGROUND, R.drawable.wp_0);
			if (background == R.drawable.wp_0) {
				img_call_screen_bg.setImageResource(background);
			} else {
				Glide.with(getApplicationContext()).load(Integer.valueOf(background)).apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(img_call_screen_bg);
			}
		}
		mLayoutParams_message.windowAnimations = android.R.style.Animation_Toast;
		// Animation preference values 1 to 4 choose a platform window animation; any other value
		// falls back to the activity animation.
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
		}

		mWindowManager.addView(root, mLayoutParams);

			// The listener is registered only after the window is up. onDestroy removes this
			// callback if the service stops within the 500 ms.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					phoneListener = new MyPhoneStateListener();
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					if (telephonyManager != null) {
						telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
					}
				}
			}, 500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any overlay window still attached, including when the call-state listener
		// stopped the service without calling finish.
		finish();
		// The call-state listener, or its registration while still pending, must not outlive
		// the service.
		mHandler.removeCallbacksAndMessages(null);
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without extras the placeholder number is shown, and mNumberFormt and mBakcpress keep
		// their earlier values. Extras lacking "OutNumber" give a null number.
		if (intent != null && intent.getExtras() != null) {
			Outgoing_Number = intent.getExtras().getString("OutNumber");
			mNumberFormt = intent.getExtras().getBoolean("NumberFormat");
            mBakcpress = intent.getExtras().getBoolean("Backpress");
		} else {
			Outgoing_Number = "0123456789";
		}
		if (mNumberFormt) {
			txt_outgoing_number.setText(formatPhoneNumber(Outgoing_Number));
		} else {
			txt_outgoing_number.setText(Outgoing_Number);
		}

		// A null name from the lookup is shown as "Unknown", but ContactName itself stays null for
		// CallBackService.
		ContactName = getContactName(getApplicationContext(), Outgoing_Number);
		if (ContactName == null) {
			txt_outgoing_name.setText("Unknown");
		} else {
			txt_outgoing_name.setText(ContactName);
		}
		// START_NOT_STICKY means the system does not recreate the service after its process is
		// killed.
		return START_NOT_STICKY;

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The back key closes the overlay only when the start intent set "Backpress". This removes
		// the windows but leaves the service running until the call-state listener stops it.
		// Returning false lets the event continue.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBakcpress) {
			finish();
        }
		return false;
	}

	public void finish() {

		// Removes only the screen view that is attached, as isBack records. Nulling both root and
		// root1 makes a second call do nothing.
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
		// Pickers are removed only when their flags say they are attached. The reference is then
		// nulled so the removal happens once.
		if (ismessage && View_message != null && mWindowManager != null) {
			mWindowManager.removeView(View_message);
			View_message = null;
		}
		if (isremind && View_remind != null && mWindowManager != null) {
			mWindowManager.removeView(View_remind);
			View_remind = null;
		}
	}

	/**
	 * Looks the number up through the contacts PhoneLookup filter and returns the first match's
	 * display name. It returns null when the cursor is null or no row matches.
	 */
	public static String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return contactName;

	}

	public static String formatPhoneNumber(String phNumber) {

		String number = phNumber;
		try {
			// Inserts "-", ")" and "(" counted from the right. For "0123456789": "012345-6789",
			// then "012)345-6789", then "(012)345-6789". Numbers too short for all three steps come
			// back unchanged, as in OutService.
			phNumber = phNumber.substring(0, phNumber.length() - 4) + "-" + phNumber.substring(phNumber.length() - 4, phNumber.length());
			// An 11-digit "10123456789" becomes "1012345-6789", then "1012)345-6789", then
			// "1(012)345-6789"; digits beyond ten stay in front.
			phNumber = phNumber.substring(0, phNumber.length() - 8) + ")" + phNumber.substring(phNumber.length() - 8, phNumber.length());
			phNumber = phNumber.substring(0, phNumber.length() - 12) + "(" + phNumber.substring(phNumber.length() - 12, phNumber.length());

		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			return number;
		}
		return phNumber;
	}


	private void retrieveContactPhoto() {

		try {
			String id = "";
			// Uses the same PhoneLookup query as getContactName, this time to read the contact
			// _ID.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Outgoing_Number));
			Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				cursor.moveToFirst();
				id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
			}
			if (cursor != null)
				cursor.close();

			// An empty id means no contact matched, so the photo view keeps its layout image. A
			// matched contact without a photo gets the generic account icon.
			if (!id.equalsIgnoreCase("")) {

				InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id)));
				if (inputStream != null) {
					Bitmap photo = BitmapFactory.decodeStream(inputStream);
					img_contact_big.setImageBitmap(photo);
				} else {
					img_contact_big.setImageResource(R.drawable.ic_account_circle_white_48dp);
				}

				if (inputStream != null) {
					// Only an IOException from this close is caught; the decode itself goes ahead
					// with whatever the stream yields.
					inputStream.close();
				}

			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Reads the platform's status_bar_height dimension by name and returns 0 when the platform
		// does not define it.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Ends the call with the same reflection chain and audio reset as decline, then closes the
	 * overlay and opens an SMS compose screen for the caller. The chosen text is prefilled there,
	 * not sent.
	 */
	private void endcallwithmessage(String message)
	{
		TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> classTelephony = null;
		if (telephony != null) {
			try {
				classTelephony = Class.forName(telephony.getClass().getName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Method methodGetITelephony = null;
		if (classTelephony != null) {
			try {
				methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if (methodGetITelephony != null) {
			methodGetITelephony.setAccessible(true);
		}
		Object telephonyInterface = null;
		if (methodGetITelephony != null) {
			try {
				telephonyInterface = methodGetITelephony.invoke(telephony);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		if (telephonyInterface != null) {
			try {
				classTelephony = Class.forName(telephonyInterface.getClass().getName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Method methodEndCall = null;
		if (classTelephony != null) {
			try {
				methodEndCall = classTelephony.getDeclaredMethod("endCall");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if (methodEndCall != null) {
			methodEndCall.setAccessible(true);
		}
		if (methodEndCall != null) {
			try {
				methodEndCall.invoke(telephonyInterface);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		if (am != null) {
			am.setSpeakerphoneOn(false);
			am.setMicrophoneMute(false);
			am.setMode(AudioManager.MODE_NORMAL);
		}
		finish();
		stopSelf();
		try {
			// The sms: URI with the sms_body extra prefills the compose screen.
			// FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task to start an activity
			// into.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", Outgoing_Number, null));
			sendIntent.putExtra("sms_body", message);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sendIntent);
		} catch (Exception e) {
			// Any failure to start the compose screen, such as no app handling sms:, shows this
			// toast instead.
			Toast.makeText(getApplicationContext(), "SMS failed, please try again.",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	/**
	 * Ends the call and closes the overlay like endcallwithmessage, then schedules
	 * AlarmReceiverSingleTime to fire min minutes later with the caller's number and name.
	 */
	private void endcallwithreminder(Integer min)
	{
		TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> classTelephony = null;
		if (telephony != null) {
			try {
				classTelephony = Class.forName(telephony.getClass().getName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Method methodGetITelephony = null;
		if (classTelephony != null) {
			try {
				methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if (methodGetITelephony != null) {
			methodGetITelephony.setAccessible(true);
		}
		Object telephonyInterface = null;
		if (methodGetITelephony != null) {
			try {
				telephonyInterface = methodGetITelephony.invoke(telephony);
			} catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (telephonyInterface != null) {
			try {
				classTelephony = Class.forName(telephonyInterface.getClass().getName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Method methodEndCall = null;
		if (classTelephony != null) {
			try {
				methodEndCall = classTelephony.getDeclaredMethod("endCall");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if (methodEndCall != null) {
			methodEndCall.setAccessible(true);
		}
		if (methodEndCall != null) {
			try {
				methodEndCall.invoke(telephonyInterface);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		if (am != null) {
			am.setSpeakerphoneOn(false);
			am.setMicrophoneMute(false);
			am.setMode(AudioManager.MODE_NORMAL);
		}
		finish();
		stopSelf();
		// Set the alarm here.
		Intent alarmIntent = new Intent(this, AlarmReceiverSingleTime.class);
		alarmIntent.putExtra("NUMBER", Outgoing_Number);
		// Passes the CharSequence on screen, so a caller with no contact entry is sent as
		// "Unknown".
		alarmIntent.putExtra("NAME", txt_outgoing_name.getText());
		// The fixed request code 1 with FLAG_UPDATE_CURRENT gives every reminder the same
		// PendingIntent. A new reminder updates its extras and replaces the earlier alarm, so only
		// one is pending at a time.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (alarmManager != null) {
			// The minutes are converted to milliseconds in int arithmetic: 5 gives 5 × 60 × 1000 =
			// 300000 ms. RTC_WAKEUP counts from wall-clock time and wakes the device when it
			// fires.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (min *60 * 1000), pendingIntent);
		}
	}
}
