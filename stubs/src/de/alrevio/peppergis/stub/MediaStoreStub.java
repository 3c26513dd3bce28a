/*
 * Stand-in for the platform's media store provider (authority "media"). It answers only MediaStore.scanFile, which
 * the platform calls when an app targeting an API level below 30 starts ACTION_IMAGE_CAPTURE with a file:// output
 * URI, and hands the file's own URI back, so the capture intent keeps pointing at the file. Tests register it with
 * Robolectric.buildContentProvider(MediaStoreStub.class).create(MediaStore.AUTHORITY).
 */
package de.alrevio.peppergis.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class MediaStoreStub extends ContentProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
