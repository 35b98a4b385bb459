/*
 * Loads bitmaps from URLs on one background worker and delivers them to listeners through a
 * Handler bound to the thread that created the loader. loadImage returns a bitmap at once when the
 * soft-reference cache still holds it. Otherwise it queues the URL and listener, returns null and
 * starts a worker if none is running. QueueRunner drains the queue first-in first-out, answering
 * from the cache when it can, or else downloading with readBitmapFromNetwork, caching the result
 * and posting it to the listener. The Queue lock guards the queue and the running flag; the Cache
 * lock guards the map.
 */
package net.dravafen.papertrell.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.utils.Utils;

public class ImageThreadLoader {
    private static final String TAG = "ImageThreadLoader";
    /**
     * Values are soft references, so the garbage collector may clear a bitmap under memory
     * pressure. A cleared entry reads as a miss, and the image is fetched again.
     */
    private final HashMap<String, SoftReference<Bitmap>> Cache
            = new HashMap<String, SoftReference<Bitmap>>();
    private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();
    /**
     * Bound to the constructing thread, so that thread needs a Looper and is where every
     * imageLoaded callback runs.
     */
    private final Handler handler = new Handler();
    private Thread thread;
    private boolean running;
    private QueueRunner runner = new QueueRunner();

    public interface ImageLoadedListener {
        public void imageLoaded(Bitmap imageBitmap);
    }

    public ImageThreadLoader() {
        thread = new Thread(runner);
    }

    /**
     * Throws MalformedURLException before anything is queued when url cannot be parsed. A cache
     * hit returns the bitmap and does not call listener. A null return means any result will
     * arrive later through listener.
     */
    public Bitmap loadImage(final String url,
            final ImageLoadedListener listener)
            throws MalformedURLException {
        Bitmap lvCached = getCachedBitmap(url);
        if (lvCached != null)
            return lvCached;

        QueueItem i = new QueueItem();
        i.url = new URL(url);
        i.listener = listener;
        synchronized (Queue) {
            Queue.add(i);

            // A Thread can be started only once, so a worker that has run is replaced by a new
            // Thread around the same runner.
            if (!running || !thread.isAlive()) {
                running = true;
                if (thread.getState() == Thread.State.NEW) {
                    thread.start();
                } else {
                    thread = new Thread(runner);
                    thread.start();
                }
            }
        }

        return null;
    }

    /**
     * Decodes the whole response stream with BitmapFactory. Returns null on an I/O failure or when
     * the data does not decode as an image. Both streams are closed in finally.
     */
    public static Bitmap readBitmapFromNetwork(URL url_) {
        Bitmap bitmap = null;

        InputStream lvInputStream = null;
        BufferedInputStream lvBufferIs = null;
        try {
            URLConnection connection = url_.openConnection();
            connection.connect();
            lvInputStream = connection.getInputStream();
            lvBufferIs = new BufferedInputStream(lvInputStream);

            bitmap = BitmapFactory.decodeStream(lvBufferIs);
        } catch (MalformedURLException e) {
            Utils.Loge(TAG, "Bad ad URL", e);
        } catch (IOException e) {
            Utils.Loge(TAG, "Could not get remote ad image", e);
        } finally {
            try {
                if (lvInputStream != null)
                    lvInputStream.close();
                if (lvBufferIs != null)
                    lvBufferIs.close();
            } catch (IOException e2) {
                Log.w(TAG, "Error closing stream.");
            }
        }
        return bitmap;
    }

    public void stopThread() {
    }

    private Bitmap getCachedBitmap(String url) {
        synchronized (Cache) {
            SoftReference<Bitmap> lvSoftRef = Cache.get(url);
            return lvSoftRef != null ? lvSoftRef.get() : null;
        }
    }

    private class QueueRunner implements Runnable {
        public void run() {
            // Holding the runner's own lock makes a replacement Thread around the same runner wait
            // until an earlier one leaves the loop.
            synchronized (this) {

                while (true) {
                    final QueueItem item;
                    synchronized (Queue) {
                        // Clearing running under the same lock that loadImage uses to add items
                        // means an item added after this check sees running as false and starts a
                        // new worker.
                        if (Queue.isEmpty()) {
                            running = false;
                            break;
                        }
                        item = Queue.remove(0);
                    }

                    // check to see if this image is in the cache

                    final Bitmap cached = getCachedBitmap(item.url.toString());
                    // A hit here happens when the same URL was queued twice and the first download
                    // finished before this item was reached.
                    if (cached != null) {
                        // update the caller in it's looper thread
                        handler.post(new Runnable() {
                            public void run() {
                                if (item.listener != null) {
                                    item.listener.imageLoaded(cached);
                                }
                            }
                        });
                        continue;
                    }

                    // get the image from the site
                    final Bitmap bmp = ImageThreadLoader.readBitmapFromNetwork(item.url);
                    // A failed download returning null is not cached, and its listener is never
                    // called.
                    if (bmp != null) {
                        synchronized (Cache) {
                            Cache.put(item.url.toString(), new SoftReference<Bitmap>(bmp));
                        }

                        handler.post(new Runnable() {
                            public void run() {
                                if (item.listener != null) {
                                    item.listener.imageLoaded(bmp);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private final class QueueItem {
        public URL url;
        public ImageLoadedListener listener;
    }
}
