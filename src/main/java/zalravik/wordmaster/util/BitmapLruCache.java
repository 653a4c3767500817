package zalravik.wordmaster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

/**
 * A simple LRU cache for bitmaps.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements
        ImageLoader.ImageCache
{
    /**
     * Constructs a new cache using the ideal cache size for the screen.
     * @param context
     *      The application's context.
     */
    public BitmapLruCache(Context context) {
        // The capacity comes from the current display size.
        this(calculateCacheSize(context));
    }

    /**
     * Constructs a new cache using the specified size.
     * @param maxSize
     *      The capacity of this cache in bytes.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Calculates the ideal cache size.
     * @param context
     *      The application's context.
     * @return
     *      The ideal cache size, in bytes.
     */
    public static int calculateCacheSize(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For a 1080x1920 screen this is 8,294,400 bytes, so the cache holds 24,883,200 bytes for
        // three screens.
        final int screenBytes = metrics.widthPixels * metrics.heightPixels * 4;
        // Room for three full screens of 4-byte pixels.
        return (screenBytes * 3);
    }

    /**
     * Measures the size of a bitmap in bytes.
     * @param key
     *      The key for the bitmap.
     * @param value
     *      The bitmap.
     * @return
     *      The size of the bitmap in bytes.
     */
    protected int bitmapSize(String key, Bitmap value) {
        // Row stride times height includes row padding, so this counts the bytes the pixel data
        // actually occupies.
        return value.getRowBytes() * value.getHeight();
    }

    /**
     * LruCache evicts by the sum of these sizes against maxSize, so they must be in bytes like the
     * capacity.
     */
    @Override
    protected int sizeOf(String key, Bitmap value){
        return bitmapSize(key, value);
    }

    /**
     * Retrieves a bitmap from the cache, if it is present.
     * @param url
     *      The URL used as the key for the bitmap.
     * @return
     *      The bitmap referred to by the given URL, or null if it is not
     *      present.
     */
    @Override
    public Bitmap getBitmap(String url) {
        // Returns null on a miss. A hit also marks the entry as most recently used.
        return super.get(url);
    }

    /**
     * Adds a bitmap to the cache.
     * @param url
     *      The URL used as the key for the bitmap.
     * @param bitmap
     *      The bitmap to be added.
     */
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Least recently used bitmaps are evicted until the total fits maxSize. A single bitmap
        // larger than maxSize is evicted as well.
        super.put(url, bitmap);
    }

}
