package com.valbedor.callscreenos10.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbedor.callscreenos10.R;

import java.io.IOException;
import java.io.InputStream;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Contacts over the loader's cursor, with a sticky header per first letter of the display name.
 * Names that do not start with a letter share the "#" header.
 */
public class AdapterContactList extends CursorAdapter implements StickyListHeadersAdapter {

    public AdapterContactList(Context context) {
        super(context, null, 0);
    }

    private String getSection(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0))) {
            return "#";
        }
        return name.substring(0, 1).toUpperCase();
    }

    /**
     * Returns the first row whose section is the given letter, or -1 when no name starts with it.
     */
    public int getPositionForSection(String letter) {
        Cursor cursor = getCursor();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                if (getSection(cursor).equalsIgnoreCase(letter)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_contact_list, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txt_contact_name = (TextView) view.findViewById(R.id.txt_contact_name);
        TextView txt_contact_initial = (TextView) view.findViewById(R.id.txt_contact_initial);
        ImageView img_contact = (ImageView) view.findViewById(R.id.img_contact);
        txt_contact_name.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
        txt_contact_initial.setText(getSection(cursor));
        Bitmap photo = null;
        try {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID))));
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        img_contact.setImageBitmap(photo);
        // The initial shows only while no photo covers it.
        txt_contact_initial.setVisibility(photo == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header, parent, false);
        }
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        ((TextView) convertView.findViewById(R.id.txt_header)).setText(getSection(cursor));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        return getSection(cursor).charAt(0);
    }
}
