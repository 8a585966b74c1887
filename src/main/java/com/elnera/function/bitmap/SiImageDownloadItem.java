package com.elnera.function.bitmap;

import android.graphics.Bitmap;

/**
 * One image to load: where from, at what size and type, and who hears the result.
 */
public class SiImageDownloadItem {
    public String imageUrl;
    public int width;
    public int height;
    public int type;
    public Bitmap bitmap;
    public SiImageDownloadListener listener;
}
