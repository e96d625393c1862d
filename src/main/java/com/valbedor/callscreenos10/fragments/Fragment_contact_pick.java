/*
 * Lets the user pick one contact that has a phone number from a searchable, alphabetical
 * sticky-header list and hands it back to the calling activity. Typing stores the term and
 * restarts loader 0, onCreateLoader picks the filtered or full contacts query, and the finished
 * cursor is swapped into the adapter. Touching a side-bar letter jumps to its first row; tapping a
 * row sets an OK result carrying the contact's lookup key, name and id, then finishes the
 * activity. An inner AsyncQueryHandler can dial a contact's preferred number once a query with its
 * token completes.
 */
package com.valbedor.callscreenos10.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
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
import android.widget.Toast;

import com.valbedor.callscreenos10.R;
import com.valbedor.callscreenos10.adapter.AdapterContactList;
import com.valbedor.callscreenos10.views.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements the loader callbacks and the search TextWatcher itself, so both initLoader and
 * restartLoader refer to this fragment under loader id 0.
 */
public class Fragment_contact_pick extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher {
    private StickyListHeadersListView contactList;
    private AdapterContactList mContactAdapter;
    /**
     * Stays null until the user types; null or empty means no filter.
     */
    private String mSearchTerm;


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contactUri;
        // An empty term is rejected by both the equalsIgnoreCase and the length test; any other
        // term is URL-encoded onto the filter URI, e.g. "jo" lists contacts matching "jo".
        if (mSearchTerm != null
                && !mSearchTerm.equalsIgnoreCase("")
                && mSearchTerm.length() != 0) {
            contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                    Uri.encode(mSearchTerm));
        } else {
            contactUri = ContactsContract.Contacts.CONTENT_URI;
        }

        // lookup, display_name and _id are read back when a row is picked, so they must remain in
        // this projection.
        String[] projection = {"_id", "lookup", "display_name", "contact_status", "times_contacted",
                "last_time_contacted", "starred"};
        // Limits rows to has_phone_number=1 and sorts them by display name using locale-aware
        // collation.
        return new CursorLoader(getActivity(), contactUri, projection,
                "has_phone_number=1", null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_pick, container, false);
        contactList = (StickyListHeadersListView) view.findViewById(R.id.ContactListView);
        final EditText etsearch = (EditText) view.findViewById(R.id.txtbx_search);
        SideBar sideBar = (SideBar) view.findViewById(R.id.sideBar);
        QueryHandler mQueryHandler = new QueryHandler(getActivity().getContentResolver());
        etsearch.addTextChangedListener(this);
        // Starts loader 0, whose results reach the adapter in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        mContactAdapter = new AdapterContactList(getActivity());
        contactList.setAdapter(mContactAdapter);


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the section for the first character only; a position of -1 leaves the
                // list unscrolled.
                int position = mContactAdapter.getPositionForSection(s.charAt(0) + "");
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position doubles as the cursor position for reading the picked contact.
                final Cursor cursor = mContactAdapter.getCursor();
                cursor.moveToPosition(position);
                // This Intent has no target and only carries extras back through setResult, which
                // runs before finish() so the caller receives RESULT_OK with lookupkey, name and
                // contactid.
                Intent intent = new Intent();
                intent.putExtra("lookupkey", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                intent.putExtra("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                intent.putExtra("contactid", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                // Called after finish() so the closing transition uses the slide-down and slide-up
                // animations.
                getActivity().overridePendingTransition(R.anim.slide_from_down, R.anim.slide_to_up);
            }
        });

        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each completed load, including a restart after typing, replaces the adapter's cursor.
        mContactAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the adapter is given null so it no longer holds the old cursor.
        mContactAdapter.swapCursor(null);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stores the full current text and restarts loader 0, so each edit re-queries with the new
        // term.
        mSearchTerm = s.toString();
        getLoaderManager().restartLoader(0, null, this);
    }


    /**
     * Acts only on results tagged with token 2; other tokens are ignored by the switch.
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
                    // An empty result means the contact has no phone rows, which the else branch
                    // reports with a toast.
                    if (cursor.moveToFirst()) {
                        // Starts with the first row's number; the loop only overrides it when a
                        // row has IS_SUPER_PRIMARY equal to 1, stopping at the first such row.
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
                        // Encoding keeps characters such as # intact inside the tel: URI passed to
                        // ACTION_CALL.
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


}
