package zalravik.wordmaster.common.crosspromo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import zalravik.wordmaster.AppController;

import com.google.gson.annotations.SerializedName;

/**
 * A promoted app of the tags: its package and the image the cross promo dialog shows.
 * Whether it has been displayed is kept in AppController.appPrefs, keyed by the package.
 */
public class CrossPromo implements Parcelable {
    public static final Creator<CrossPromo> CREATOR = new Creator<CrossPromo>() {
        @Override
        public CrossPromo createFromParcel(Parcel in) {
            return new CrossPromo(in);
        }

        @Override
        public CrossPromo[] newArray(int size) {
            return new CrossPromo[size];
        }
    };

    @SerializedName("package")
    private String mPackageName;
    @SerializedName("image_url")
    private String mUrlImage;

    public CrossPromo() {}

    public CrossPromo(Parcel in) {
        mPackageName = in.readString();
        mUrlImage = in.readString();
    }

    public String getUrlImage() {
        return mUrlImage;
    }

    private String getDisplayedKey() {
        return "cross_promo_displayed_" + mPackageName;
    }

    public boolean isDisplayed() {
        return AppController.appPrefs.getBoolean(getDisplayedKey(), false);
    }

    public void setDisplayed() {
        AppController.appEditor.putBoolean(getDisplayedKey(), true).commit();
    }

    public void setNoDisplayed() {
        AppController.appEditor.putBoolean(getDisplayedKey(), false).commit();
    }

    /**
     * Opens the promoted app's store listing: market:// first, the web page otherwise.
     */
    public void downloadApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + mPackageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mPackageName)));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mUrlImage);
    }
}
