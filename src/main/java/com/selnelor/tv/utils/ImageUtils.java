/*
 * Drives the avatar flow in a fixed order. takeOrChoosePhoto offers the camera or the gallery, and
 * getPhotoFromResult turns the answer into a file. doCropPhoto sends that file to the system crop,
 * getCroppedImage decodes what the crop wrote, and saveImage writes the bitmap for upload. Every
 * step uses fixed file names in one cache directory, so each run overwrites the pictures of the
 * last one.
 */
package com.selnelor.tv.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.selnelor.tv.DianjingApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Avatar picking: camera or gallery (one chooser), then the system crop to a square picture.
 * The camera writes to, and the crop reads/writes, files in the app's cache directory.
 */
public class ImageUtils {
    /** Request code of the crop, answered in onActivityResult. */
    public static final int REQUEST_CODE_CROP = 3021;
    /**
     * Width and height in pixels that the crop is asked to produce.
     */
    private static final int CROP_SIZE = 300;

    /**
     * Prefers the external cache directory and falls back to the internal one when external
     * storage is unavailable, so every file of the flow lands in the same directory.
     */
    private static File cacheFile(String name) {
        File dir = DianjingApp.getAppContext().getExternalCacheDir();
        if (dir == null) {
            dir = DianjingApp.getAppContext().getCacheDir();
        }
        return new File(dir, name);
    }

    /** Opens a chooser of the camera (picture into the cache) and the gallery. */
    public static void takeOrChoosePhoto(Fragment fragment, int requestCode) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes its picture to this file instead of returning
        // it in the result intent.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile("camera_image.jpg")));
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "选择头像");
        // EXTRA_INITIAL_INTENTS adds the camera as an extra choice beside the gallery apps, so one
        // request code covers both answers.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        fragment.startActivityForResult(chooser, requestCode);
    }

    /** The picked picture as a file: the gallery's content copied to the cache, or the camera's file. */
    public static File getPhotoFromResult(Activity activity, Intent data) {
        File camera = cacheFile("camera_image.jpg");
        // A camera answer carries no data URI, because EXTRA_OUTPUT was set, so the picture is
        // read from the camera file.
        if (data == null || data.getData() == null) {
            return camera;
        }
        File picked = cacheFile("picked_image.jpg");
        try {
            // A gallery answer is usually a content URI with no file path, so its bytes are copied
            // into a cache file that doCropPhoto can pass as a file URI.
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(picked);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            // Any read or write failure falls back to the camera file.
            return camera;
        }
        return picked;
    }

    /** Starts the system crop of the file to a square; the result comes back as REQUEST_CODE_CROP. */
    public static void doCropPhoto(Fragment fragment, File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        // These extras ask the crop activity for a 1:1 square, scaled to CROP_SIZE by CROP_SIZE
        // pixels.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // With return-data false the crop writes to EXTRA_OUTPUT instead of putting a bitmap in
        // the result intent; getCroppedImage reads that file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile("crop_image.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        fragment.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /** The picture the crop wrote, or null. */
    public static Bitmap getCroppedImage() {
        File file = cacheFile("crop_image.jpg");
        // Gives null when the crop never wrote its file; decodeFile also gives null for a file it
        // cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Writes the bitmap as a JPEG into the cache and returns the file. */
    public static File saveImage(Bitmap bitmap) {
        // The same name is used on every call, so a new save replaces the previous upload picture.
        File file = cacheFile("upload_avatar.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap != null) {
                // Quality 90 of 100; with a null bitmap the file is still created but left empty.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
