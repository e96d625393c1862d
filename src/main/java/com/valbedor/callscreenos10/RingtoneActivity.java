package com.valbedor.callscreenos10;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's ringtones with the stored one checked. A tap plays it for a few seconds,
 * stores its position under AllData.RINGTONE and makes it the default ringtone, once the app may
 * write system settings.
 */
public class RingtoneActivity extends AppCompatActivity {
    private RingtoneManager mRingtoneManager;
    private ListView listView;
    private final Handler mHandler = new Handler();
    private final Runnable stopRingtone = new Runnable() {
        @Override
        public void run() {
            mRingtoneManager.stopPreviousRingtone();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_ringtone);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        mRingtoneManager = new RingtoneManager(this);
        mRingtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        List<String> titles = new ArrayList<>();
        Cursor cursor = mRingtoneManager.getCursor();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        }

        listView = findViewById(R.id.list_ringtone);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        checkStoredRingtone();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ringtone ringtone = mRingtoneManager.getRingtone(position);
                if (ringtone != null) {
                    ringtone.play();
                    mHandler.removeCallbacks(stopRingtone);
                    mHandler.postDelayed(stopRingtone, 3000);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.ringtone_permission, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
                    checkStoredRingtone();
                    return;
                }
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE,
                        mRingtoneManager.getRingtoneUri(position));
                getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit().putInt(AllData.RINGTONE, position).apply();
            }
        });
    }

    /**
     * Checks the stored position; 100 means none was chosen yet.
     */
    private void checkStoredRingtone() {
        int selected = Preferences.getSelectedRingtone(getApplicationContext());
        if (selected != 100) {
            listView.setItemChecked(selected, true);
        } else {
            listView.clearChoices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(stopRingtone);
        mRingtoneManager.stopPreviousRingtone();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
