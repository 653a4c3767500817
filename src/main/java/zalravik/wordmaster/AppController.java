/*
 * Acts as the process-wide application object: on creation it opens five private preference files
 * and keeps each with one editor in static fields, reads the package version, starts the Facebook
 * and VK SDKs, and runs a memory check that can turn animations off. Other code reaches it through
 * getInstance(), which only returns non-null once onCreate has run. The Volley request queue and
 * image loader are built lazily on first use and then reused, and the image loader always sits on
 * that same queue.
 */
package zalravik.wordmaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import zalravik.wordmaster.util.BitmapLruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.vk.sdk.VKSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Application class, holds the shared preferences, the request queue and the image loader
 */
public class AppController extends MultiDexApplication {

    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Static editors are shared by every caller in the process, so pending edits from one screen
     * are written by whichever caller commits next.
     */
    public static SharedPreferences.Editor appEditor = null;
    public static SharedPreferences.Editor gameEditor = null;
    public static SharedPreferences.Editor nativeActionEditor = null;
    public static SharedPreferences.Editor playerEditor = null;
    public static SharedPreferences.Editor tagsEditor = null;
    private static AppController instance = null;
    public static SharedPreferences appPrefs = null;
    public static SharedPreferences gamePrefs = null;
    public static SharedPreferences nativeActionPrefs = null;
    public static SharedPreferences playerPrefs = null;
    public static SharedPreferences tagsPrefs = null;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    HashMap<Object, Object> dataMap = new HashMap<>();
    private int versionCode;
    private String versionName;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public static boolean isAnimationDisabled() {
        // Reads the flag written by the memory check in onCreate; appPrefs is only assigned there,
        // so this must not be called before onCreate.
        return appPrefs.getBoolean("animation_disable", false);
    }

    /**
     * Reads the first line of /proc/meminfo and takes its second field, a kB count, as total RAM;
     * for example 2048000 kB becomes 2097152000 bytes. Only IOException is caught, and then -1 is
     * returned.
     */
    private long getTotalMemory() {
        BufferedReader reader;
        String firstLine;
        String[] fields;
        long totalMemory = -1;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            firstLine = reader.readLine();
            fields = firstLine.split("\\s+");
            //Convert to bytes
            totalMemory = Integer.parseInt(fields[1]) * 1024L;
            reader.close();
            return totalMemory;
        } catch (IOException ex) {
        }
        return totalMemory;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request carries the same tag, so Volley's cancelAll(TAG) can cancel all of them
        // together.
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class in them is loaded.
        android.support.multidex.MultiDex.install(this);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(
                    getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Ensures requestQueue is non-null before it is passed to the ImageLoader.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(
                    getApplicationContext()));
        }
        return imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Each preference file and editor is only created if still null, so the static fields are
        // set once per process.
        if (appPrefs == null) {
            appPrefs = instance.getSharedPreferences("appPrefs", MODE_PRIVATE);
        }

        if (appEditor == null) {
            appEditor = appPrefs.edit();
        }

        if (gamePrefs == null) {
            gamePrefs = instance.getSharedPreferences("gamePrefs", MODE_PRIVATE);
        }

        if (gameEditor == null) {
            gameEditor = gamePrefs.edit();
        }

        if (playerPrefs == null) {
            playerPrefs = instance.getSharedPreferences("playerPrefs", MODE_PRIVATE);
        }

        if (playerEditor == null) {
            playerEditor = playerPrefs.edit();
        }

        if (tagsPrefs == null) {
            tagsPrefs = instance.getSharedPreferences("tagsPrefs", MODE_PRIVATE);
        }

        if (tagsEditor == null) {
            tagsEditor = tagsPrefs.edit();
        }

        if (nativeActionPrefs == null) {
            nativeActionPrefs = instance.getSharedPreferences("nativeActionPrefs", MODE_PRIVATE);
        }

        if (nativeActionEditor == null) {
            nativeActionEditor = nativeActionPrefs.edit();
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        FacebookSdk.sdkInitialize(getApplicationContext());

        VKSdk.initialize(this);

        // Disable animations once on devices with less than 300 MB of RAM
        if (!appPrefs.getBoolean("check_memory", false)) {
            long totalMemory = getTotalMemory();
            // The threshold is 300 × 1048576 bytes; a read failure gives -1 and so also counts as
            // low memory. check_memory is only set in this branch, so devices above the threshold
            // repeat the check at each start.
            if (totalMemory < 314572800L) {
                appEditor.putBoolean("animation_disable", true);
                appEditor.putBoolean("check_memory", true).commit();
            }
        }

    }

}
