/*
 * Holds the levels, locales and packs that Gson fills from the short json keys e, l and p. Each
 * clear method empties its list in place and does nothing when that key was missing and the list
 * stayed null.
 */
package zalravik.wordmaster.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Lists of the levels, the locales and the packs read from the json data.
 */
public class DataJson {
    @SerializedName("e")
    private List<Level> mLevels;
    @SerializedName("l")
    private List<Locale> mLocales;
    @SerializedName("p")
    private List<Pack> mPacks;

    public void clearLevels() {
        if (mLevels != null) {
            mLevels.clear();
        }
    }

    public void clearLocales() {
        if (mLocales != null) {
            mLocales.clear();
        }
    }

    public void clearPacks() {
        if (mPacks != null) {
            mPacks.clear();
        }
    }

    /**
     * Returns the held list itself, so a later clear also empties a list obtained here.
     */
    public List<Level> getLevels() {
        return mLevels;
    }

    public List<Locale> getLocales() {
        return mLocales;
    }

    public List<Pack> getPacks() {
        return mPacks;
    }
}
