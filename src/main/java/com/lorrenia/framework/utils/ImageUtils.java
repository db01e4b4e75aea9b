/*
 * Starts the camera or the gallery picker from an activity, asking for runtime permission through
 * RxPermissions, and decodes a picked content URI into a bitmap. takePhoto creates the target
 * file, puts its URI into the capture intent, returns the file's path at once, and launches the
 * intent only after camera permission is granted. Results come back to the activity's
 * onActivityResult with request code 2 for the camera and 1 for the gallery. When an output URI
 * was set, the camera writes the picture to that file, so the caller has to keep the returned
 * path.
 */
package com.lorrenia.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageUtils {

    public static String takePhoto(Activity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri photoUri = null;
        File photoFile = null;
        String currentPhotoPath = null;
        // From API 23 the file goes into the app's own external pictures directory and is shared
        // as a content URI through FileProvider, since newer versions reject file URIs given to
        // other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Create an image file name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = "JPEG_" + timeStamp + "_";
                // createTempFile puts a unique number between the prefix and the suffix and
                // creates the empty file.
                photoFile = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile == null) {
                photoUri = null;
            } else {
                photoUri = FileProviderUtils.getFileUri(activity, photoFile);
            }
        } else {
            // Before API 23 the picture targets the shared public pictures folder through a plain
            // file URI. The file itself is not created here.
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            long timeInMillis = System.currentTimeMillis();
            Date date = new Date(timeInMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String dateFormatString = dateFormat.format(date);

            String fileName = dateFormatString + ".jpg";
            photoFile = new File(storageDir, fileName);
            photoUri = Uri.fromFile(photoFile);
        }


        // If the URI could not be made, the intent has no output target, but the path of a created
        // file is still returned.
        if (photoUri != null) {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }

        // request is asynchronous. The path below is returned before the user answers, and the
        // intent is launched from the callback.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(aBoolean -> startCameraIntent(activity, takePhotoIntent, aBoolean));
        if (photoFile != null) {
            currentPhotoPath = photoFile.getPath();
        }
        return currentPhotoPath;
    }

    private static void startCameraIntent(Activity activity, Intent takePhotoIntent, Boolean aBoolean) {
        // A denied permission does nothing. A missing camera activity is caught and ignored.
        if (aBoolean) {
            try {
                activity.startActivityForResult(takePhotoIntent, 2);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    public static void pickImage(Activity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // From API 33 the picker is started without a permission request; before that, it opens
        // only once read access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startGalleryIntent(activity, true);
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> startGalleryIntent(activity, aBoolean));
        }

    }

    private static void startGalleryIntent(Activity activity, Boolean aBoolean) {
        if (aBoolean) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                //以startActivityforResult的形式启动
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    public static Bitmap decodeUriToBitmap(Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream inputStream = null;
        Bitmap bitmap = null;
        // The whole image is decoded at full size. decodeStream returns null for data it cannot
        // decode, and a target that cannot be opened is caught, which also leaves null.
        try {
            //将uri转为InputSteam
            inputStream = context.getContentResolver().openInputStream(uri);
            //将InputSteam转为bitmap
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //ignored
                }
            }
        }
        return bitmap;

    }
}
