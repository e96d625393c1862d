/*
 * Shows the device's contacts that have a phone number in an alphabetical sticky-header list,
 * narrowed by whatever is typed in the search box. Each text change stores the term and restarts
 * loader 0, onCreateLoader builds a filtered or unfiltered contacts query, and onLoadFinished and
 * onLoaderReset swap the result into the adapter. The side bar jumps to a letter's first row, the
 * add icon opens the system insert-contact screen, and tapping a row opens the details screen with
 * that contact's keys. An inner AsyncQueryHandler dials a contact's preferred number when a phone
 * query with its token completes.
 */
package com.valbedor.callscreenos10.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valbedor.callscreenos10.ContactDetailsActivity;
import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.adapter.AdapterContactList;
import com.valbedor.callscreenos10.views.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Serves as both the loader callbacks and the search box's TextWatcher, so initLoader and
 * restartLoader must keep using the same id 0 for a search to replace the running query.
 */
public class Fragment_contact extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher {


    private StickyListHeadersListView contactList;
    private AdapterContactList mContactAdapter;
    /**
     * Null until the first text change; null and empty both select the unfiltered contacts URI.
     */
    private String mSearchTerm;


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contactUri;
        // The equalsIgnoreCase and length checks both reject only the empty string; typing "an"
        // appends the URL-encoded "an" to the filter URI, while clearing the box falls back to the
        // full list.
        if (mSearchTerm != null
                && !mSearchTerm.equalsIgnoreCase("")
                && mSearchTerm.length() != 0) {
            contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                    Uri.encode(mSearchTerm));
        } else {
            contactUri = ContactsContract.Contacts.CONTENT_URI;
        }

        // The row click handler reads lookup, display_name and _id back by column name, so those
        // three must stay in this projection.
        String[] projection = {"_id", "lookup", "display_name", "contact_status", "times_contacted",
                "last_time_contacted", "starred"};
        // Only contacts with has_phone_number=1 are returned, ordered by display name with
        // locale-aware collation.
        return new CursorLoader(getActivity(), contactUri, projection,
                "has_phone_number=1", null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        contactList =(StickyListHeadersListView) view.findViewById(R.id.ContactListView);
        EditText etsearch = (EditText) view.findViewById(R.id.txtbx_search);
        ImageView img_contact_add = (ImageView) view.findViewById(R.id.img_contact_add);
        SideBar sideBar = (SideBar) view.findViewById(R.id.sideBar);
        QueryHandler mQueryHandler = new QueryHandler(getActivity().getContentResolver());
        etsearch.addTextChangedListener(this);
        // Loader id 0 is the one restartLoader replaces in afterTextChanged; results reach the
        // list through onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        mContactAdapter = new AdapterContactList(getActivity());
        contactList.setAdapter(mContactAdapter);
        img_contact_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app handles ACTION_INSERT, the toast is shown instead of the
                // exception ending the app.
                try {
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(getActivity(), "Add contact is not support please try default contactbook to add new contact", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up; -1 means the
                // adapter has no section for it and the list stays where it is.
                int position = mContactAdapter.getPositionForSection(s.charAt(0) + "");
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the cursor row to read that contact's
                // columns.
                final Cursor cursor = mContactAdapter.getCursor();
                cursor.moveToPosition(position);
                // The details screen receives lookup key, display name and _id as string extras,
                // and the slide-from-right animation replaces the default transition.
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
        // Called for the first load and for every search restart, each time replacing the
        // adapter's cursor.
        mContactAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when the loader resets, so the list stops reading the old
        // data.
        mContactAdapter.swapCursor(null);
    }


    /**
     * Only token 2 is handled; a result with any other token falls through the switch untouched.
     */
    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler {
        private static final int TOKEN_CALL_CONTACT = 2;

        private QueryHandler(ContentResolver cr) {
            super(cr);
        }

        // Calls the contact's super-primary number, or the first one if none is marked.
        @Override
        protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            switch (token) {

                case TOKEN_CALL_CONTACT:
                    if (cursor.moveToFirst()) {
                        // The first row's number is the default, and the loop rescans from that
                        // same row; rows A(0), B(1), C(0) dial B, while A(0), C(0) dial A.
                        String callnumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        do {
                            int superPrimary = cursor.getInt(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY));
                            if (superPrimary == 1) {
                                callnumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                break;
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                        // The number is URL-encoded into a tel: URI and ACTION_CALL places the
                        // call directly, which needs the CALL_PHONE permission.
                        Uri number = Uri.parse("tel:" + Uri.encode(callnumber));
                        Intent intent = new Intent(Intent.ACTION_CALL, number);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Contact has no phone number", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every keystroke stores the whole text and restarts loader 0, so onCreateLoader runs
        // again with the new term.
        mSearchTerm = s.toString();
        getLoaderManager().restartLoader(0, null, this);
    }
}
