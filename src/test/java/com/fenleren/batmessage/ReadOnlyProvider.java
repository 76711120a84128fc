package com.fenleren.batmessage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * A provider of the phone's own data that Robolectric lacks and the tests set up (with
 * {@code Robolectric.setupContentProvider}): the app only reads it, through the subclass's query.
 */
abstract class ReadOnlyProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
