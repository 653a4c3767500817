/*
 * Sorts the given packs, gives each a POSITION counted from zero within its locale, and writes
 * them to the provider's pack URI with one bulkInsert, returning the number of rows built.
 */
package zalravik.wordmaster.database.bulk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.model.Pack;

import java.util.Collections;
import java.util.List;

/**
 * Inserts packs into the local database.
 */
public class PackBulkInserter
{
    /**
     * Also updates their position.
     */
    public static int insertPacks(List<Pack> packs)
    {
        ContentValues[] cvArray = new ContentValues[packs.size()];

        // Sorts the caller's list in place by Pack's natural order; the per-locale reset below
        // numbers each locale from zero only if that order keeps packs of one locale adjacent.
        Collections.sort(packs);
        int localeId = 0;
        int position = 0;
        int index = 0;
        for (Pack pack : packs) {
            // Locale ids [1, 1, 2] give positions 0, 1, 0, while index keeps counting across
            // locales to fill the array.
            if (pack.getLocaleId() != localeId) {
                localeId = pack.getLocaleId();
                position = 0;
            }

            ContentValues cv = new ContentValues(6);
            cv.put("_id", pack.getId());
            try {
                cv.put("NAME", pack.getName());
            } catch (Exception e) {
            }
            cv.put("NAME", pack.getName());
            cv.put("SIZE", pack.getSize());
            cv.put("POINTS", pack.getPoints());
            cv.put("POSITION", position);
            cv.put("LOCALE_ID", pack.getLocaleId());

            cvArray[index] = cv;
            ++position;
            ++index;
        }

        ContentResolver resolver = AppController.getInstance().getContentResolver();
        Uri uri = Uri.parse(ProviderContract.CONTENT_URI + "/pack");
        resolver.bulkInsert(uri, cvArray);
        return index;
    }
}
