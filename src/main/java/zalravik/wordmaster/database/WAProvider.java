/*
 * Exposes the game database through content URIs, each mapped to an integer code that selects a
 * table or join. bulkInsert loads content rows and upserts progression rows inside one
 * transaction. query serves plain reads, joins and grouped reads, while insert, update and delete
 * accept only the progression codes 400 and 500. Every operation opens the writable database
 * through the DatabaseHelper built in onCreate, and update and delete notify observers of the URI
 * they changed.
 */
package zalravik.wordmaster.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

public class WAProvider extends ContentProvider {
	
	/**
	 * Built in onCreate; the database file is opened, created or upgraded only at the first
	 * getWritableDatabase call.
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * {@code UriMatcher} Instance to verify valid URIs.
	 */
	private static final UriMatcher URI_MATCHER = buildUriMatcher();

	/**
	 * @return UriMatcher holding valid Uris
	 * */
	private static UriMatcher buildUriMatcher() {
		// With NO_MATCH, unregistered paths return -1, which no switch case handles.
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		final String authority = "zalravik.wordmaster.app";
		// Codes in hundreds group the tables: 100 locale, 200 and 201 pack, 300 level, 400 and 500
		// progression; 600 and 700 are handled only by query.
		matcher.addURI(authority, "locale", 100);
		matcher.addURI(authority, "pack", 200);
		matcher.addURI(authority, "pack_unique", 201);
		matcher.addURI(authority, "level", 300);		
		matcher.addURI(authority, "pack_progression", 400);
		matcher.addURI(authority, "level_progression", 500);		
		matcher.addURI(authority, "pack_level_progression", 600);		
		matcher.addURI(authority, "parse_progression", 700);		
		return matcher;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int added = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		final int match = URI_MATCHER.match(uri);
		// One transaction covers the whole batch, so rows are committed together only once
		// setTransactionSuccessful is reached.
		db.beginTransaction();
		try {
		switch (match) {
		case 100:
			// Each case compiles its statement once and rebinds it per row, binding every value as
			// text for the column affinity to convert; a missing key yields null, bindString
			// throws, and endTransaction rolls back the whole batch.
			SQLiteStatement localeStmt = db.compileStatement("INSERT INTO LOCALE(_id, ISO, LANGUAGE, POSITION) VALUES (?,?,?,?);");
			for (ContentValues v : values) {
				localeStmt.bindString(1, v.getAsString("_id"));
				localeStmt.bindString(2, v.getAsString("ISO"));
				localeStmt.bindString(3, v.getAsString("LANGUAGE"));
				localeStmt.bindString(4, v.getAsString("POSITION"));
				localeStmt.execute();
			}
			// Reports the array length as the count; an empty array gives 0.
			added = values.length;
			db.setTransactionSuccessful();
			break;
		case 200:
			SQLiteStatement packStmt = db.compileStatement("INSERT INTO PACK(_id, NAME, SIZE, POINTS, POSITION, LOCALE_ID) VALUES (?,?,?,?,?,?);");
			for (ContentValues v : values) {
				packStmt.bindString(1, v.getAsString("_id"));
				packStmt.bindString(2, v.getAsString("NAME"));
				packStmt.bindString(3, v.getAsString("SIZE"));
				packStmt.bindString(4, v.getAsString("POINTS"));
				packStmt.bindString(5, v.getAsString("POSITION"));
				packStmt.bindString(6, v.getAsString("LOCALE_ID"));
				packStmt.execute();
			}
			added = values.length;
			db.setTransactionSuccessful();
			break;
		case 300:
			SQLiteStatement levelStmt = db.compileStatement("INSERT INTO LEVEL(_id, GRID, WORDS, POSITION, PACK_ID, FIND_BY, SOLUTION) VALUES (?,?,?,?,?,?,?);");
			for (ContentValues v : values) {
				levelStmt.bindString(1, v.getAsString("_id"));
				levelStmt.bindString(2, v.getAsString("GRID"));
				levelStmt.bindString(3, v.getAsString("WORDS"));
				levelStmt.bindString(4, v.getAsString("POSITION"));
				levelStmt.bindString(5, v.getAsString("PACK_ID"));
				levelStmt.bindString(6, v.getAsString("FIND_BY"));
				levelStmt.bindString(7, v.getAsString("SOLUTION"));
				levelStmt.execute();
			}
			added = values.length;
			db.setTransactionSuccessful();
			break;
		case 400:
			// INSERT OR REPLACE lets a repeated PACK_ID overwrite the earlier status, whereas in
			// the plain inserts above a duplicate _id throws and aborts the batch.
			SQLiteStatement progPackStmt = db.compileStatement("INSERT OR REPLACE  INTO PACK_PROGRESSION(PACK_ID, STATUS) VALUES (?,?);");
			for (ContentValues v : values) {
				progPackStmt.bindString(1, v.getAsString("PACK_ID"));
				progPackStmt.bindString(2, v.getAsString("STATUS"));
				progPackStmt.execute();
			}
			added = values.length;
			db.setTransactionSuccessful();
			break;
		case 500:
			SQLiteStatement progLevelStmt = db.compileStatement("INSERT OR REPLACE INTO LEVEL_PROGRESSION(LEVEL_ID, STATUS, INDICATIONS) VALUES (?,?,?);");
			for (ContentValues v : values) {
				progLevelStmt.bindString(1, v.getAsString("LEVEL_ID"));
				progLevelStmt.bindString(2, v.getAsString("STATUS"));
				// INDICATIONS is always reset to 0, and because REPLACE deletes the old row,
				// SOLUTION_USED ends up NULL for every level written here.
				progLevelStmt.bindString(3, "0");
				progLevelStmt.execute();
			}
			added = values.length;
			db.setTransactionSuccessful();
			break;
		// An unmatched URI leaves the transaction unmarked, so nothing is written and 0 is
		// returned.
		default:
			break;
		}
		} finally {
		db.endTransaction();
		}

		return added;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();		
		int affected = 0;		
		switch (URI_MATCHER.match(uri)) {
		case 400:
			// Selection and selectionArgs pass straight to SQLite; a null selection deletes every
			// row.
			affected = db.delete("PACK_PROGRESSION", selection, selectionArgs);
			break;
		case 500:
			affected = db.delete("LEVEL_PROGRESSION", selection, selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}
		// Observers of this URI are notified even when no row was affected.
		getContext().getContentResolver().notifyChange(uri, null);				
		
		return affected;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long id = 0;
		switch (URI_MATCHER.match(uri)) {
		case 400:
			// db.insert returns the new rowid, or -1 on failure, and that value becomes the last
			// segment of the returned URI.
			id = db.insert("PACK_PROGRESSION", null, values);
			break;
		case 500:
			id = db.insert("LEVEL_PROGRESSION", null, values);
			break;
		default:
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}
		return Uri.parse(ProviderContract.CONTENT_URI + "/" + id);	
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {				
		SQLiteQueryBuilder queryBuilder;
		Cursor c;		
		SQLiteDatabase db = databaseHelper.getWritableDatabase();	
		switch (URI_MATCHER.match(uri)) {
		case 100:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("LOCALE");
			c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			return c;
		case 200:
			queryBuilder = new SQLiteQueryBuilder();
			// The LEFT OUTER JOIN keeps packs that have no progression row, with NULL STATUS; the
			// unqualified _id resolves to PACK, the only joined table with that column.
			queryBuilder.setTables("PACK P LEFT OUTER JOIN PACK_PROGRESSION ON _id = PACK_ID");
			c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			return c;
		case 201:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("PACK");
			c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			return c;
		case 300:
			queryBuilder = new SQLiteQueryBuilder();
			// A plain cross join, so the caller's selection must link E.PACK_ID to P._id or every
			// level is paired with every pack.
			queryBuilder.setTables("PACK P, LEVEL E");
			c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			return c;			
		case 500:
			queryBuilder = new SQLiteQueryBuilder();
			// Levels without a progression row still appear, with NULL progression columns.
			queryBuilder.setTables("LEVEL LEFT OUTER JOIN LEVEL_PROGRESSION ON _id = LEVEL_ID");
			c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			return c;
		case 600:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("PACK P, PACK_PROGRESSION PP");			
			// Grouping by P._id returns one row per pack, whatever the join produces for each
			// pack.
			c = queryBuilder.query(db, projection, selection, selectionArgs, "P._id", null, sortOrder);
			return c;			
		case 700:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("LEVEL_PROGRESSION LP, LEVEL E, PACK P, LOCALE L");
			// Joins four tables with no join condition of its own, so selection must link them;
			// grouping by L._id yields one row per locale.
			c = queryBuilder.query(db, projection, selection, selectionArgs, "L._id", null, sortOrder);
			return c;			
		}
		
		// Codes without a case here, including 400, end in this exception.
		throw new UnsupportedOperationException("Unknown uri: " + uri);		
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int affected = 0;
		
		switch (URI_MATCHER.match(uri)) {
		case 400:
			// A null selection updates every row of the chosen progression table.
			affected = db.update("PACK_PROGRESSION", values, selection, selectionArgs);
			break;
		case 500:
			affected = db.update("LEVEL_PROGRESSION", values, selection, selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}		
		getContext().getContentResolver().notifyChange(uri, null);		
		return affected;
	}

}
