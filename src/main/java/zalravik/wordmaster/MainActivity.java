/*
 * Runs the home screen. On creation it shows a progress indicator and starts a DataThread, which
 * reports its result back as a Message to ActivityHandler on the main thread. A successful result
 * calls onDataLoaded, which starts or restarts loader 1, sets one-time tag flags in the app
 * preferences on a background thread and tries to show the cross promo dialog. Loader 1 queries
 * pack progression for the selected locale, and updateFromCursor turns the rows into a points
 * total and a "pack - level" label. Returning from a child activity reloads that data and defers
 * the cross promo until fragments have resumed. The DataThread is paused, resumed and destroyed
 * along with the activity.
 */
package zalravik.wordmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import zalravik.wordmaster.analytics.Analytics;
import zalravik.wordmaster.common.crosspromo.CrossPromo;
import zalravik.wordmaster.common.crosspromo.CrossPromoManager;
import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.common.tag.TagManager;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.dialog.CrossPromoDialog;
import zalravik.wordmaster.dialog.LocaleDialog;
import zalravik.wordmaster.dialog.TutorialDialog;
import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Locale;
import zalravik.wordmaster.thread.DataThread;
import zalravik.wordmaster.util.AppInfo;
import zalravik.wordmaster.util.Logger;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MainActivity extends StoreActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Static, and reassigned on each onCreate with the application context, so it does not hold
     * this activity. updateLanguageFlag and onResume log through it, so it must be set before
     * either runs.
     */
    public static Analytics tracker;

    /**
     * Set by startDataThread. The lifecycle callbacks forward pause, resume and destroy to it only
     * when it is non-null.
     */
    private DataThread dataThread;
    /**
     * pendingCrossPromo is raised by onActivityResult and consumed in onResumeFragments.
     * crossPromoLoading blocks a second image request while one is pending, and only the image
     * error callback resets it to false.
     */
    private boolean pendingCrossPromo, crossPromoLoading;

    private Button playButton;
    private ImageButton rateButton, soundButton, languageButton, helpButton;
    private TextView pointsTextView, packLevelProgressionTextView, countIndicationsTextView;

    private ActivityHandler handler;

    /**
     * Handler class for Activity
     */
    private static class ActivityHandler extends Handler {
        //Weak reference for the activity
        private WeakReference<MainActivity> activityRef;

        /**
         * Holds the activity only weakly, so a message still queued after the activity is gone
         * does not keep it alive; handleMessage then does nothing.
         */
        public ActivityHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs on the Looper of the thread that built the handler, which is the main thread
         * because onCreate builds it, so it may touch views and show dialogs. The bundle carries
         * thread_id, which picks the sender, and result_data, which is the load outcome.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (activity != null){
                Bundle data = msg.getData();

                // getInt returns 0 when the key is absent, and 0 falls to the default branch,
                // which throws.
                int threadId = data.getInt("thread_id");

                switch(threadId){
                    case 1:
                        Logger.logDebug("[CALLBACK DATA THREAD]");
                        // The progress shown by startDataThread is dismissed for every result. A
                        // value other than 1, 2 or 3 leaves the screen without loaded data and
                        // without an error.
                        activity.dismissProgress();
                        int resultData = data.getInt("result_data");

                        // 2 also starts the tag download before the screen loads its data. 3 goes
                        // straight to loading. 1, a failed load, shows the error dialog.
                        if(resultData == 2) {
                            Logger.logDebug("Data up to date");
                            TagManager.downloadTags();
                            activity.onDataLoaded();
                        }
                        else if(resultData == 3) {
                            Logger.logDebug("Data already up to date");
                            activity.onDataLoaded();
                        }
                        else if(resultData == 1) {
                            Logger.logDebug("Data error");
                            // setCancelable(false) means OK is the only way out of the dialog, and
                            // OK finishes the activity.
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                            alert.setMessage(activity.getString(R.string.ntf_error_loading_data));
                            alert.setCancelable(false);
                            alert.setPositiveButton(activity.getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            });

                            alert.create().show();
                        }
                        break;

                    default:
                        // Any thread id other than 1 throws here, on the main thread.
                        throw new UnsupportedOperationException("Unknown thread id: " + threadId);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must come before updateLanguageFlag further down, which logs through tracker.
        tracker = new Analytics(this.getApplicationContext());

        playButton = (Button)findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);

        rateButton = (ImageButton)findViewById(R.id.reite_ib);
        rateButton.setOnClickListener(this);

        soundButton = (ImageButton)findViewById(R.id.sound_ib);
        // The icon starts from the stored setting; onClick keeps it in step after each toggle.
        if(LocaleManager.isSoundEffectsOn()) {
            soundButton.setImageResource(R.drawable.ic_parametres_sons_on);
        }
        else {
            soundButton.setImageResource(R.drawable.ic_parametres_sons_off);
        }
        soundButton.setOnClickListener(this);
        languageButton = (ImageButton)findViewById(R.id.lang_ib);
        languageButton.setOnClickListener(this);
        // Depends on languageButton being assigned on the line above.
        updateLanguageFlag();

        helpButton = (ImageButton)findViewById(R.id.help_ib);
        helpButton.setOnClickListener(this);

        // Created before startDataThread because the thread is given this handler to report its
        // result.
        handler = new ActivityHandler(this);

        // The pack progression is not loaded here; it waits until the thread reports success
        // through onDataLoaded.
        startDataThread();
    }

    /**
     * Set for the progression display the points
     * @param points the points
     */
    private void setPoints(int points){
        // The view is looked up on first use and then cached in the field.
        if (pointsTextView == null) {
            pointsTextView = (TextView)findViewById(R.id.points_tv);
        }

        // Zero and negative totals both display as "0"; for example, -5 shows "0" and 80 shows
        // "80".
        if (points > 0) {
            pointsTextView.setText(String.format("%d", points));
        }
        else {
            pointsTextView.setText("0");
        }
    }

    /**
     * Set for the progression display the pack and the level
     * @param packName the pack name
     * @param level the level number
     */
    private void setPackLevelProgression(String packName, int level){
        if (packLevelProgressionTextView == null) {
            packLevelProgressionTextView = (TextView)findViewById(R.id.pack_level_progression_tv);
        }

        // packName must be non-null. An empty name clears the label, which updateFromCursor uses
        // when there are no rows; otherwise, for example, "Animals" and 3 give "Animals - 3".
        if (packName.isEmpty()) {
            packLevelProgressionTextView.setText("");
        }
        else {
            packLevelProgressionTextView.setText(String.format("%s - %d", packName, level));
        }
    }

    public void playOnClick(View view) {
        // Request code 1 makes onActivityResult reload the progression on return; the play button
        // in onClick uses the same code.
        startActivityForResult(new Intent(this, ChooseLevelActivity.class), 1);
    }

    public void settingsOnClick(View view) {
        // Request code 3 makes onActivityResult apply the selected locale on return.
        startActivityForResult(new Intent(this, SettingsActivity.class), 3);
    }

    public void storeOnClick(View view) {
        showNextScreen();
    }

    /**
     * Start the data thread to refresh local data
     */
    private void startDataThread(){
        Logger.logDebug("[DEBUG] startDataThread");

        // The progress stays up until ActivityHandler calls dismissProgress with the thread's
        // result.
        showProgress(getString(R.string.ntf_loading_data), false);

        // The thread gets the application context rather than the activity, and reaches this
        // screen only through handler, which holds the activity weakly.
        dataThread = new DataThread(handler, this.getApplicationContext());
        dataThread.start();
    }

    /**
     * Init the loader
     */
    private void initLoader(){
        // Id 1 is the only id onCreateLoader accepts.
        Loader loader = getSupportLoaderManager().getLoader(1);

        //create the loader if needed
        if(loader == null) {
            getSupportLoaderManager().initLoader(1, null, this);
        }
        else{
            // initLoader would keep an existing loader with its old query, so an existing loader
            // is restarted instead; that calls onCreateLoader again with the currently selected
            // locale id.
            getSupportLoaderManager().restartLoader(1, null, this);
        }
    }

    /**
     * Show cross promo
     */
    private void showCrossPromo(){
        // Returns while an image request is pending, so repeated calls cannot stack up requests or
        // dialogs.
        if(crossPromoLoading) return;
        // A null promo leaves crossPromoLoading false, so a later call can try again.
        final CrossPromo crossPromo = CrossPromoManager.getCrossPromo();

        if(crossPromo != null) {
            crossPromoLoading = true;

            //check if the image is available before showing the dialog
            AppController.getInstance().getImageLoader().get(crossPromo.getUrlImage(), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError verror) {
                    crossPromoLoading = false;
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    try {
                        // An immediate response can carry a null bitmap before the download
                        // finishes, so the dialog is shown only once a bitmap is present.
                        if(response.getBitmap() != null){
                            CrossPromoDialog crossPromoDialog = CrossPromoDialog.newInstance(crossPromo);
                            crossPromoDialog.show(getSupportFragmentManager(), "dialog_cross_promo");
                        }
                    } catch(Exception e) {
                        // Showing the fragment can throw if the activity state has already been
                        // saved; the exception is printed and the screen carries on.
                        e.printStackTrace();
                    }
                }
            }, 0, 0);
        }
    }

    /**
     * Update the indications values
     */
    private void updateIndications() {
        if (countIndicationsTextView == null) {
            countIndicationsTextView = (TextView)findViewById(R.id.count_indications_tv);
        }

        // The count is shown only while a profile is selected; otherwise it is set to GONE so it
        // takes no space.
        if(ProfileSettings.isProfileSelected()) {
            // Visibility is changed only when it differs from the wanted state.
            if(countIndicationsTextView.getVisibility() != View.VISIBLE) {
                countIndicationsTextView.setVisibility(View.VISIBLE);
            }
            countIndicationsTextView.setText(String.valueOf(IndicationManager.getIndicationsPlayer()));
        }
        else {
            if(countIndicationsTextView.getVisibility() != View.GONE) {
                countIndicationsTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mark the user info tags as recorded
     */
    private void tagUserInfo(){

        // Runs on a new background thread because getAdvertisingIdInfo blocks and must not be
        // called on the main thread. Each block first checks its own preference flag, so a flag
        // already true is skipped, and commit writes synchronously on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //Locale
                if(!AppController.appPrefs.getBoolean("locale_info_is_tagged", false)) {
                    //get the locale form the shared prefs
                    String jsonLocale = AppController.gamePrefs.getString("locale_selected", "");

                    // The locale flag is set only when a stored selection exists and parses to a
                    // non-null Locale. Malformed JSON makes fromJson throw, which ends this thread
                    // before the later flags are checked.
                    if (!jsonLocale.isEmpty()) {
                        Gson gson = new Gson();
                        Locale locale = gson.fromJson(jsonLocale, Locale.class);

                        if(locale != null){
                            AppController.appEditor.putBoolean("locale_info_is_tagged", true).commit();
                        }
                    }
                }

                //Advertising ID
                if(!AppController.appPrefs.getBoolean("advertising_info_is_tagged", false)) {
                    // If the device has Google Play Services installed, get Advertising ID from Google Play
                    try {
                        // The flag is set only when the info comes back. Every caught failure
                        // leaves it false, so a later call tries again.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this);
                        if(adInfo != null) {
                            AppController.appEditor.putBoolean("advertising_info_is_tagged", true).commit();
                        }
                    } catch (IOException e) {
                        // Error connecting to Google Play services, ignored
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // Google Play services is not available, ignored
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                //Is Paid User
                if(!AppController.appPrefs.getBoolean("is_paid_user_is_tagged", false)) {
                    // Set on the first run with no other condition; the platform and profile name
                    // flags below work the same way.
                    AppController.appEditor.putBoolean("is_paid_user_is_tagged", true).commit();
                }

                //Platform
                if(!AppController.appPrefs.getBoolean("platform_is_tagged", false)) {
                    AppController.appEditor.putBoolean("platform_is_tagged", true).commit();
                }

                //Profile Name
                if(!AppController.appPrefs.getBoolean("profile_name_is_tagged", false)) {
                    AppController.appEditor.putBoolean("profile_name_is_tagged", true).commit();
                }
            }
        }).start();
    }

    /**
     * Record the app version code if it is newer than the last recorded one
     */
    private void recordAppVersion(){
        int currentVersion = AppInfo.getVersionCode(this);
        // With -1 as the default, any real version code counts as newer on the first run. For
        // example, stored 12 and current 14 stores 14, while current 10 keeps 12.
        int lastVersion = AppController.appPrefs.getInt("last_recorded_app_version", -1);

        if(currentVersion > lastVersion){
            AppController.appEditor.putInt("last_recorded_app_version", currentVersion).commit();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri baseUrl;
        String select;
        String[] selectArgs;

        switch (id) {
            case 1:
                // Queries the pack_level_progression path of the app's content provider. The
                // aliases P, PP, LP and E in the selection and projection must match the tables
                // that provider uses for this path.
                baseUrl = Uri.parse(ProviderContract.CONTENT_URI + "/pack_level_progression");
                select = "P.LOCALE_ID = ? AND PP.STATUS >= ? AND PP.PACK_ID = P._id";
                // The three values bind by position to the three ? placeholders, one in the first
                // projection subquery and two in select. Their order must therefore follow the
                // placeholder order in the SQL the provider builds.
                selectArgs = new String[]{
                        String.valueOf(1),
                        String.valueOf(LocaleManager.getSelectedLocale().getId()),
                        String.valueOf(0)};

                // Rows are sorted by pack id, so updateFromCursor treats the last row, the highest
                // id, as the current pack. The two subqueries count a pack's levels with a
                // progression of the given status and all of its levels.
                return new CursorLoader(this,
                        baseUrl,
                        new String[]{
                                "P._id",
                                "NAME",
                                "POINTS",
                                "POSITION",
                                "(SELECT COUNT(*) FROM LEVEL E, LEVEL_PROGRESSION LP" +
                                        " WHERE LP.LEVEL_ID = E._id AND LP.STATUS = ? AND E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK_RESOLVED",
                                "(SELECT COUNT(*) FROM LEVEL E" +
                                        " WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"
                        },
                        select, selectArgs, "P._id ASC");

            default:
                // Any id other than 1 throws.
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    /**
     * Update the views with the cursor data
     * @param cursor the cursor to get the data from
     */
    public void updateFromCursor(Loader<Cursor> cursorLoader, Cursor cursor){
        int points = 0;

        //Iterate through the pack progression data
        if(cursor != null && cursor.getCount() != 0) {
            int nextLevel = 0;
            String packName = "";
            int size = 0;

            // Each row adds its pack's POINTS times its resolved level count; for example, packs
            // with 10 points and 4 resolved, and 20 points and 2 resolved, give 40 + 40 = 80. The
            // loop expects the cursor to start before its first row.
            while (cursor.moveToNext()) {
                points += cursor.getInt(cursor.getColumnIndexOrThrow("POINTS")) *
                        cursor.getInt(cursor.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK_RESOLVED"));

                // Only the last row sets the label: its name, the level after the resolved ones
                // and its level count. For example, 2 of 5 resolved gives level 3, while 5 of 5
                // gives 6, which is capped to 5.
                if (cursor.isLast()) {
                    packName = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                    nextLevel = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK_RESOLVED")) + 1;

                    size = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK"));
                }
            }

            // The next level to play, capped at the pack's level count
            setPackLevelProgression(packName, nextLevel <= size ? nextLevel : size);

            setPoints(points);
        }
        else{
            setPackLevelProgression("", 0);
            setPoints(points);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateFromCursor(loader, data);
    }

    /**
     * Nothing to release, because the cursor is not kept in a field and is only read inside
     * updateFromCursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onIndicationsUpdated() {
        super.onIndicationsUpdated();

        updateIndications();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guards against a thread that was never started.
        if(dataThread != null) {
            dataThread.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(dataThread != null) {
            dataThread.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(dataThread != null) {
            dataThread.onResume();
        }

        // tracker is set in onCreate, which runs before the first onResume.
        tracker.logEvent(this.getClass().getSimpleName(), "Home Screen");

        updateIndications();

        // Runs each time the home screen resumes, so returning here always resets the current
        // location.
        GameState.resetCurrentLocation();

        recordAppVersion();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Deferred to this point so the dialog is shown only after fragments have resumed. The
        // flag is cleared even when showCrossPromo returns early.
        if(pendingCrossPromo){
            showCrossPromo();
            pendingCrossPromo = false;
        }
    }

    /*
     * Called once the data thread has finished: inits the loader for the pack levels progression,
     * tags the user info and shows the cross promo
     */
    protected void onDataLoaded() {
        // Called from ActivityHandler on the main thread once the thread reports success with 2 or
        // 3.
        initLoader();
        tagUserInfo();
        showCrossPromo();
    }

    public void updateLanguageFlag() {
        Locale currentLocale = LocaleManager.getSelectedLocale();

        // A null locale changes nothing and logs nothing. An ISO code not listed keeps the
        // previous flag but is still logged; getIso must be non-null for the switch.
        if (currentLocale != null) {
            switch(currentLocale.getIso()) {
                case "de":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_de));
                    break;
                case "en":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_en));
                    break;
                case "ru":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_ru));
                    break;
                case "tr":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_tr));
                    break;

                case "fr":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_fr));
                    break;
                case "it":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_it));
                    break;
                case "sv":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_sv));
                    break;
                case "pt":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_pt));
                    break;

                case "es":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_es));
                    break;
                case "no":
                    languageButton.setImageDrawable(getResources().getDrawable(R.drawable.flag_no));
                    break;
            }

            tracker.logEvent(this.getClass().getSimpleName(), "set lang = " + currentLocale.getIso());
        }
    }

    public void reload() {
        // recreate runs the full destroy and create cycle, so onCreate starts a new DataThread and
        // shows the progress again.
        recreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set for every result, whatever the request code, so the cross promo is tried again once
        // fragments resume.
        pendingCrossPromo = true;

        if (requestCode == 1) {
            // Request 1 comes from the level chooser; restarting reruns the progression query.
            initLoader();
        }
        else if (requestCode == 3){
            // Request 3 comes from SettingsActivity; nothing is done when no locale is selected.
            if(LocaleManager.getSelectedLocale() != null){
                //Update locale
                Locale currentLocale = LocaleManager.getSelectedLocale();

                java.util.Locale systemLocale;
                Resources systemResources = MainActivity.this.getResources();
                DisplayMetrics displayMetrics = systemResources.getDisplayMetrics();
                Configuration systemConfiguration = systemResources.getConfiguration();

                // Keeps the current country and takes the language from the selected locale; for
                // example, ISO "fr" with country "CA" gives fr_CA.
                systemLocale = new java.util.Locale(currentLocale.getIso(), systemConfiguration.locale.getCountry());
                systemConfiguration.locale = systemLocale;
                // Changes the configuration of the activity's resources in place, so later
                // getString calls use the new language.
                systemResources.updateConfiguration(systemConfiguration, displayMetrics);

                DisplayMetrics localeMetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(localeMetrics);
                // A separate Resources object, built on the same assets with the updated
                // configuration, supplies the play label. Only the play button text is refreshed
                // here.
                Resources localeResources = new Resources(getAssets(), localeMetrics, systemConfiguration);

                playButton.setText(localeResources.getString(R.string.home_btn_play));

                // Restarting reruns the query with the newly selected locale id.
                initLoader();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn :
                // Same as playOnClick, including request code 1.
                startActivityForResult(new Intent(this, ChooseLevelActivity.class), 1);
                break;

            case R.id.lang_ib :
                LocaleDialog localeDialog = LocaleDialog.newInstance(this);
                localeDialog.show(getSupportFragmentManager(), "select_locale_fragment");
                updateLanguageFlag();
                break;

            case R.id.sound_ib :
                // The icon follows the boolean that toggleSoundEffects returns: true shows the
                // "on" icon.
                if(LocaleManager.toggleSoundEffects()) {
                    soundButton.setImageResource(R.drawable.ic_parametres_sons_on);
                }
                else {
                    soundButton.setImageResource(R.drawable.ic_parametres_sons_off);
                }
                break;

            case R.id.reite_ib :
                // The app's own package name selects its store listing.
                String packageName = this.getPackageName();
                openStoreListing(packageName);
                break;

            case R.id.help_ib :
                TutorialDialog tutoDialog = TutorialDialog.newInstance();
                tutoDialog.show(getSupportFragmentManager(), "tuto_fragment");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The analytics session runs from onStart to onStop, so it covers only the time the screen
        // is visible.
        Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.endSession(this);
    }
}
