/*
 * Reuses Fragment_contact's view and loader and changes only the heading text and the query
 * selection.
 */
package com.valbedor.callscreenos10.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbedor.callscreenos10.R;

/**
 * Starred contacts with a phone number, listed and opened as Fragment_contact lists and opens
 * its rows.
 */
public class Fragment_Favourite extends Fragment_contact {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Headed as its tab is, over Fragment_contact's layout.
        ((TextView) view.findViewById(R.id.txt_contact_heading)).setText(R.string.favorites);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Takes the parent's loader as it is built and narrows only its selection.
        CursorLoader loader = (CursorLoader) super.onCreateLoader(id, args);
        // Replaces any selection the parent set: only starred contacts that have a phone number.
        loader.setSelection("has_phone_number=1 AND starred=1");
        return loader;
    }
}
