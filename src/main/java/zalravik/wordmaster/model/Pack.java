package zalravik.wordmaster.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.util.Logger;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a pack of levels.</br></br>
 * Packs are ordered by their locale ID. Each pack owns its levels list.
 */
public class Pack implements Parcelable, Comparable<Pack>
{
	@SerializedName("i")
	private int    mId;
	@SerializedName("n")
	private String mName;
	@SerializedName("s")
	private int    mSize;
	@SerializedName("p")
	private int    mPoints;
	@SerializedName("l")
	private int    mLocaleId;		// The ID of the locale where that pack belongs
	
	private boolean   mIsAvailable;
	private int       mPosition;			// Order of the pack within its locale
	private int       mStatus;			// Completed (1) or In progress (0)
	// Levels list
	private List<Level>  mLevels;		// Initialized in constructor
	private int       mCountLevelInPack;		// The number of level in the pack.

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public Pack createFromParcel(Parcel parcel)
		{
			return new Pack(parcel);
		}
		
		public Pack[] newArray(int size)
		{
			return new Pack[size];
		}
	};
	
	
	public Pack(int id, String name, int size, int points, int status, int position)
	{
		mId = id;
		mName = name;
		mSize = size;
		mPoints = points;
		mStatus = status;
		mPosition = position;
		mLevels = new ArrayList<Level>();
	}

	public Pack(Parcel parcel)
	{
		mLevels = new ArrayList<Level>();
		getFromParcel(parcel);
	}
	
	/**
	 * Copies an existing pack.
	 * @param existingPack : the existing pack to copy
	 */
	public Pack(Pack existingPack)
	{
		mId = existingPack.getId();
		mName = existingPack.getName();
		mSize = existingPack.getSize();
		mPoints = existingPack.getPoints();
		mLocaleId = existingPack.getLocaleId();
		mStatus = existingPack.getStatus();
		mPosition = existingPack.getPosition();
		mIsAvailable = existingPack.isAvailable();
		mCountLevelInPack = existingPack.getCountLevelInPack();
		// New list holding the same Level objects: adding or clearing levels on the copy leaves
		// the original's list alone, but the Level instances are shared.
		mLevels = new ArrayList<Level> (existingPack.getLevels());
	}
	
	public void addLevels(List<Level> levels)
	{
		mLevels.addAll(levels);
	}

	public void clearLevels()
	{
		mLevels.clear();
	}

	/**
	 * Orders packs by locale ID only, so packs of the same locale compare equal whatever their
	 * position or ID.
	 */
	@Override
	public int compareTo(Pack otherPack)
	{
		if(mLocaleId > otherPack.getLocaleId())
		{
			return 1;
		}
		else if(mLocaleId < otherPack.getLocaleId())
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}	
	
	public int describeContents()
	{
		return 0;
	}
	
	public int getCountLevelInPack()
	{
		return mCountLevelInPack;
	}

	/**
	 * Read order must match writeToParcel exactly; locale ID and availability are not in the
	 * parcel, so they come back as 0 and false.
	 */
	public void getFromParcel(Parcel parcel)
	{
		mId        = parcel.readInt();
		mName      = parcel.readString();
		mSize      = parcel.readInt();
		mPoints    = parcel.readInt();
		mStatus    = parcel.readInt();
		parcel.readTypedList(mLevels, Level.CREATOR);		
		mPosition  = parcel.readInt();
		mCountLevelInPack   = parcel.readInt();
	}
	
	public int getId() 
	{
		return mId;
	}
	
	public List<Level> getLevels()
	{
		return mLevels;
	}

	public int getLocaleId()
	{
		return mLocaleId;
	}
	
	public String getName()
	{
		return mName;
	}

	public int getPoints()
	{
		return mPoints;
	}
	
	public int getPosition() 
	{
		return mPosition;
	}
	
	public String getResourceId()
	{
		// Two-digit, one-based name: position 0 gives ic_pack_01, position 9 gives ic_pack_10.
		if(mPosition < 9)
			return String.format("ic_pack_0%d", mPosition + 1);
		else
			return String.format("ic_pack_%d", mPosition + 1);
	}
	
	public int getSize() 
	{
		return mSize;
	}
	
	public int getStatus()
	{
		return mStatus;
	}
	
	public int getTotalPoints()
	{
		// Points per level times level count, e.g. 10 × 12 = 120; stays 0 until
		// setCountLevelInPack is called on a pack built from values.
		return mPoints * mCountLevelInPack;
	}

	public boolean isAvailable()
	{
		return mIsAvailable;
	}

	public boolean isCompleted()
	{
		return mStatus == 1;
	}

	public void saveProgression()
	{
		ContentValues packProgressionValues = new ContentValues(1);
	    packProgressionValues.put("STATUS", mStatus);
	    // Update first and insert only when no row matched, so a pack that already has a
	    // progression row never gets a second one here.
	    int nbRows = AppController.getInstance().getContentResolver().update(Uri.parse(ProviderContract.CONTENT_URI + "/pack_progression"), packProgressionValues, "PACK_ID = ?", new String [] {String.valueOf(mId)});
	    
	    // If no pack_progression exists for that pack, create it
	    if(nbRows == 0)
	    {
	    	// PACK_ID is added only for the insert; the update matches the pack through the where
	    	// clause.
	    	packProgressionValues.put("PACK_ID", mId);
	    	Logger.logDebug("2 - [DB] Création d'un pack progression pour le pack id " + mId);
	    	AppController.getInstance().getContentResolver().insert(Uri.parse(ProviderContract.CONTENT_URI + "/pack_progression"), packProgressionValues);
	    }
	    
	    // When the pack is completed, unlock the pack at the next position in the same locale
	    if(mStatus == 1)
	    {
			// Get the id of the pack having next position limited to the current locale and with no pack progression associated
			Logger.logDebug("[DB] mPosition = " + mPosition + " - local id: " + String.valueOf(LocaleManager.getSelectedLocale().getId()));
			// The next pack is looked up by position + 1 in the selected locale, not by mLocaleId;
			// packs that already have a progression row are skipped, so completing again inserts
			// nothing.
			Cursor cursor = AppController.getInstance().getContentResolver().query(Uri.parse(ProviderContract.CONTENT_URI + "/pack_unique"), new String [] {"_id"},
					"POSITION = ? AND LOCALE_ID = ? AND _id NOT IN (SELECT PACK_ID FROM PACK_PROGRESSION WHERE PACK_ID = _id)",
					new String [] {String.valueOf(mPosition + 1), String.valueOf(LocaleManager.getSelectedLocale().getId())}, null);
			// If found, create pack progression for that pack
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				ContentValues packProgressionLockValues = new ContentValues(2);
				// Status 0 gives the next pack an in-progress row, which is what unlocks it.
				packProgressionLockValues.put("STATUS", 0);
				packProgressionLockValues.put("PACK_ID", cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				Logger.logDebug("3 - [DB] Création d'un pack progression pour le pack id " + cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				AppController.getInstance().getContentResolver().insert(Uri.parse(ProviderContract.CONTENT_URI + "/pack_progression"), packProgressionLockValues);
			}
			cursor.close();
	    }
	}
	
	/**
	 * Defines if the pack is available.
	 * @param isAvailable : true if the pack is available, false otherwise
	 */
	public void setAvailable(boolean isAvailable)
	{
		mIsAvailable = isAvailable;
	}
	
	public void setCompleted()
	{
		// Guard keeps repeated calls from writing to the database again.
		if(mStatus != 1)
		{
			mStatus = 1;
			saveProgression();
		}
	}

	public void setCountLevelInPack(int countLevelInPack)
	{
		mCountLevelInPack = countLevelInPack;
	}

	/**
	 * This order defines the parcel format that getFromParcel reads back.
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(mId);
		parcel.writeString(mName);
	    parcel.writeInt(mSize);
	    parcel.writeInt(mPoints);
	    parcel.writeInt(mStatus);
		parcel.writeTypedList(mLevels);
	    parcel.writeInt(mPosition);
	    parcel.writeInt(mCountLevelInPack);
	}
}
