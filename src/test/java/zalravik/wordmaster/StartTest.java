/*
 * Drives the home screen through the first data load with Robolectric and checks its two outcomes.
 * On success the test reads the home labels, stores progress through the model classes, starts
 * home again and reads the new labels. On failure it seeds a clashing locale row, waits for the
 * error dialog, then checks that the tables are emptied and that OK finishes the activity. Each
 * test starts from new storage, so nothing carries over between them.
 */
package zalravik.wordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Level;
import zalravik.wordmaster.model.Pack;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Content URI of the locale table, used both to seed a row and to count rows after the failed
     * load.
     */
    private static final Uri LOCALE = Uri.parse(ProviderContract.CONTENT_URI + "/locale");

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Start: a fresh install loads data.json once, selects English, and home shows points, "pack - level" and hints. */
    @Test
    public void freshInstallLoadsDataAndHomeShowsProgression() {
        MainActivity home = TestApp.startHome();
        assertEquals("0", text(home, R.id.points_tv));
        assertEquals("", text(home, R.id.pack_level_progression_tv));
        assertEquals("3", text(home, R.id.count_indications_tv));
        assertEquals("en", LocaleManager.getSelectedLocale().getIso());

        // Marks levels 1 to 4 resolved and pack 1 completed, then a second home start must read
        // that stored progress back; the label is expected as "Novice", not the "Starter" name
        // given to this object.
        for (int level = 1; level <= 4; level++) {
            new Level(level, "[]", "[]", 0, 0, 0, "[]", false).setResolved();
        }
        new Pack(1, "Starter", 2, 10, 0, 0).setCompleted();
        MainActivity again = TestApp.startHome();
        assertEquals("50", text(again, R.id.points_tv));
        assertEquals("Novice - 2", text(again, R.id.pack_level_progression_tv));
    }

    /** Start: a failed data load shows the error dialog, clears the tables, and OK closes the app. */
    @Test
    public void failedDataLoadShowsErrorDialog() {
        // Seeds a locale row with _id 1 before home starts; the test relies on this row to make
        // the data load fail.
        ContentValues taken = new ContentValues();
        taken.put("_id", 1);
        taken.put("ISO", "xx");
        taken.put("LANGUAGE", "x");
        taken.put("POSITION", 0);
        AppController.getInstance().getContentResolver().bulkInsert(LOCALE, new ContentValues[]{taken});

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress dialog comes first, so waiting until the latest dialog is something else
        // yields the error dialog.
        TestApp.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.ntf_error_loading_data), shadowOf(error).getMessage().toString());
        // Zero rows, the seeded one included, shows that the failure empties the table.
        try (Cursor locales = home.getContentResolver().query(LOCALE, null, null, null, null)) {
            assertEquals(0, locales.getCount());
        }
        assertEquals(0, GameState.getVersionDataInserted());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
