/*
 * Creates and migrates the game's SQLite schema of locale, pack and level content tables plus pack
 * and level progression tables. onCreate builds everything. onUpgrade drops and recreates only the
 * content tables and keeps progression rows; on older installs it also rebuilds the progression
 * tables with primary keys through temporary copies. A shared-preferences flag records that the
 * progression tables already have primary keys, so later upgrades skip that rebuild.
 */
package zalravik.wordmaster.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Ordered so each referenced table is created before any table whose foreign key points at it;
     * the progression tables use IF NOT EXISTS, so recreating the schema on upgrade leaves
     * existing progress untouched.
     */
    private String[] tableStatements = {
            "CREATE TABLE 'LOCALE' ('_id' INTEGER PRIMARY KEY, " +
                    "'ISO' TEXT, " +
                    "'LANGUAGE' TEXT," +
                    "'POSITION' INTEGER)",
            "CREATE TABLE 'PACK' ('_id' INTEGER PRIMARY KEY, " +
                    "'NAME' TEXT, " +
                    "'SIZE' INTEGER, " +
                    "'POINTS' INTEGER, " +
                    "'POSITION' INTEGER, " +
                    "'LOCALE_ID' INTEGER, " +
                    "FOREIGN KEY (LOCALE_ID) REFERENCES LOCALE (_id))",
            "CREATE TABLE 'LEVEL' ('_id' INTEGER PRIMARY KEY, " +
                    "'GRID' TEXT, " +
                    "'WORDS' TEXT," +
                    "'POSITION' INTEGER, " +
                    "'PACK_ID' INTEGER, " +
                    "'FIND_BY' REAL, " +
                    "'SOLUTION' TEXT, " +
                    "FOREIGN KEY (PACK_ID) REFERENCES PACK (_id))",
            "CREATE TABLE IF NOT EXISTS 'PACK_PROGRESSION' ('PACK_ID' INTEGER, " +
                    "'STATUS' INTEGER, " +
                    "FOREIGN KEY (PACK_ID) REFERENCES PACK (_id), " +
                    "PRIMARY KEY (PACK_ID))",
            "CREATE TABLE IF NOT EXISTS 'LEVEL_PROGRESSION' ('LEVEL_ID' INTEGER, " +
                    "'STATUS' INTEGER, " +
                    "'INDICATIONS' INTEGER, " +
                    "'SOLUTION_USED' INTEGER, " +
                    "FOREIGN KEY (LEVEL_ID) REFERENCES LEVEL (_id), " +
                    "PRIMARY KEY (LEVEL_ID))"};

    /**
     * All use IF NOT EXISTS, so they can run again after an upgrade without error.
     */
    private String[] indexStatements = {
            "CREATE INDEX IF NOT EXISTS PACK_IDX ON PACK(LOCALE_ID)",
            "CREATE INDEX IF NOT EXISTS LEVEL_IDX ON LEVEL(PACK_ID)",
            "CREATE INDEX IF NOT EXISTS PACK_PROGRESSION_IDX ON PACK_PROGRESSION(PACK_ID)",
            "CREATE INDEX IF NOT EXISTS LEVEL_PROGRESSION_IDX ON LEVEL_PROGRESSION(LEVEL_ID)",
            };

    /**
     * Only the content tables, listed children first; dropping and clearing never touch
     * progression data.
     */
    private String[] tableNames = {
            "LEVEL",
            "PACK",
            "LOCALE"};

    public DatabaseHelper(Context context) {
        // Raising this version number (21 here) makes the helper call onUpgrade with the stored
        // version the next time the database opens.
        super(context, "bldb.db", null, 21);
    }

    public static boolean isPrimaryKeyOk() {
        // Defaults to false, so an install that never stored the flag is treated as needing the
        // progression rebuild.
        return AppController.appPrefs.getBoolean("primary_key_ok_on_progression_table", false);

    }

    private static void markPrimaryKeyOk() {
        AppController.appEditor.putBoolean("primary_key_ok_on_progression_table", true).commit();
    }

    private void createTables(SQLiteDatabase db) {
        for (String ddlStatement : tableStatements) {
            db.execSQL(ddlStatement);
        }
    }

    private void createIndexes(SQLiteDatabase db) {
        for (String ddlStatement : indexStatements) {
            db.execSQL(ddlStatement);
        }
    }

    private void dropTables(SQLiteDatabase db) {
        // Foreign keys are switched off while dropping so tables still referenced by progression
        // rows can be removed, then switched back on.
        db.execSQL("PRAGMA foreign_keys=OFF;" );
        for (String table : tableNames) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        db.execSQL("PRAGMA foreign_keys=ON;" );
    }

    /**
     * Deletes every row of the content tables in one transaction; if any delete throws, the
     * transaction rolls back and the tables are dropped and recreated instead.
     */
    public void clearAllTables(SQLiteDatabase db) {
        boolean treatAsNewDatabase = false;
        db.execSQL("PRAGMA foreign_keys=OFF;");
        db.beginTransaction();

        try {
            for (String table : tableNames) {
                db.delete(table, null, null);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            treatAsNewDatabase = true;

        } finally {
            db.endTransaction();
            db.execSQL("PRAGMA foreign_keys=ON;");
        }

        if (treatAsNewDatabase) {
            dropTables(db);
            createTables(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logDebug("Create database");
        createTables(db);
        createIndexes(db);
        // A fresh schema already has primary keys on the progression tables, so the flag is set
        // here and any later upgrade skips the rebuild.
        markPrimaryKeyOk();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite starts each connection with foreign key enforcement off, so it is enabled on
        // every writable open.
        if(!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logDebug("Upgrade database version " + String.valueOf(oldVersion) + " to " + String.valueOf(newVersion));
        // The content tables come back empty and must be reloaded; IF NOT EXISTS skips the
        // progression tables, so their rows remain.
        dropTables(db);
        createTables(db);

        // The rebuild runs for old versions up to 8, or for any version whose flag is unset; for
        // example, old version 9 with the flag set skips it, and old version 5 does not.
        if (oldVersion > 8 && isPrimaryKeyOk()) {
            // Do nothing
        } else {
            db.beginTransaction();

            try {
                // Progression rows are copied into temporary tables, the originals are dropped and
                // recreated with primary keys, and the rows are copied back; each INSERT ...
                // SELECT * needs matching column counts.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'LEVEL_PROGRESSION_TMP' ('LEVEL_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "'INDICATIONS' INTEGER, " +
                        "FOREIGN KEY (LEVEL_ID) REFERENCES LEVEL (_id), " +
                        "PRIMARY KEY (LEVEL_ID))");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'PACK_PROGRESSION_TMP' ('PACK_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "FOREIGN KEY (PACK_ID) REFERENCES PACK (_id), " +
                        "PRIMARY KEY (PACK_ID))");

                db.execSQL("INSERT INTO LEVEL_PROGRESSION_TMP SELECT * FROM LEVEL_PROGRESSION");
                db.execSQL("INSERT INTO PACK_PROGRESSION_TMP SELECT * FROM PACK_PROGRESSION");

                db.execSQL("DROP TABLE IF EXISTS LEVEL_PROGRESSION");
                db.execSQL("DROP TABLE IF EXISTS PACK_PROGRESSION");

                db.execSQL("CREATE TABLE IF NOT EXISTS 'LEVEL_PROGRESSION' ('LEVEL_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "'INDICATIONS' INTEGER, " +
                        "FOREIGN KEY (LEVEL_ID) REFERENCES LEVEL (_id), " +
                        "PRIMARY KEY (LEVEL_ID))");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'PACK_PROGRESSION' ('PACK_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "FOREIGN KEY (PACK_ID) REFERENCES PACK (_id), " +
                        "PRIMARY KEY (PACK_ID))");

                db.execSQL("INSERT INTO LEVEL_PROGRESSION SELECT * FROM LEVEL_PROGRESSION_TMP");
                db.execSQL("INSERT INTO PACK_PROGRESSION SELECT * FROM PACK_PROGRESSION_TMP");

                db.execSQL("DROP TABLE IF EXISTS LEVEL_PROGRESSION_TMP");
                db.execSQL("DROP TABLE IF EXISTS PACK_PROGRESSION_TMP");

                // The flag is set only after every statement has succeeded; any exception skips
                // it, is printed, and endTransaction rolls back the whole copy.
                db.setTransactionSuccessful();
                markPrimaryKeyOk();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

            // Recreates the indexes that were dropped along with the tables above.
            createIndexes(db);
        }

        // Version 9 and earlier lack SOLUTION_USED, and so does the LEVEL_PROGRESSION table
        // rebuilt above, so the column is added last; for example, upgrading from 8 rebuilds the
        // table and then adds the column.
        if (oldVersion <= 9) {
            db.execSQL("ALTER TABLE LEVEL_PROGRESSION ADD COLUMN SOLUTION_USED INTEGER");
        }
    }
}
