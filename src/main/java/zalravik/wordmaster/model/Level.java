package zalravik.wordmaster.model;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.database.ProviderContract;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Level contains the grid and the list of words to find.
 */
public class Level implements Parcelable {
    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
    @SerializedName("i")
    private int mId;
    @SerializedName("g")
    private String[][] mGrid;
    @SerializedName("w")
    private String[] mWordsArray;
    int gridSize;
    @SerializedName("c")
    private ArrayList<int[][]> mSolutionArray;
    private int mStatus;             // 1 : resolved
    private int mIndications;        // number of indications used
    private int mPosition;           // position of the level in the pack
    private boolean mIsAvailable;    // set to true if the level can be played
    @SerializedName("p")
    private int mPackId;
    @SerializedName("f")
    private float mFindBy;

    private boolean mSolutionUsed;

    /**
     * The grid, words and solutions arrive as json strings. The pack id, position and availability
     * keep their defaults until set.
     */
    public Level(int id, String gridJson, String wordsJson, int status, int indications, float findBy, String solutionJson, boolean solutionUsed) {
        mId = id;
        Gson gson = new Gson();
        // new String[0][0].getClass() gives Gson the String[][] class to build.
        mGrid = gson.fromJson(gridJson, new String[0][0].getClass());
        mWordsArray = gson.fromJson(wordsJson, new String[0].getClass());
        mSolutionArray = gson.fromJson(solutionJson, new TypeToken<ArrayList<int[][]>>() {
        }.getType());
        mStatus = status;
        mIndications = indications;
        mFindBy = findBy;
        mSolutionUsed = solutionUsed;
    }


    public Level(Parcel in) {
        getFromParcel(in);
    }

    /**
     * Check the word in the array, ignoring case.
     *
     * @param word the word you want to check
     * @return Index of the foundable word, -1 if the word is not in the array.
     */
    public int checkWord(String word) {
        for (int i = 0; i < mWordsArray.length; i++) {
            // For duplicate words the first match wins. A null word matches nothing and gives -1.
            if (mWordsArray[i].equalsIgnoreCase(word)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getFindBy() {
        return mFindBy;
    }

    public void getFromParcel(Parcel in) {
        mId = in.readInt();
        mGrid = new String[in.readInt()][];
        for (int i = 0; i < mGrid.length; i++) {
            mGrid[i] = in.createStringArray();
        }
        mWordsArray = in.createStringArray();
        mPosition = in.readInt();
        mStatus = in.readInt();
        mIndications = in.readInt();
        mFindBy = in.readFloat();
        mSolutionUsed = in.readByte() != 0;

        mSolutionArray = new ArrayList<>(in.readInt());
        for (int resolutionSizePart : in.createIntArray()) {
            int[][] solution = new int[resolutionSizePart][];
            for (int i = 0; i < resolutionSizePart; i++) {
                solution[i] = in.createIntArray();
            }
            mSolutionArray.add(solution);
        }
    }

    public String[][] getGrid() {
        return mGrid;
    }

    /**
     * Each json getter is the inverse of the constructor's parsing of the same field.
     */
    public String getGridJson() {
        return new Gson().toJson(mGrid);
    }

    /**
     * ID of the level.
     *
     * @return ID of the level
     */
    public int getId() {
        return mId;
    }

    /**
     * Indications used in the level.
     *
     * @return Indications used in the level
     */
    public int getIndications() {
        return mIndications;
    }

    public int getPackId() {
        return mPackId;
    }

    /**
     * Position of the level in the pack it belongs to
     *
     * @return position of level in pack
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * The coordinates for each word in the main array.
     *
     * @return Vignettes for each word
     */
    public ArrayList<int[][]> getSolutionArray() {
        return mSolutionArray;
    }

    public String getSolutionArrayJson() {
        return new Gson().toJson(mSolutionArray);
    }


    public String[] getWordsArray() {
        return mWordsArray;
    }

    public String getWordsArrayJson() {
        return new Gson().toJson(mWordsArray);
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public boolean isResolved() {
        return mStatus == 1;
    }

    public boolean isSolutionUsed() {
        return mSolutionUsed;
    }

    /**
     * Updates the level's progression row and inserts one if none matched. INDICATIONS is written
     * only when saveIndications is true.
     */
    public void saveProgression(boolean saveIndications) {
        ContentValues contentValues = new ContentValues(3);
        contentValues.put("STATUS", mStatus);
        if (saveIndications) {
            contentValues.put("INDICATIONS", mIndications);
        }

        int numberOfUpdatedRow = AppController.getInstance().getContentResolver().update(
                Uri.parse(ProviderContract.CONTENT_URI + "/level_progression"),
                contentValues, "LEVEL_ID = ?", new String[]{String.valueOf(mId)});

        if (numberOfUpdatedRow == 0) {
            // LEVEL_ID is added only for the insert, since the update already selects by it.
            contentValues.put("LEVEL_ID", mId);
            AppController.getInstance().getContentResolver().insert(Uri.parse(ProviderContract.CONTENT_URI +
                    "/level_progression"), contentValues);
        }
    }

    public void setAvailable(boolean isAvailable) {
        mIsAvailable = isAvailable;
    }

    /**
     * Set the position of the level in the pack
     *
     * @param position position of the level in the pack
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Set the level as resolved and save the progression.
     */
    public void setResolved() {
        // This guard makes repeated calls save the progression only once.
        if (mStatus == 1) {
            return;
        }

        mStatus = 1;
        saveProgression(true);
    }

    /**
     * Count the use of an indication.
     */
    public void useIndication() {
        mIndications++;
    }

    /**
     * This uses the same update-then-insert as saveProgression but writes SOLUTION_USED instead of
     * INDICATIONS.
     */
    public void useSolution() {
        mSolutionUsed = true;
        ContentValues contentValues = new ContentValues(3);
        contentValues.put("STATUS", mStatus);
        contentValues.put("SOLUTION_USED", mSolutionUsed ? 1 : 0);

        int numberOfUpdatedRow = AppController.getInstance().getContentResolver().update(
                Uri.parse(ProviderContract.CONTENT_URI + "/level_progression"),
                contentValues, "LEVEL_ID = ?", new String[]{String.valueOf(mId)});

        if (numberOfUpdatedRow == 0) {
            contentValues.put("LEVEL_ID", mId);
            AppController.getInstance().getContentResolver().insert(Uri.parse(ProviderContract.CONTENT_URI +
                    "/level_progression"), contentValues);
        }
    }

    /**
     * mGrid and mSolutionArray must be non-null. The grid's row count comes before its rows.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mId);
        parcel.writeInt(mGrid.length);
        for (String[] row : mGrid) {
            parcel.writeStringArray(row);
        }
        parcel.writeStringArray(mWordsArray);
        parcel.writeInt(mPosition);
        parcel.writeInt(mStatus);
        parcel.writeInt(mIndications);
        parcel.writeFloat(mFindBy);
        parcel.writeByte((byte) (mSolutionUsed ? 1 : 0));

        // Each solution is written as its row count, then its rows. For example, two solutions
        // with 3 and 5 coordinate rows write 2, then [3,5], then 8 int arrays.
        int resolutionSize = mSolutionArray.size();
        parcel.writeInt(resolutionSize);
        int[] resolutionSizeParts = new int[resolutionSize];
        for (int i = 0; i < resolutionSize; i++) {
            resolutionSizeParts[i] = mSolutionArray.get(i).length;
        }
        parcel.writeIntArray(resolutionSizeParts);
        for (int i = 0; i < resolutionSize; i++) {
            for (int[] coordinates : mSolutionArray.get(i)) {
                parcel.writeIntArray(coordinates);
            }
        }
    }
}
