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

/**
 * Keeps a soft-reference bitmap cache and one worker thread that drains a queue of URL requests.
 * Results are posted through a Handler created here, so the constructing thread needs a Looper.
 */
public class ImageThreadLoader {
    private static final String TAG = "ImageThreadLoader";
    private final HashMap<String, SoftReference<Bitmap>> Cache
            = new HashMap<String, SoftReference<Bitmap>>();
    private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();
    private final Handler handler = new Handler();
    private Thread thread;
    private QueueRunner runner = new QueueRunner();

    public interface ImageLoadedListener {
        public void imageLoaded(Bitmap imageBitmap);
    }

    public ImageThreadLoader() {
        thread = new Thread(runner);
    }

    /**
     * Returns the cached bitmap at once if there is one. Otherwise it queues the URL, returns
     * null, and the listener gets the bitmap later on the handler's thread.
     */
    public Bitmap loadImage(final String url,
            final ImageLoadedListener listener)
            throws MalformedURLException {
        if (Cache.containsKey(url)) {
            SoftReference<Bitmap> lvSoftRef = Cache.get(url);
            if (lvSoftRef != null)
                return lvSoftRef.get();
        }

        QueueItem i = new QueueItem();
        // A malformed URL throws here, before anything is queued.
        i.url = new URL(url);
        i.listener = listener;
        Queue.add(i);

        // A Thread can be started only once, so a finished worker is replaced by a new Thread
        // around the same runner.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        } else if (thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(runner);
            thread.start();
        }

        return null;
    }

    public static Bitmap readBitmapFromNetwork(URL url_) {
        Bitmap bitmap = null;

        InputStream lvInputStream = null;
        BufferedInputStream lvBufferIs = null;
        try {
            URLConnection connection = url_.openConnection();
            connection.connect();
            lvInputStream = connection.getInputStream();
            lvBufferIs = new BufferedInputStream(lvInputStream);

            // decodeStream returns null for data it cannot decode, and every failure path also
            // returns null.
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

    private class QueueRunner implements Runnable {
        public void run() {
            synchronized (this) {

                // The worker exits once the queue is empty. The next loadImage call starts a fresh
                // thread.
                while (Queue.size() > 0) {
                    final QueueItem item = Queue.remove(0);

                    // check to see if this image is in the cache

                    if (Cache.containsKey(item.url.toString())
                            && Cache.get(item.url.toString()) != null) {
                        // update the caller in it's looper thread
                        handler.post(new Runnable() {
                            public void run() {
                                if (item.listener != null) {
                                    // OPTIMIZE This call ends up hitting the cache again..
                                    SoftReference<Bitmap> lvSoftRef = Cache.get(item.url.toString());
                                    if(lvSoftRef != null) item.listener.imageLoaded(lvSoftRef.get());
                                }
                            }
                        });
                        continue;
                    }

                    // get the image from the site
                    final Bitmap bmp = ImageThreadLoader.readBitmapFromNetwork(item.url);
                    // A failed download is not cached, and its listener is never called.
                    if (bmp != null) {
                        Cache.put(item.url.toString(), new SoftReference<Bitmap>(bmp));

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
