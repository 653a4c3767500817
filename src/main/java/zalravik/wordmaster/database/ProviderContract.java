package zalravik.wordmaster.database;

import android.net.Uri;

public class ProviderContract {
	/**
	 * {@code CONTENT_URI} for the Top Level of the Provider.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://zalravik.wordmaster.app");
}
