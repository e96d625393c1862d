/*
 * Each onResume checks three things: which listed runtime permissions are denied, whether overlays
 * are allowed, and whether this package is an enabled notification listener. It then shows one
 * panel for each check that fails. The buttons only launch the system permission dialog or a
 * settings screen. Their outcome is picked up on the next onResume, since the activity resumes
 * when the user returns.
 */
package com.valbedor.callscreenos10.appintro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valbedor.callscreenos10.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opened by DialerActivity while one of its checks fails. Shows the missing runtime permissions,
 * the overlay permission and notification access, each with a button that asks for it, and
 * finishes once nothing is missing.
 */
public class PermissionDialerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are checked on every API level. getMissingPermissions adds ANSWER_PHONE_CALLS on API
     * 26 and later.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
    private View lout_permission_runtime, lout_permission_overlay, lout_permission_notification;
    private TextView txt_permission_runtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialer);
        lout_permission_runtime = findViewById(R.id.lout_permission_runtime);
        lout_permission_overlay = findViewById(R.id.lout_permission_overlay);
        lout_permission_notification = findViewById(R.id.lout_permission_notification);
        txt_permission_runtime = (TextView) findViewById(R.id.txt_permission_runtime);
        findViewById(R.id.btn_permission_runtime).setOnClickListener(this);
        findViewById(R.id.btn_permission_overlay).setOnClickListener(this);
        findViewById(R.id.btn_permission_notification).setOnClickListener(this);
    }

    private List<String> getMissingPermissions() {
        // A fresh list on each call keeps the added entry from ever being stored in PERMISSIONS.
        List<String> permissions = new ArrayList<>(Arrays.asList(PERMISSIONS));
        // InService accepts a call through TelecomManager, which needs this from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Denied permissions come back in list order, and the list is empty when all are granted.
        return missing;
    }

    /**
     * Runs again whenever the user comes back from the permission dialog or a settings screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<String> missing = getMissingPermissions();
        // Below API 23 overlays need no grant, so this counts as granted.
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        // No API check applies here; access counts as granted only if this package is among the
        // enabled listener packages.
        boolean notification = NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
        // "android.permission.READ_CONTACTS" is listed as "READ_CONTACTS".
        txt_permission_runtime.setText(TextUtils.join("\n", missing).replace("android.permission.", ""));
        lout_permission_runtime.setVisibility(missing.isEmpty() ? View.GONE : View.VISIBLE);
        lout_permission_overlay.setVisibility(overlay ? View.GONE : View.VISIBLE);
        lout_permission_notification.setVisibility(notification ? View.GONE : View.VISIBLE);
        // The screen stays open until all three checks pass at once.
        if (missing.isEmpty() && overlay && notification) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_permission_runtime:
                List<String> missing = getMissingPermissions();
                // Only permissions still denied are requested. Request code 1 has no callback in
                // this class, and onResume shows the outcome.
                ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 1);
                break;
            case R.id.btn_permission_overlay:
                // The package URI opens this app's own entry in the overlay settings.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                break;
            case R.id.btn_permission_notification:
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
        }
    }
}
