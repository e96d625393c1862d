package com.valbedor.callscreenos10.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Starred contacts with a phone number, listed and opened as Fragment_contact lists and opens
 * its rows.
 */
public class Fragment_Favourite extends Fragment_contact {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = (CursorLoader) super.onCreateLoader(id, args);
        loader.setSelection("has_phone_number=1 AND starred=1");
        return loader;
    }
}
