/*
 * Turns each Locale into a ContentValues row holding id, ISO code, language and its list index as
 * POSITION, then inserts every row at the provider's locale URI in one bulkInsert.
 */
package zalravik.wordmaster.database.bulk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.model.Locale;

import java.util.List;

/**
 * Inserts locales into the local database.
 */
public class LocaleBulkInserter
{
    public static int insertLocales(List<Locale> locales)
    {
        ContentValues[] cvArray = new ContentValues[locales.size()];
        int position = 0;
        for (Locale locale : locales) {
            ContentValues cv = new ContentValues(4);
            cv.put("_id", locale.getId());
            cv.put("ISO", locale.getIso());
            // A failing getLanguage is swallowed, leaving the row without LANGUAGE but still
            // inserted.
            try {
                cv.put("LANGUAGE", locale.getLanguage());
            } catch (Exception e) {
            }
            cv.put("POSITION", position);
            cvArray[position] = cv;
            ++position;
        }

        ContentResolver resolver = AppController.getInstance().getContentResolver();
        Uri uri = Uri.parse(ProviderContract.CONTENT_URI + "/locale");
        resolver.bulkInsert(uri, cvArray);
        // The count of rows built, not the provider's reported insert count.
        return position;
    }
}
