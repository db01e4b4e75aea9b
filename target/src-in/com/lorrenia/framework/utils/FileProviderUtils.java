package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lorrenia.framework.bridge.AppRouter;

import java.io.File;

public final class FileProviderUtils {

    public static Uri getFileUri(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app. Files outside its configured paths throw.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            // Failures are reported and null is returned, so callers must handle a null Uri.
            AppRouter.postCaughtException(e);
        }
        return null;
    }
}
