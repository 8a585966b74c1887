/*
 * Loads bitmaps on a fixed thread pool shared through getInstance and hands each item back through
 * a static handler. download looks up the memory cache by a key built from URL, width, height and
 * type. On a miss, a pool task either loads the bitmap with SiFileUtil and caches it, or waits for
 * another task already loading that key and then reads the cache.
 */
package com.elnera.function.bitmap;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnera.global.SiAppData;
import com.elnera.util.SiAppUtil;
import com.elnera.util.SiFileUtil;
import com.elnera.util.SiStrUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SiImageDownloadPool {
    private static final boolean D = SiAppData.DEBUGABLE;
    private static SiImageDownloadPool imageDownload;
    private static String TAG = "AbImageDownloadPool";
    private static int nThreads = 3;
    /**
     * Built without a looper argument, so it uses the looper of the thread that first loads this
     * class, and every listener update runs on that thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SiImageDownloadItem item = (SiImageDownloadItem) msg.obj;
            item.listener.update(item.bitmap, item.imageUrl);
        }
    };
    private ExecutorService executorService = null;

    protected SiImageDownloadPool(int poolSize) {
        this.executorService = Executors.newFixedThreadPool(poolSize);
    }

    public static SiImageDownloadPool getInstance() {
        // Rebuilt after a shutdown as well as on first use; with 4 cores the pool gets 12 threads,
        // and the initial nThreads of 3 is replaced before use.
        if (imageDownload == null || imageDownload.executorService.isShutdown()) {
            nThreads = SiAppUtil.getNumCores();
            imageDownload = new SiImageDownloadPool(nThreads * 3);
        }
        return imageDownload;
    }

    public void download(final SiImageDownloadItem item) {
        String url = item.imageUrl;
        if (SiStrUtil.isEmpty(url)) {
            if (D) {
                Log.d(TAG, "图片URL为空，请先判断");
            }
        } else {
            // The trimmed URL feeds only the cache key; the disk load below still passes
            // item.imageUrl as given.
            url = url.trim();
        }
        final String cacheKey = SiImageCache.getCacheKey(url, item.width, item.height, item.type);
        item.bitmap = SiImageCache.getBitmapFromCache(cacheKey);
        if (item.bitmap == null) {
            this.executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Another task is already loading this key: wait for it, then read the cache
                        Runnable runRunnable = SiImageCache.getRunRunnableFromCache(cacheKey);
                        if (runRunnable != null) {
                            if (D) {
                                Log.d(TAG, "等待:" + cacheKey + "," + item.imageUrl);
                            }
                            // Locking the runnable itself is what allows wait() on it, so whoever
                            // wakes it must notify this same object.
                            synchronized (this) {
                                // Registers and blocks this pool thread while the key is still
                                // loading, so a load that ends before the wait is not missed; an
                                // interrupt lands in the catch below.
                                while (SiImageCache.addToWaitRunnableCache(cacheKey, this)) {
                                    wait();
                                }
                            }
                            if (D) {
                                Log.d(TAG, "我醒了:" + item.imageUrl);
                            }
                            item.bitmap = SiImageCache.getBitmapFromCache(cacheKey);
                        } else {
                            if (D) {
                                Log.d(TAG, "增加图片下载中:" + cacheKey + "," + item.imageUrl);
                            }
                            // Registered before loading so that tasks for the same key starting
                            // meanwhile wait rather than load again.
                            SiImageCache.addToRunRunnableCache(cacheKey, this);
                            item.bitmap = SiFileUtil.getBitmapFromSDCache(item.imageUrl, item.type, item.width, item.height);
                            SiImageCache.addBitmapToCache(cacheKey, item.bitmap);
                        }
                    } catch (Exception e) {
                        if (D) {
                            Log.d(TAG, "error:" + item.imageUrl);
                        }
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on exception and after a wait, so a listener always
                        // hears back, possibly with a null bitmap.
                        if (item.listener != null) {
                            Message msg = handler.obtainMessage();
                            msg.obj = item;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
        } else if (item.listener != null) {
            Message msg = handler.obtainMessage();
            msg.obj = item;
            handler.sendMessage(msg);
        }
    }

    public void shutdownNow() {
        // shutdownNow interrupts running tasks, so a waiting task drops into its catch and still
        // posts its item.
        if (!this.executorService.isTerminated()) {
            this.executorService.shutdownNow();
            listenShutdown();
        }
    }

    public void shutdown() {
        if (!this.executorService.isTerminated()) {
            this.executorService.shutdown();
            listenShutdown();
        }
    }

    /**
     * Blocks the caller, polling in 1 ms steps and logging each miss, until every task has ended;
     * an interrupt ends the wait early.
     */
    public void listenShutdown() {
        try {
            while (!this.executorService.awaitTermination(1L, TimeUnit.MILLISECONDS)) {
                if (D) {
                    Log.d(TAG, "线程池未关闭");
                }
            }
            if (D) {
                Log.d(TAG, "线程池已关闭");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
