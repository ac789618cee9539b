/*
 * Both readers share readFirstLine, which decodes UTF-8, trims the first line and closes the
 * stream. Any IOException, such as a missing file, is logged at info level before the empty result
 * is returned.
 */
package com.galsavan.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the advertising channel ids. The package channel id is the first line of the asset
 * "channel_id.txt", packed with the app; the file channel id is the first line of "channel_id.txt"
 * in the app's files directory, written after install. An absent file gives "".
 */
public class ADHelper {
    private static final String TAG = "ADHelper";
    private static final String CHANNEL_FILE_NAME = "channel_id.txt";

    public static String getChannelFromAsset(Context context) {
        try {
            return readFirstLine(context.getAssets().open(CHANNEL_FILE_NAME));
        } catch (IOException e) {
            Log.i(TAG, "# >>> [F] no channel asset: " + e.getMessage());
            return "";
        }
    }

    public static String getChannelIdFromFile(Context context) {
        try {
            // FileInputStream opens before readFirstLine takes ownership of it, so a failure to
            // open leaves nothing to close.
            return readFirstLine(new FileInputStream(new File(context.getFilesDir(), CHANNEL_FILE_NAME)));
        } catch (IOException e) {
            Log.i(TAG, "# >>> [F] no channel file: " + e.getMessage());
            return "";
        }
    }

    private static String readFirstLine(InputStream inputStream) throws IOException {
        // try-with-resources closes the reader, and through it the stream passed in, on both
        // return and exception.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line = reader.readLine();
            // An empty file makes readLine return null, which becomes an empty result. A line such
            // as "  42 " gives "42".
            return null == line ? "" : line.trim();
        }
    }
}
