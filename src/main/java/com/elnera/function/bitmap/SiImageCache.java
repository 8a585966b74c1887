package com.elnera.function.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Memory cache of loaded bitmaps, with the task loading each key and the tasks waiting for it.
 */
public class SiImageCache {

    private static final LruCache<String, Bitmap> bitmapCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    private static final HashMap<String, Runnable> runRunnableCache = new HashMap<String, Runnable>();
    private static final HashMap<String, List<Runnable>> waitRunnableCache = new HashMap<String, List<Runnable>>();

    public static String getCacheKey(String url, int width, int height, int type) {
        return url + "#W" + width + "#H" + height + "#T" + type;
    }

    public static Bitmap getBitmapFromCache(String key) {
        return bitmapCache.get(key);
    }

    /**
     * Keeps a loaded bitmap, ends the key's load and wakes every task waiting for it, also when
     * the load failed and bitmap is null. A waiter holds its own monitor while it checks the load,
     * so it is woken outside this class's lock.
     */
    public static void addBitmapToCache(String key, Bitmap bitmap) {
        List<Runnable> waiting;
        synchronized (SiImageCache.class) {
            if (bitmap != null) {
                bitmapCache.put(key, bitmap);
            }
            runRunnableCache.remove(key);
            waiting = waitRunnableCache.remove(key);
        }
        if (waiting != null) {
            for (Runnable runnable : waiting) {
                synchronized (runnable) {
                    runnable.notify();
                }
            }
        }
    }

    public static synchronized Runnable getRunRunnableFromCache(String key) {
        return runRunnableCache.get(key);
    }

    public static synchronized void addToRunRunnableCache(String key, Runnable runnable) {
        runRunnableCache.put(key, runnable);
    }

    /**
     * Registers runnable to be woken when the key's load ends; false, with nothing registered,
     * when no load of the key is running.
     */
    public static synchronized boolean addToWaitRunnableCache(String key, Runnable runnable) {
        if (!runRunnableCache.containsKey(key)) {
            return false;
        }
        List<Runnable> waiting = waitRunnableCache.get(key);
        if (waiting == null) {
            waiting = new ArrayList<Runnable>();
            waitRunnableCache.put(key, waiting);
        }
        waiting.add(runnable);
        return true;
    }
}
