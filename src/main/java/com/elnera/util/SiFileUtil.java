/*
 * Loads a remote image through a file cache on external storage. The URL's MD5 names the file, and
 * a missing file is downloaded first. The file is then decoded, scaled down by a power of two when
 * a target size is given. Any failure, from hashing to network to decoding, is logged and ends in
 * null.
 */
package com.elnera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class SiFileUtil {

    private static final String TAG = "SiFileUtil";
    /** The app's image folder on external storage. */
    private static final String IMAGE_DIR = "elnera/image";

    /**
     * The image of url from its file on external storage, downloaded there first when absent,
     * decoded no larger than width x height when both are given; null when it can't be had.
     */
    public static Bitmap getBitmapFromSDCache(String url, int type, int width, int height) {
        if (SiStrUtil.isEmpty(url)) {
            return null;
        }
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
            // Hex of the MD5 digest read as a positive number, so leading zero digits are dropped
            // and a name can be shorter than 32 characters.
            String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
            File file = new File(dir, name);
            if (!file.exists() && !download(url, dir, file)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                // The first pass reads only the image size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                int sample = 1;
                // Doubles the sample until both sides fit, e.g. 1000 x 600 into 300 x 300: samples
                // 1 and 2 are too large, and 4 gives 250 x 150.
                while (options.outWidth / sample > width || options.outHeight / sample > height) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            Log.e(TAG, "图片读取失败:" + url, e);
            return null;
        }
    }

    private static boolean download(String url, File dir, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            dir.mkdirs();
            // The bytes are copied to a .part file and renamed last. The final name, which the
            // exists check relies on, therefore only appears after a full copy.
            File part = new File(dir, file.getName() + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file);
        } finally {
            conn.disconnect();
        }
    }
}
