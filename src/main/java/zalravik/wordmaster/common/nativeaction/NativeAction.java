package zalravik.wordmaster.common.nativeaction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An action offered in the more hints dialog instead of the share buttons: a name and an icon.
 * Built from the tags JSON by {@link NativeActionAdapter}.
 */
public class NativeAction implements Parcelable {
    public static final Creator<NativeAction> CREATOR = new Creator<NativeAction>() {
        @Override
        public NativeAction createFromParcel(Parcel in) {
            return new NativeAction(in);
        }

        @Override
        public NativeAction[] newArray(int size) {
            return new NativeAction[size];
        }
    };

    private String mName;
    private String mIconURL;

    public NativeAction(String name, String iconURL) {
        mName = name;
        mIconURL = iconURL;
    }

    public NativeAction(Parcel in) {
        mName = in.readString();
        mIconURL = in.readString();
    }

    public String getName() {
        return mName;
    }

    public String getIconURL() {
        return mIconURL;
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
        dest.writeString(mName);
        dest.writeString(mIconURL);
    }
}
