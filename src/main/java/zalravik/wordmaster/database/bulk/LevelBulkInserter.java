/*
 * Turns a list of Level objects into one ContentValues row each and writes them all to the
 * provider's level URI in a single bulkInsert call, numbering POSITION by each level's order in
 * the list.
 */
package zalravik.wordmaster.database.bulk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.model.Level;

import java.util.List;

/**
 * Inserts levels into the local database.
 */
public class LevelBulkInserter
{
    public static int insertLevels(List<Level> levels)
    {
        ContentValues[] cvArray = new ContentValues[levels.size()];
        int position = 0;
        for (Level level : levels) {
            ContentValues cv = new ContentValues(7);
            cv.put("_id", level.getId());
            // If either JSON getter throws, the exception is dropped and the row is still inserted
            // without that column, or without both if GRID fails.
            try {
                cv.put("GRID", level.getGridJson());
                cv.put("WORDS", level.getWordsArrayJson());
            } catch (Exception e) {
            }
            cv.put("POSITION", position);
            cv.put("PACK_ID", level.getPackId());
            cv.put("FIND_BY", level.getFindBy());
            cv.put("SOLUTION", level.getSolutionArrayJson());

            cvArray[position] = cv;
            ++position;
        }

        ContentResolver resolver = AppController.getInstance().getContentResolver();
        Uri uri = Uri.parse(ProviderContract.CONTENT_URI + "/level");
        resolver.bulkInsert(uri, cvArray);
        // Returns how many rows were built, e.g. 0 for an empty list; the count bulkInsert returns
        // is ignored.
        return position;
    }
}
