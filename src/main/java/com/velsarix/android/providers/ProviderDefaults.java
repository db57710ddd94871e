package com.velsarix.android.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public abstract class ProviderDefaults {
    /**
     * Fixed value of zero shared as the default.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Reads back a bitmap that ImageDownloader saved in internal storage; null if missing or
     * undecodable.
     */
    public static Bitmap getBitmapFromFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
