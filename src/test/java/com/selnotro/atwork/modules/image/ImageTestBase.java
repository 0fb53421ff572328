/*
 * Installs a media store provider for every test, backed by one static list of rows that addImage
 * fills. Each addImage call writes a small JPEG under the app's files directory and inserts a row
 * through the content resolver. The app's own media queries go through the same resolver and so
 * reach that list. The logInToMain method signs in through the login screen and returns the main
 * activity.
 */
package com.selnotro.atwork.modules.image;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to the main screen, and gives the device a media store that holds the rows the test
 * adds (the images the app saves to the gallery land there too).
 */
public abstract class ImageTestBase extends LoginTestBase {

    /**
     * The list is static because Robolectric creates the provider from its class, so the test and
     * the provider can only share rows through it. It outlives each test instance.
     */
    protected static final List<ContentValues> mediaRows = new ArrayList<>();

    @Before
    public void setUpMediaStore() {
        // Clearing first keeps rows from a previous test out of this one, because the static list
        // survives between tests.
        mediaRows.clear();
        // Registering under MediaStore's authority sends the app's MediaStore queries and inserts
        // to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    protected MainActivity logInToMain() throws InterruptedException {
        logInOnScreen("alice", "Harbor#2024");
        return (MainActivity) Start.launchPastAd();
    }

    /** Writes a JPEG of the colour into the album's folder and adds it to the media store. */
    protected String addImage(String album, String name, int color, long size) throws IOException {
        // mkdirs does nothing if the album folder already exists, so several images can share one
        // album.
        File dir = new File(app.getFilesDir(), "DCIM/" + album);
        dir.mkdirs();
        File file = new File(dir, name);
        // The 40 × 30 size is what the web-app test later reads back as the image's width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // SIZE records the caller's number and not the file's real length, so a test can claim a
        // size over the limit without writing a large file.
        row.put(MediaStore.Images.Media.SIZE, size);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // The row count before the insert gives 0, 1, 2 and so on, so each later image counts as
        // newer.
        row.put(MediaStore.Images.Media.DATE_ADDED, mediaRows.size());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    protected String addImage(String album, String name) throws IOException {
        // Two images at the default of 2048 bytes add up to the 4.0 KB that the picker test
        // checks.
        return addImage(album, name, Color.BLUE, 2048);
    }

    /** The device's media store: rows newest first, each with the columns it was given. */
    public static class MediaProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns, and the selection, arguments, sort
            // order and URI are all ignored, so every query returns every row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking from the end of the list returns the most recent insert first.
            for (int i = mediaRows.size() - 1; i >= 0; i--) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A column that the row never set is returned as null.
                    values[c] = mediaRows.get(i).get(projection[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied, so later changes to the caller's object do not reach the
            // stored row.
            mediaRows.add(new ContentValues(values));
            // The id is the new row count, so ids start at 1.
            return ContentUris.withAppendedId(uri, mediaRows.size());
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
