/*
 * Main dialer screen. A five-tab footer swaps fragments into content_frame, and flag records the
 * selected tab so tapping it again does nothing. On creation it shows the keypad and checks
 * permissions and notification-listener access, opening PermissionDialerActivity if anything is
 * missing. It then commits the keypad fragment and inspects the launching intent, where a view or
 * recent-calls intent without data jumps to the call log. Each tab switch repaints all five icons
 * and labels: the chosen one gets its selected drawable and #0079FF text, and the rest get
 * #929292.
 */
package com.valbedor.callscreenos10;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbedor.callscreenos10.appintro.PermissionDialerActivity;
import com.valbedor.callscreenos10.fragments.FragmentCallLogNew;
import com.valbedor.callscreenos10.fragments.FragmentDialer;
import com.valbedor.callscreenos10.fragments.Fragment_Favourite;
import com.valbedor.callscreenos10.fragments.Fragment_More;
import com.valbedor.callscreenos10.fragments.Fragment_contact;

import java.util.Set;

public class DialerActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Selected tab: 0 more, 1 keypad, 2 contacts, 3 recents, 4 favourites. It starts at 1 to match
     * the keypad that onCreate shows.
     */
    private int flag=1;
    private ImageView voice,con,fav,rec,pad;
    private TextView txt_fav,txt_rec,txt_pad,txt_voice,txt_con;
    private View view_setting;
    private RelativeLayout main_footer;
    /**
     * Intent action that parseIntent treats like ACTION_VIEW, switching to the recents tab.
     */
    private static final String ACTION_RECENT_CALLS = "com.android.phone.action.RECENT_CALLS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        main_footer=findViewById(R.id.main_footer);
        view_setting=findViewById(R.id.view_setting);
        RelativeLayout rl_fav=(RelativeLayout)findViewById(R.id.fav_main);
        RelativeLayout rl_rec=(RelativeLayout)findViewById(R.id.rec_main);
        RelativeLayout rl_con=(RelativeLayout)findViewById(R.id.con_main);
        RelativeLayout rl_pad=(RelativeLayout)findViewById(R.id.pad_main);
        RelativeLayout rl_voice=(RelativeLayout)findViewById(R.id.voice_main);
        fav=(ImageView)findViewById(R.id.fav);
        rec=(ImageView)findViewById(R.id.rec);
        con=(ImageView)findViewById(R.id.con);
        pad=(ImageView)findViewById(R.id.pad);
        voice=(ImageView)findViewById(R.id.voice);
        txt_fav=(TextView)findViewById(R.id.txt_fav);
        txt_rec=(TextView)findViewById(R.id.txt_rec);
        txt_con=(TextView)findViewById(R.id.txt_con);
        txt_pad=(TextView)findViewById(R.id.txt_pad);
        txt_voice=(TextView)findViewById(R.id.txt_voice);
        rl_fav.setOnClickListener(this);
        rl_rec.setOnClickListener(this);
        rl_con.setOnClickListener(this);
        rl_pad.setOnClickListener(this);
        rl_voice.setOnClickListener(this);

        // The starting footer state matches the keypad tab (flag 1), with view_setting hidden just
        // as in the keypad case of onClick.
        pad.setImageResource(R.drawable.kypad_selected);
        con.setImageResource(R.drawable.contacts);
        rec.setImageResource(R.drawable.recent);
        fav.setImageResource(R.drawable.favorites);
        voice.setImageResource(R.drawable.more_apps);
        txt_fav.setTextColor(Color.parseColor("#929292"));
        txt_rec.setTextColor(Color.parseColor("#929292"));
        txt_con.setTextColor(Color.parseColor("#929292"));
        txt_pad.setTextColor(Color.parseColor("#0079FF"));
        txt_voice.setTextColor(Color.parseColor("#929292"));
        view_setting.setVisibility(View.GONE);
        // From Android 6.0, five runtime permissions, overlay drawing and notification-listener
        // access are all checked, and any one missing opens the permission screen. The activity
        // still finishes its own setup underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Check which permissions are granted
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
            // Listener access is tested by searching the string form of the enabled listener
            // package set for this package name.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || !Settings.canDrawOverlays(this) || !packageNames.toString().contains(getPackageName())) {
                // Some permissions are not granted, ask the user.
                Intent stpintent = new Intent(this, PermissionDialerActivity.class);
                startActivity(stpintent);

            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
            // An empty set and a set without this package both lead to the same permission screen.
            if (packageNames.isEmpty()){
                Intent stpintent = new Intent(this, PermissionDialerActivity.class);
                startActivity(stpintent);
            }else if (!packageNames.toString().contains(getPackageName())){
                Intent stpintent = new Intent(this, PermissionDialerActivity.class);
                startActivity(stpintent);
            }
        }

        // This is committed even after a permission launch, so the keypad is already in place
        // beneath the permission screen.
        getFragmentManager().beginTransaction().replace(R.id.content_frame,new FragmentDialer()).commit();
        // Runs after the keypad commit, so a matching intent replaces the keypad with the call
        // log.
        parseIntent(getIntent());
    }

    /**
     * Switches to the recents tab when the launch action is ACTION_VIEW or the recent-calls action
     * and there is no data URI. For example, ACTION_VIEW with a tel: URI fails the getData() null
     * test, so the keypad stays. The flag test skips the switch when recents is already selected.
     */
    private void parseIntent(Intent intent) {
        boolean isCallsIntent =
                Intent.ACTION_VIEW.equals(intent.getAction()) ||
                        (ACTION_RECENT_CALLS.equals(intent.getAction()) && !Intent.ACTION_DIAL.equals(intent.getAction()));

        if(isCallsIntent && intent.getData() == null && flag!=3){
            rec.setImageResource(R.drawable.recent_selected);
            fav.setImageResource(R.drawable.favorites);
            con.setImageResource(R.drawable.contacts);
            pad.setImageResource(R.drawable.kypad);
            voice.setImageResource(R.drawable.more_apps);
            txt_fav.setTextColor(Color.parseColor("#929292"));
            txt_rec.setTextColor(Color.parseColor("#0079FF"));
            txt_con.setTextColor(Color.parseColor("#929292"));
            txt_pad.setTextColor(Color.parseColor("#929292"));
            txt_voice.setTextColor(Color.parseColor("#929292"));
            main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
            // view_setting is shown on every tab except the keypad.
            view_setting.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.content_frame,new FragmentCallLogNew()).commit();
            // Recording 3 here also makes a later tap on the recents tab do nothing.
            flag=3;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every tab follows one pattern. If its flag is not the current one, it resets all icons and
     * labels, highlights its own, sets view_setting, replaces content_frame with a new instance of
     * its fragment and records its flag. Tapping the current tab again does nothing, so its
     * fragment is not rebuilt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Favourites tab, flag 4.
            case R.id.fav_main:
                if(flag!=4){
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites_selected);
                    con.setImageResource(R.drawable.contacts);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps);
                    txt_fav.setTextColor(Color.parseColor("#0079FF"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    // replace drops the previous tab's fragment, so each visit builds a fresh one.
                    getFragmentManager().beginTransaction().replace(R.id.content_frame,new Fragment_Favourite()).commit();
                    flag=4;
                }
                break;
            // Recents tab, flag 3. Its repaint is copied in parseIntent, so the two must be
            // changed together.
            case R.id.rec_main:
                if (flag!=3) {
                    rec.setImageResource(R.drawable.recent_selected);
                    fav.setImageResource(R.drawable.favorites);
                    con.setImageResource(R.drawable.contacts);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps);
                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#0079FF"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentCallLogNew()).commit();
                    flag=3;
                }
                break;
            // Contacts tab, flag 2.
            case R.id.con_main:
                if (flag != 2) {
                    con.setImageResource(R.drawable.contacts_selected);
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps);
                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#0079FF"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame,new Fragment_contact()).commit();
                    flag=2;
                }
                break;
            // Keypad tab, flag 1. It is the only case that hides view_setting, matching onCreate's
            // starting state.
            case R.id.pad_main:
                if (flag != 1) {
                    pad.setImageResource(R.drawable.kypad_selected);
                    con.setImageResource(R.drawable.contacts);
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites);
                    voice.setImageResource(R.drawable.more_apps);
                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#0079FF"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    view_setting.setVisibility(View.GONE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentDialer()).commit();
                    flag=1;
                }
                break;
            // The voice_main tab opens Fragment_More with the more_apps icon, flag 0.
            case R.id.voice_main:
                if (flag != 0) {
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites);
                    con.setImageResource(R.drawable.contacts);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps_selected);
                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#0079FF"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame,new Fragment_More()).commit();
                    flag=0;
                }
                break;

        }

    }
}
