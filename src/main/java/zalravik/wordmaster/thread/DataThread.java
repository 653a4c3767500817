/*
 * Loads the bundled JSON data on a background thread, inserts locales, packs and levels into the
 * database, and reports an outcome code to the handler. The result codes are 3 when data version
 * 21 is already recorded, 2 on success, and 1 after a failure. The result goes through
 * SafeMemoryThread.sendMessage, so it waits while the thread is paused and is dropped once the
 * thread has been destroyed.
 */
package zalravik.wordmaster.thread;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.database.DatabaseHelper;
import zalravik.wordmaster.database.bulk.LevelBulkInserter;
import zalravik.wordmaster.database.bulk.LocaleBulkInserter;
import zalravik.wordmaster.database.bulk.PackBulkInserter;
import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.DataJson;
import zalravik.wordmaster.util.Logger;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

public class DataThread extends SafeMemoryThread
{
	public Context mContext;

	public DataThread(Handler handler, Context context)
	{
		super(handler);
		mContext = context;
	}

	private void sendResultMessage(int result)
	{
		Logger.logDebug("[END DATA THREAD]");
		Bundle threadBundle = new Bundle();
		// thread_id 1 marks the message as coming from this thread, and result_data carries the
		// outcome code.
		threadBundle.putInt("thread_id", 1);
		threadBundle.putInt("result_data", result);
		sendMessage(threadBundle);
	}

	@Override
	public void run()
	{
		super.run();		
		Logger.logDebug("[DEBUG] [START DATA THREAD]");
		
		// Data of the current version (21) already inserted
		if(GameState.getVersionDataInserted() == 21)
			sendResultMessage(3);
		else
		{
			// try-with-resources closes the asset reader whether parsing and insertion succeed or
			// throw.
			try(Reader reader = new InputStreamReader(AppController.getInstance().getAssets().open("data/data.json")))
			{
				// Insert locales
				Gson gson = new Gson();
				DataJson dataJson = gson.fromJson(reader, DataJson.class);
				
				LocaleBulkInserter.insertLocales(dataJson.getLocales());
				// Select the default locale
				LocaleManager.selectDefaultLocale(dataJson.getLocales());
				dataJson.clearLocales();
				
				// Insert packs
				PackBulkInserter.insertPacks(dataJson.getPacks());
				dataJson.clearPacks();
				
				// Insert levels
				LevelBulkInserter.insertLevels(dataJson.getLevels());
				dataJson.clearLevels();
				
				// Update current data version
				GameState.setVersionDataInserted(21);
				
				// Notifies UI Thread that data has been inserted
				sendResultMessage(2);
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				// An exception at any stage calls clearAllTables on a writable database so a
				// partial import is not kept, then closes that database before reporting code 1.
				DatabaseHelper databaseHelper = new DatabaseHelper(AppController.getInstance());
				SQLiteDatabase database = databaseHelper.getWritableDatabase();
				databaseHelper.clearAllTables(database);
				database.close();
				// Notify UI Thread that an error occured while inserting data
				sendResultMessage(1);
			}
		}
	}
}
