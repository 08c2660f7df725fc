/*
 * Helpers for taking a photo with the camera app. They build the capture intent that writes to a
 * given Uri, ask the media scanner to index the saved file, and find that image's content Uri in
 * MediaStore by its file name.
 */
package com.example.xiaohe.gooddirector.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PictureUtil {

    public static void dealWithTakePicture(Activity activity, Uri uri) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static Intent getTakePictureIntent(Uri fileUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        return intent;
    }

    public static Uri getTakePictureUriInMedia(Activity activity, File file) {
        Uri imgUri = null;
        Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches on display name only, so several rows can match. moveToLast picks the last of
        // them, and column 0 of the full projection is read as the id appended to the Uri.
        Cursor cursor = activity.getContentResolver().query(uriExternal, null, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{file.getName()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            imgUri = ContentUris.withAppendedId(uriExternal, cursor.getLong(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Null when the query returned no cursor or no row matched.
        return imgUri;
    }

}
