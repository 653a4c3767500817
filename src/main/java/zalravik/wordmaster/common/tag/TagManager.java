package zalravik.wordmaster.common.tag;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.R;
import zalravik.wordmaster.common.nativeaction.NativeAction;
import zalravik.wordmaster.common.nativeaction.NativeActionAdapter;
import zalravik.wordmaster.util.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.GsonBuilder;

/**
 * Downloads the remote tags JSON (URL in R.string.tags_url) and keeps it in AppController.tagsPrefs.
 */
public class TagManager {
    private static final String KEY_TAGS = "tags";

    /**
     * Asynchronous, through the app's Volley queue. A successful response replaces the kept tags;
     * an error keeps the previous ones.
     */
    public static void downloadTags() {
        String url = AppController.getInstance().getString(R.string.tags_url);
        Logger.logDebug("[TAGS] download %s", url);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.logDebug("[TAGS] downloaded");
                        AppController.tagsEditor.putString(KEY_TAGS, response).commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logDebug("[TAGS] download failed: %s", String.valueOf(error));
                    }
                });

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The kept tags JSON, or null before a first successful download.
     */
    public static String getTags() {
        return AppController.tagsPrefs.getString(KEY_TAGS, null);
    }

    /**
     * The kept tags parsed, or null when there are none.
     */
    public static Tag getTag() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(NativeAction.class, new NativeActionAdapter());
        return gsonBuilder.create().fromJson(getTags(), Tag.class);
    }
}
