/*
 * Holds the album folder name that the editor, My creations and the tests share, and an int
 * preference writer.
 */
package com.velvitro.tshirtdesign.common;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utilss {
    /**
     * The album folder's name: under Pictures now, at the root of external storage before.
     */
    public static final String ALBUM = "T-Shirt Design";

    public static void saveIntegerToUserDefaults(Context context, String key, int value) {
        // apply() writes in the background, unlike commit().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
