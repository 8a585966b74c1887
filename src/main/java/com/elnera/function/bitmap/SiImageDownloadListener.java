/*
 * Callback receiving a loaded bitmap, which may be null, with its image URL.
 */
package com.elnera.function.bitmap;

import android.graphics.Bitmap;

public interface SiImageDownloadListener {
    void update(Bitmap bitmap, String imageUrl);
}
