/*
 * Handles links opened through the app's URL scheme. It reads the first path segment of the
 * incoming data URI; when there is none, it opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
 * closes any activities above an existing instance. It finishes itself in either case.
 */
package zalravik.wordmaster;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 *  Activity receiving users coming from the URL scheme
 */
public class UrlSchemeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String firstPathSegment = null;

        Uri callerUri = getIntent().getData();
        List<String> pathSegments = null;

        if(callerUri != null) {
            pathSegments = callerUri.getPathSegments();
        }

        // A null URI, or one with no path segments such as a bare scheme link, takes the
        // MainActivity branch.
        if(pathSegments != null && pathSegments.size() > 0) {
            firstPathSegment = pathSegments.get(0);
        }
        else {
            Intent intent = new Intent(UrlSchemeActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }
}
