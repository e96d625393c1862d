package com.valbedor.callscreenos10.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valbedor.callscreenos10.ContactDetailsActivity;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.adapter.AdapterContactList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Starred contacts with a phone number, listed and opened as Fragment_contact lists and opens
 * its rows.
 */
public class Fragment_Favourite extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private AdapterContactList mContactAdapter;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {"_id", "lookup", "display_name", "contact_status", "times_contacted",
                "last_time_contacted", "starred"};
        return new CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI, projection,
                "has_phone_number=1 AND starred=1", null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        StickyListHeadersListView contactList = (StickyListHeadersListView) view.findViewById(R.id.FavouriteListView);
        getLoaderManager().initLoader(0, null, this);
        mContactAdapter = new AdapterContactList(getActivity());
        contactList.setAdapter(mContactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Cursor cursor = mContactAdapter.getCursor();
                cursor.moveToPosition(position);
                Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
                intent.putExtra("lookupkey", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                intent.putExtra("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                intent.putExtra("contactid", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mContactAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mContactAdapter.swapCursor(null);
    }
}
