package zalravik.wordmaster.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import zalravik.wordmaster.AppController;

public class AppInfo
{
    /**
     * Returns the current time.
     * @return the current time
     */
    public static long now() { return System.currentTimeMillis(); }

    /**
     * Returns the version of our app
     * @param context
     *      The context.
     * @return
     *      The version of our app
     */
    public static String getVersionName(Context context) {
        // Returned as "" when the package lookup fails.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode(Context context)
    {
        // Returned as 0 when the package lookup fails.
        int version = 0;
        try {
            // Looks up the application's package name. The context only supplies the
            // PackageManager.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0);
            version = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Checks if the app is installed
     * @param context
     *      The context
     * @param packageName
     *      The package name of the app
     * @return
     *      True if is installed
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Any exception from the lookup counts as not installed, not only NameNotFoundException.
        boolean found = true;

        try {
            // GET_ACTIVITIES only widens the returned info. Only whether the lookup throws matters
            // here.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            found = false;
        }
        return found;
    }

}
