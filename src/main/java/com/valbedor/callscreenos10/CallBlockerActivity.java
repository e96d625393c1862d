package com.valbedor.callscreenos10;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.callscreenos10.gs.BlockListGS;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the comma-joined block string, adds a picked contact's first number and removes an entry
 * the way ContactDetailsActivity blocks and unblocks.
 */
public class CallBlockerActivity extends AppCompatActivity {
    private static final int PICK_CONTACT = 1;
    private final List<BlockListGS> blockList = new ArrayList<>();
    private ArrayAdapter<BlockListGS> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blocker);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_call_blocker);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        ListView listView = findViewById(R.id.list_block);
        listView.setEmptyView(findViewById(R.id.txt_block_empty));
        mAdapter = new ArrayAdapter<BlockListGS>(this, R.layout.row_block, blockList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.row_block, parent, false);
                ((TextView) row.findViewById(R.id.txt_block_name)).setText(blockList.get(position).getName());
                ((TextView) row.findViewById(R.id.txt_block_number)).setText(blockList.get(position).getNumber());
                row.findViewById(R.id.btn_unblock).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Preferences.unblock(getApplicationContext(), blockList.get(position).getNumber());
                        loadBlockList();
                    }
                });
                return row;
            }
        };
        listView.setAdapter(mAdapter);

        Button btnAdd = findViewById(R.id.btn_add_block);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CallBlockerActivity.this, ContactPickActivity.class), PICK_CONTACT);
            }
        });
        loadBlockList();
    }

    private void loadBlockList() {
        blockList.clear();
        for (String number : Preferences.getBlockString(getApplicationContext()).split(",")) {
            if (number.length() == 0) continue;
            BlockListGS item = new BlockListGS();
            item.setNumber(number);
            item.setName(getContactName(number));
            blockList.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    private String getContactName(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = "Unknown";
        if (cursor != null) {
            if (cursor.moveToFirst()) name = cursor.getString(0);
            cursor.close();
        }
        return name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null) {
            return;
        }
        String number = null;
        Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.LOOKUP_KEY + "=?",
                new String[]{data.getStringExtra("lookupkey")}, null);
        if (c != null) {
            if (c.moveToFirst()) number = c.getString(0);
            c.close();
        }
        if (number == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.block_no_number, data.getStringExtra("name")), Toast.LENGTH_SHORT).show();
            return;
        }
        String block = Preferences.getBlockString(getApplicationContext());
        if (!Preferences.isBlocked(getApplicationContext(), number)) {
            getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit().putString(AllData.BLOCK_STRING, block + "," + number).apply();
        }
        loadBlockList();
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
