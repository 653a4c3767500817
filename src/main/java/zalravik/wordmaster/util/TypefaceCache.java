package zalravik.wordmaster.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Utility class for retrieving (and caching) various {@link Typeface}s.
 */
public class TypefaceCache
{
    /**
     * Keyed by asset file name. Entries are never removed.
     */
    private static final Hashtable<String, Typeface> typefaceCache =
        new Hashtable<String, Typeface>();

    /**
     * Retrieves a typeface from the given asset path.  If the typeface does not
     * yet exist, it is created and placed in a typeface cache.  Further
     * requests for the same typeface will return the cached version instead.
     * @param context
     *      The application's context.
     * @param typefaceName
     *      The file name of the desired typeface.
     * @return
     *      The typeface retrieved from the given path, or null if the typeface
     *      could not be loaded.
     */
    public static Typeface getTypeface(final Context context,
                                       final String typefaceName) {
        // The lock spans the check, the load and the put, so two threads cannot both load the same
        // font. Hashtable alone only guards single calls.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(typefaceName)) {
                try {
                    AssetManager assetManager = context.getAssets();
                    Typeface typeface = Typeface.createFromAsset(assetManager,
                            typefaceName);
                    typefaceCache.put(typefaceName, typeface);
                } catch (Exception e) {
                    Logger.logError("Typefaces",
                            "Could not get typeface '" + typefaceName + "' because " + e.getMessage());
                }
            }
            // Returns null if the load failed.
            return typefaceCache.get(typefaceName);
        }
    }
}
