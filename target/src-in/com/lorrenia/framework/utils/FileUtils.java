package com.lorrenia.framework.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;

public final class FileUtils {

    public static boolean createDirectory(String absolutePath){
        File file = new File(absolutePath);
        // Returns true for any existing path, even one that is a plain file.
        if (file.exists())
            return true;
        return file.mkdirs();
    }

    public static Uri getUriForPath(@NonNull String path) {
        File file = new File(path);
        // Returns null for a path that does not exist.
        if (!file.exists())
            return null;
        else
            return Uri.fromFile(file);
    }

    public static boolean deleteRecursively(File file) {
        boolean isSuccess = false;

        // A path that is neither a file nor a directory returns false.
        if (file.isFile()) {
            isSuccess = file.delete();
        } else if (file.isDirectory()) {
            File children[] = file.listFiles();
            if (children == null || children.length == 0) {
                return file.delete();
            }
            for (File adChild: children) {
                // Child results are overwritten. A directory that still has children fails its own
                // delete, so the final value shows whether the tree is gone.
                isSuccess = deleteRecursively(adChild);
            }
            isSuccess = file.delete();
        }
        return isSuccess;
    }
}
