package zalravik.wordmaster.model;

import com.google.gson.annotations.SerializedName;

/**
 * Locale of the app as described in the json data
 * i: id of the data in the file
 * c: locale code
 * l: name of the language
 */

public class Locale {
    /**
     * Values come from Gson through the keys i, c and l, or from the constructor. Nothing here
     * changes them afterwards.
     */
    @SerializedName("i")
    private int mId;
    @SerializedName("c")
    private String mIso;
    @SerializedName("l")
    private String mLanguage;

    public Locale(int id, String iso, String language) {
        mId = id;
        mIso = iso;
        mLanguage = language;
    }

    public int getId() {
        return mId;
    }

    public String getIso() {
        return mIso;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
