/*
 * Shows the call log through a CursorLoader, LoaderManager and CursorAdapter. onCreateView builds
 * the adapter and name loader and asks for READ_CALL_LOG if it is missing. onResume starts loader
 * 0 only once that permission is granted, and onLoadFinished and onLoaderReset swap the cursor in
 * and out. The row click listener reads the same cursor the adapter holds. onDestroyView stops the
 * name loader that onCreateView made.
 */
package com.valbedor.callscreenos10.fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.util.AsyncContactNameLoader;

/**
 * Recents: the call log, newest first. Each row's name comes from AsyncContactNameLoader, which
 * shows its default at once and refreshes the list when the looked-up name arrives. A tap calls
 * the number back.
 */
public class FragmentCallLogNew extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private CallLogAdapter mCallLogAdapter;
    private AsyncContactNameLoader mNameLoader;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // CursorAdapter requires the _id column, which is why _ID is selected although no row
        // shows it.
        String[] projection = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE};
        // With no selection every call-log entry is included, sorted with the newest DATE first.
        return new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);
        ListView callLogList = (ListView) view.findViewById(R.id.CallLogListView);
        mNameLoader = new AsyncContactNameLoader(getActivity(), "Unknown");
        mCallLogAdapter = new CallLogAdapter(getActivity());
        callLogList.setAdapter(mCallLogAdapter);
        // Android 9 and later keep the call log behind its own permission, which the dialer's
        // permission screen does not cover. onResume loads the list once it is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            // Request code 112 has no callback in this fragment. The list loads on the next
            // onResume once the permission is granted.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALL_LOG}, 112);
        }
        callLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = mCallLogAdapter.getCursor();
                // The adapter's cursor is moved to the tapped row before NUMBER is read from it.
                cursor.moveToPosition(position);
                // Uri.encode stops characters such as '#' in the number from being read as URI
                // syntax.
                Uri number = Uri.parse("tel:" + Uri.encode(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER))));
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // When CALL_PHONE is missing, the tap only asks for it; the user taps again
                    // after granting it.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 111);
                    return;
                }
                startActivity(new Intent(Intent.ACTION_CALL, number));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            // initLoader reuses loader 0 if it already exists, so later resumes do not start a new
            // query. The CursorLoader itself follows changes to the call log.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes a new loader, with its own thread, for each view.
        mNameLoader.quit();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; the loader owns it and closes it.
        mCallLogAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        mCallLogAdapter.swapCursor(null);
    }

    private class CallLogAdapter extends CursorAdapter {

        private CallLogAdapter(Context context) {
            // Starts with no cursor and flags 0, so no automatic requery happens. Data arrives
            // only through swapCursor.
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_call_log, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView txt_call_name = (TextView) view.findViewById(R.id.txt_call_name);
            TextView txt_call_type = (TextView) view.findViewById(R.id.txt_call_type);
            TextView txt_call_time = (TextView) view.findViewById(R.id.txt_call_time);
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            // A cached name comes back at once; otherwise the default shows until the callback
            // redraws the list with the cached name.
            txt_call_name.setText(mNameLoader.loadDrawableForContact(number, new AsyncContactNameLoader.ImageCallback() {
                @Override
                public void imageLoaded(String backgroundLevel, String phoneNumber) {
                    notifyDataSetChanged();
                }
            }));
            String type;
            // Call types other than incoming, outgoing and missed, such as rejected or voicemail,
            // show as Other.
            switch (cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE))) {
                case CallLog.Calls.INCOMING_TYPE:
                    type = "Incoming";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    type = "Outgoing";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    type = "Missed";
                    break;
                default:
                    type = "Other";
                    break;
            }
            txt_call_type.setText(number + "  " + type);
            // DATE is epoch milliseconds, shown relative to now, for example "5 minutes ago".
            txt_call_time.setText(DateUtils.getRelativeTimeSpanString(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))));
        }
    }
}
