/*
 * Holds the play state of one level inside a pack: a found flag and a hint count per word, plus
 * the index of the word whose solution is shown. getIndexOfGoodWord marks found words. Once all
 * are found, isLevelResolved marks the level resolved and may complete the pack. When every level
 * of the pack is resolved, it also loads the pack at the next position through the content
 * resolver. hasNewPackUnlocked then switches to that pack, and nextLevel advances through reset.
 * The Parcelable methods write and read the fields in one fixed order and rebuild the current
 * level from the pack and its index.
 */
package zalravik.wordmaster.model;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.manager.AnalyticsEvents;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.manager.LocaleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the data for a game.
 */
public class Game implements Parcelable {
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
    /**
     * Index solution word in mLevel.getWordsArray(), -1 if none.
     */
    public int mIndexWordSolution = -1;
    /**
     * One found flag per word, at the same index as in mLevel.getWordsArray().
     */
    private boolean[] mWordFindArray;
    /**
     * Letters revealed by hints for each word; the hint picker only increments a count that is
     * below that word's length.
     */
    private int[] mCountIndicationsByWordsList;
    private Pack mPack;
    /**
     * Filled by isLevelResolved once every level of the pack is resolved; null when no pack sits
     * at the next position and after moveToNextPack.
     */
    private Pack mNextPack;
    private Level mLevel;
    /**
     * Zero-based index into mPack.getLevels(), held at -1 between moveToNextPack and the following
     * nextLevel call.
     */
    private int mNumLevel;
    private String mNameLastPack;
    /**
     * True only after the isLevelResolved call that first marked the pack completed; cleared by
     * moveToNextPack.
     */
    private boolean mHasNewPackUnlocked;

    public Game(Parcel in) {
        getFromParcel(in);
    }

    /**
     * Init the game with a level of the pack.
     *
     * @param pack     a pack
     * @param numLevel the number of level of the level to start with
     */
    public Game(Pack pack, int numLevel) {
        // numLevel is a zero-based index into the pack's levels; both per-word arrays start all
        // false and zero.
        mPack = pack;
        mLevel = mPack.getLevels().get(numLevel);
        mNumLevel = numLevel;
        mWordFindArray = new boolean[mLevel.getWordsArray().length];
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
    }

    /**
     * Returns true for a pack with no levels, as the loop then has nothing to reject.
     */
    private boolean allLevelOfPackResolved() {
        for (Level l : mPack.getLevels()) {
            if (!l.isResolved()) {
                return false;
            }
        }
        return true;
    }

    private boolean checkIfPackIsCompleted() {
        // The isCompleted check makes this fire once per pack: the first call after the last level
        // is resolved marks it completed, grants the reward indications and returns true, and
        // later calls return false.
        if (!mPack.isCompleted() && allLevelOfPackResolved()) {
            mPack.setCompleted();
            IndicationManager.addIndications(ProfileSettings.getRewardedIndicationsPerCompletedPack());
            return true;
        }
        return false;
    }

    /**
     * Picks the unfound word with the fewest revealed letters that still has one hidden, reveals
     * one more and returns {word index, revealed count}. With words CAT and DOG, none found and
     * counts {3,1}, CAT is full so DOG wins, giving {1,2} and counts {3,2}.
     */
    private int[] getIndexWordIndexCharacterForIndication() {
        int indexWord = 0;
        int[] wordIndexChar = new int[2];

        int minNbIndication = -1;

        for (int i = 0; i < mLevel.getWordsArray().length; i++) {
            if (mWordFindArray[i]) {
                continue;
            }

            // The strict comparison keeps the lowest index on ties.
            if (minNbIndication == -1 || mCountIndicationsByWordsList[i] < minNbIndication) {
                if (mCountIndicationsByWordsList[i] < mLevel.getWordsArray()[i].length()) {
                    minNbIndication = mCountIndicationsByWordsList[i];
                    indexWord = i;
                }
            }
        }

        // This returns null when no unfound word has a hidden letter left.
        if (minNbIndication == -1) {
            return null;
        }

        wordIndexChar[0] = indexWord;
        // Each call changes the counts, so every call reveals a letter; the second entry is the
        // count after the increment, so it starts at 1.
        mCountIndicationsByWordsList[indexWord]++;
        wordIndexChar[1] = mCountIndicationsByWordsList[indexWord];

        return wordIndexChar;
    }

    /**
     * Retrieve the array coordinates for each solution.
     *
     * @return Array coordinate of the solution
     */
    public int[][] getCoordinatesSolutionOfWord() {
        ArrayList<int[][]> coordonates = mLevel.getSolutionArray();
        // Null while no solution is selected or once nextCoordinatesSolution has moved past the
        // end, e.g. index 3 with 3 stored solutions.
        if (mIndexWordSolution == -1 || mIndexWordSolution > coordonates.size() - 1) {
            return null;
        }

        return coordonates.get(mIndexWordSolution);
    }

    public int getIndexOfGoodWord(String word) {
        // Level.checkWord matches case-insensitively and returns the first matching index; finding
        // a word again only sets its flag again.
        int index = mLevel.checkWord(word);
        if (index != -1) {
            mWordFindArray[index] = true;
        }

        return index;
    }

    /**
     * Index of the word whose solution is displayed.
     *
     * @return -1 if no solution
     */
    public int getIndexWordSolution() {
        return mIndexWordSolution;
    }

    public Level getLevel() {
        return mLevel;
    }

    public String getNameLastPack() {
        return mNameLastPack;
    }

    public int getNumLevel() {
        return mNumLevel;
    }

    public Pack getPack() {
        return mPack;
    }

    public boolean hasNewPackUnlocked() {
        // When true it has already switched to the next pack, which clears the flag and the next
        // pack, so an immediate second call returns false.
        if (mHasNewPackUnlocked && mNextPack != null) {
            moveToNextPack();
            return true;
        }

        return false;
    }

    public boolean isAllWordFind() {
        int nbWordsFind = 0;
        for (boolean b : mWordFindArray) {
            if (b) {
                nbWordsFind++;
            }
        }
        return nbWordsFind == mWordFindArray.length;
    }

    public boolean isEndGame() {
        return mNextPack == null;
    }

    /**
     * Tell if this is the last level to find of the pack.
     *
     * @return True if it is the last level
     */
    public boolean isLastLevelOfPack() {
        return mNumLevel == mPack.getLevels().size() - 1;
    }

    /**
     * Tell if a level has been resolved. This function check that all words has been found.
     *
     * @return True if the level is resolved
     */
    public boolean isLevelResolved(Activity activity) {
        // Any exception, including from the queries below, is logged and turns the result into
        // false.
        try {
            if (!isAllWordFind()) {
                return false;
            }

            // Checked before setResolved so the analytics event goes out only on the first
            // resolution of this level.
            if (!mLevel.isResolved()) {
                AnalyticsEvents.sendLevelAchievedEvent(activity, mPack.getPosition() + 1, mLevel.getPosition(), mLevel.getIndications(), mLevel.getId(), mPack.getId());
            }

            mLevel.setResolved();
            // Recomputed on every call, so replaying a level of an already completed pack sets the
            // flag to false.
            mHasNewPackUnlocked = checkIfPackIsCompleted();
            // The next pack is loaded only once every level of this pack is resolved; until then
            // the level still counts as resolved.
            if (!allLevelOfPackResolved()) {
                return true;
            }

            // Get the next pack
            Cursor cursorNextPack = AppController.getInstance().getContentResolver().query(
                    Uri.parse(ProviderContract.CONTENT_URI + "/pack"),
                    new String[]{"_id", "NAME", "SIZE",
                            "POINTS", "POSITION", "STATUS",
                            "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"},
                    "LOCALE_ID = ? AND POSITION = ?",
                    new String[]{String.valueOf(LocaleManager.getSelectedLocale().getId()), String.valueOf(mPack.getPosition() + 1)}, null);

            // Only the first row is used; the query asked for the selected locale's pack at the
            // current position plus one.
            if (cursorNextPack.getCount() > 0) {
                cursorNextPack.moveToFirst();

                mNextPack = new Pack(cursorNextPack.getInt(cursorNextPack.getColumnIndexOrThrow("_id")),
                        cursorNextPack.getString(cursorNextPack.getColumnIndexOrThrow("NAME")),
                        cursorNextPack.getInt(cursorNextPack.getColumnIndexOrThrow("SIZE")),
                        cursorNextPack.getInt(cursorNextPack.getColumnIndexOrThrow("POINTS")),
                        cursorNextPack.getInt(cursorNextPack.getColumnIndexOrThrow("STATUS")),
                        cursorNextPack.getInt(cursorNextPack.getColumnIndexOrThrow("POSITION")));

                // The level count comes from the COUNT subquery in the projection.
                mNextPack.setCountLevelInPack(cursorNextPack.getInt(cursorNextPack.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK")));
                mNextPack.setAvailable(true);
            } else {
                // With no next pack mNextPack is null, so isEndGame reports true and
                // hasNewPackUnlocked stays false, while the level still counts as resolved.
                cursorNextPack.close();
                mNextPack = null;
                return true;
            }
            cursorNextPack.close();

            // Get the level of the next pack
            Cursor cursorLevel = AppController.getInstance().getContentResolver().query(
                    Uri.parse(ProviderContract.CONTENT_URI + "/level_progression"),
                    null, "PACK_ID = ?", new String[]{String.valueOf(mNextPack.getId())},
                    "POSITION ASC");

            List<Level> listLevels = new ArrayList<>(cursorLevel.getCount());

            // Pre-incremented in the loop, so level positions here start at 1 while mNumLevel
            // starts at 0.
            int position = 0;
            while (cursorLevel.moveToNext()) {
                position++;

                int lId = cursorLevel.getInt(cursorLevel.getColumnIndexOrThrow("_id"));
                String lGrid = cursorLevel.getString(cursorLevel.getColumnIndexOrThrow("GRID"));
                String lWords = cursorLevel.getString(cursorLevel.getColumnIndexOrThrow("WORDS"));
                int lStatus = cursorLevel.getInt(cursorLevel.getColumnIndexOrThrow("STATUS"));
                int lIndications = cursorLevel.getInt(cursorLevel.getColumnIndexOrThrow("INDICATIONS"));
                float fFindBy = cursorLevel.getFloat(cursorLevel.getColumnIndexOrThrow("FIND_BY"));
                String lSolution = cursorLevel.getString(cursorLevel.getColumnIndexOrThrow("SOLUTION"));
                boolean isSolutionUsed = cursorLevel.getInt(cursorLevel.getColumnIndexOrThrow("SOLUTION_USED")) == 1;

                Level level = new Level(lId, lGrid, lWords, lStatus, lIndications, fFindBy, lSolution, isSolutionUsed);
                level.setPosition(position);

                // Set available the first level of the pack and the other level if the previous is resolved.
                if (listLevels.size() == 0 || (listLevels.size() > 0 && listLevels.get(listLevels.size() - 1).isResolved())) {
                    // With statuses {1,1,0,0} in POSITION order this unlocks the first three
                    // levels: the third follows a resolved second, the fourth follows an
                    // unresolved third.
                    level.setAvailable(true);
                }

                listLevels.add(level);
            }
            cursorLevel.close();

            mNextPack.addLevels(listLevels);
        } catch (Exception e) {
            Log.d("Game", "isLevelResolved " + e);
            return false;
        }
        return true;
    }

    public void moveToNextPack() {
        // Expects mNextPack to be set with at least one level; the per-word arrays stay as they
        // are until nextLevel calls reset.
        mNameLastPack = mPack.getName();
        mPack = new Pack(mNextPack);
        mNextPack = null;
        mHasNewPackUnlocked = false;
        // when nextLevel() will be called mLevel will be the first level
        mNumLevel = -1;
        mLevel = mPack.getLevels().get(0);
    }

    /**
     * Move to the next solution for the words to find.
     */
    public void nextCoordinatesSolution() {
        mIndexWordSolution++;
    }

    public boolean nextLevel() {
        // Incremented before the check, so past the end it stays at the level count and mLevel is
        // unchanged: with 5 levels, 4 becomes 5 and false is returned.
        mNumLevel++;
        if (mNumLevel >= mPack.getLevels().size()) {
            return false;
        }

        mLevel = mPack.getLevels().get(mNumLevel);
        reset();

        return true;
    }

    public void reset() {
        mWordFindArray = new boolean[mLevel.getWordsArray().length];
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
        mIndexWordSolution = -1;
    }

    public void resetIndexCoordinatesSolution() {
        mIndexWordSolution = -1;
    }

    /**
     * Add a new indication for the current game :
     * <p/>
     * - Retrieves the index of the word with the fewest indications and its new count of revealed characters
     * - Increments the number of indications of the level
     * - Consumes an indication unless the level is already resolved
     *
     * @return Array containing the word index and the count of revealed characters, null if none
     */
    public int[] useIndication() {
        // No hint once all words are found, and none is counted or consumed.
        if (isAllWordFind()) {
            return null;
        }

        int[] wordIndexChar = getIndexWordIndexCharacterForIndication();

        if (wordIndexChar == null) {
            return null;
        }

        // The level's count rises for every hint handed out, resolved or not; it is stored only
        // when Level.saveProgression(true) runs.
        mLevel.useIndication();

        // If the level is resolved the indication can be used and is not
        // consumed.
        if (mLevel.isResolved()) {
            return wordIndexChar;
        }

        IndicationManager.useIndication();

        return wordIndexChar;
    }

    /**
     * True when every unfound word has all its letters revealed, so also when every word is
     * already found.
     */
    public boolean canDisplaySolution() {
        for (int i = 0; i < mLevel.getWordsArray().length; i++) {
            if (mWordFindArray[i]) {
                continue;
            }

            if (mCountIndicationsByWordsList[i] < mLevel.getWordsArray()[i].length()) {
                return false;
            }
        }

        return true;
    }

    public boolean firstWordIsFind() {
        return mWordFindArray[0];
    }

    /**
     * Replays the picker from zero counts up to the total letter count, giving the full reveal
     * order over unfound words and leaving their counts full. With words AB and C and none found,
     * the total is 3 and the picks are {0,1}, {1,1}, {0,2}.
     */
    public List<int[]> getAllIndexWordIndexCharacterForIndication() {
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
        int max = 0;
        for (String word : mLevel.getWordsArray()) {
            max += word.length();
        }

        List<int[]> indexes = new ArrayList<>(max);
        for (int i = 0; i < max; i++) {
            int[] index = getIndexWordIndexCharacterForIndication();
            if (index != null) {
                indexes.add(index);
            }
        }

        return indexes;
    }

    public List<int[]> getAllIndexWordIndexCharacterForIndicationUsed() {
        // Replays the picker from zero counts once per indication used in the level, rebuilding
        // which letters were revealed; the result depends on which words are currently found.
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
        List<int[]> listIndexOfLettersToHighlight = new ArrayList<>(mLevel.getIndications());

        for (int i = 0; i < mLevel.getIndications(); i++) {
            int[] indexWordIndexCharacter = getIndexWordIndexCharacterForIndication();

            if (indexWordIndexCharacter != null) {
                listIndexOfLettersToHighlight.add(indexWordIndexCharacter);
            }
        }

        return listIndexOfLettersToHighlight;
    }

    public void getFromParcel(Parcel in) {
        // Any exception is only logged, leaving the fields read so far set and the rest at their
        // defaults.
        try {
            mPack = in.readParcelable(getClass().getClassLoader());
            mNumLevel = in.readInt();
            // Clamped into the pack's range: with 5 levels, 7 becomes 4 and -1 becomes 0.
            if (mNumLevel >= mPack.getLevels().size()) {
                mNumLevel = mPack.getLevels().size() - 1;
            } else if (mNumLevel < 0) {
                mNumLevel = 0;
            }
            mLevel = mPack.getLevels().get(mNumLevel);

            // Sized from the current level so Parcel.readBooleanArray sees the length that was
            // written; a different length makes the read throw.
            mWordFindArray = new boolean[mLevel.getWordsArray().length];
            in.readBooleanArray(mWordFindArray);

            mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
            in.readIntArray(mCountIndicationsByWordsList);

            mHasNewPackUnlocked = in.readByte() != 0;
            mNextPack = in.readParcelable(getClass().getClassLoader());
            mNameLastPack = in.readString();

            mIndexWordSolution = in.readInt();
        } catch (Exception e) {
            Log.d("Game", "getFromParcel = " + e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match getFromParcel field by field; mLevel is not written but
        // rebuilt from mPack and mNumLevel.
        parcel.writeParcelable(mPack, flags);
        parcel.writeInt(mNumLevel);
        parcel.writeBooleanArray(mWordFindArray);
        parcel.writeIntArray(mCountIndicationsByWordsList);
        parcel.writeByte((byte) (mHasNewPackUnlocked ? 1 : 0));
        parcel.writeParcelable(mNextPack, flags);
        parcel.writeString(mNameLastPack);
        parcel.writeInt(mIndexWordSolution);
    }
}
