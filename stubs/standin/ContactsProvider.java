// Stand-in for the phone's contacts and call-log providers (authorities com.android.contacts and
// call_log) under Robolectric: an in-memory SQLite database answering the queries the app makes,
// holding the contacts, numbers, e-mails and calls that tests and the start command add.
package standin;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactsProvider extends ContentProvider {

    private static final int CONTACTS = 1, FILTER = 2, PHOTO = 3, PHONES = 4, EMAILS = 5, LOOKUP = 6, CALLS = 7;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/filter/*", FILTER);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
        URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        URIS.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        URIS.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
        URIS.addURI(CallLog.AUTHORITY, "calls", CALLS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER, photo BLOB,"
                + " contact_status TEXT, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT,"
                + " data2 INTEGER, is_super_primary INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, starred, contact_status, times_contacted,"
                + " last_time_contacted, 'lk' || _id AS lookup, EXISTS (SELECT 1 FROM data WHERE contact_id = people._id"
                + " AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM people");
        db.execSQL("CREATE VIEW datav AS SELECT data.*, lookup, display_name, starred FROM data"
                + " JOIN contacts ON contacts._id = data.contact_id");
        db.execSQL("CREATE VIEW photos AS SELECT _id, photo AS data15 FROM people WHERE photo IS NOT NULL");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER,"
                + " duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = "contacts";
        String filter = null;
        String[] filterArgs = {};
        switch (URIS.match(uri)) {
            case CONTACTS:
                break;
            case FILTER:
                filter = "(display_name LIKE ? OR display_name LIKE ?)";
                filterArgs = new String[]{uri.getLastPathSegment() + "%", "% " + uri.getLastPathSegment() + "%"};
                break;
            case PHOTO:
                table = "photos";
                filter = "_id = ?";
                filterArgs = new String[]{uri.getPathSegments().get(1)};
                break;
            case PHONES:
            case EMAILS:
                table = "datav";
                filter = "mimetype = ?";
                filterArgs = new String[]{URIS.match(uri) == PHONES ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE};
                break;
            case LOOKUP:
                List<String> ids = new ArrayList<>();
                Cursor phones = db.rawQuery("SELECT contact_id, data1 FROM data WHERE mimetype = ?",
                        new String[]{Phone.CONTENT_ITEM_TYPE});
                while (phones.moveToNext()) {
                    if (PhoneNumberUtils.compare(phones.getString(1), uri.getLastPathSegment())) {
                        ids.add(phones.getString(0));
                    }
                }
                phones.close();
                filter = "_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
                filterArgs = ids.toArray(new String[0]);
                break;
            case CALLS:
                table = "calls";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (filter != null) {
            selection = selection == null ? filter : filter + " AND (" + selection + ")";
            List<String> args = new ArrayList<>(Arrays.asList(filterArgs));
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
            selectionArgs = args.toArray(new String[0]);
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null,
                sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE"));
        cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + uri.getAuthority()));
        return cursor;
    }

    /** Contacts.CONTENT_URI only: sets columns (starred) of the contacts the selection picks. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (URIS.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = db.update("people", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Use addContact, addEmail, addCall");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Adds a contact with its numbers given as pairs of number and Phone type, e.g. "555 0100", "2";
     * returns its _id. Its lookup key is "lk" followed by the _id.
     */
    public static long addContact(Context context, String name, boolean starred, byte[] photo, String... numberAndType) {
        ContactsProvider provider = of(context, ContactsContract.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("starred", starred ? 1 : 0);
        values.put("photo", photo);
        long id = provider.db.insert("people", null, values);
        for (int i = 0; i + 1 < numberAndType.length; i += 2) {
            provider.addData(id, Phone.CONTENT_ITEM_TYPE, numberAndType[i], Integer.parseInt(numberAndType[i + 1]));
        }
        return id;
    }

    /** Adds an e-mail address of the given Email type to a contact. */
    public static void addEmail(Context context, long contactId, String address, int type) {
        of(context, ContactsContract.AUTHORITY).addData(contactId, Email.CONTENT_ITEM_TYPE, address, type);
    }

    /** Adds a call of the given CallLog.Calls type; date in milliseconds, duration in seconds. */
    public static void addCall(Context context, String number, int type, long date, long duration) {
        ContactsProvider provider = of(context, CallLog.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", type);
        values.put("date", date);
        values.put("duration", duration);
        provider.db.insert("calls", null, values);
        context.getContentResolver().notifyChange(Uri.parse("content://" + CallLog.AUTHORITY), null);
    }

    private void addData(long contactId, String mimetype, String data1, int data2) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", mimetype);
        values.put("data1", data1);
        values.put("data2", data2);
        db.insert("data", null, values);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    private static ContactsProvider of(Context context, String authority) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authority);
        ContactsProvider provider = (ContactsProvider) client.getLocalContentProvider();
        client.close();
        return provider;
    }
}
