package com.fenleren.batmessage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's contacts for the tests (Robolectric has no contacts provider): set it up with
 * {@code Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY)} after
 * {@link #clear}/{@link #add}. Answers the contacts (id, name) and their phone numbers by contact id.
 */
public final class PhoneContacts extends ReadOnlyProvider {
    private static final List<String[]> CONTACTS = new ArrayList<>();
    private static final Pattern BY_CONTACT = Pattern.compile(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "\\s*=\\s*(\\d+)");

    static void clear() {
        CONTACTS.clear();
    }

    /** A contact with one phone number, as the phone's address book shows it. */
    static void add(String name, String number) {
        CONTACTS.add(new String[]{name, number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (int i = 0; i < CONTACTS.size(); i++) {
                cursor.addRow(new Object[]{i + 1, CONTACTS.get(i)[0]});
            }
            return cursor;
        }
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            Matcher contact = BY_CONTACT.matcher(selection == null ? "" : selection);
            for (int i = 0; i < CONTACTS.size(); i++) {
                if (!contact.find(0) || Integer.parseInt(contact.group(1)) == i + 1) {
                    cursor.addRow(new Object[]{i + 1, CONTACTS.get(i)[1]});
                }
            }
            return cursor;
        }
        return null;
    }
}
