/*
 * Lets the player pick a pack and then a level. A PackFragment is shown first; choosing an
 * available pack swaps in a LevelFragment on the back stack, and choosing an available level
 * starts GameActivity with request code 2. When the game returns, the pack it sends back is pushed
 * into the visible LevelFragment so its levels show new state. Fragments set the header text
 * through setHeaderTitle, the back button either pops to the pack list or closes the screen, and a
 * banner ad shows only once it loads.
 */
package zalravik.wordmaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import zalravik.wordmaster.callback.LevelPackListener;
import zalravik.wordmaster.callback.PackListener;
import zalravik.wordmaster.callback.StringListener;
import zalravik.wordmaster.fragment.LevelFragment;
import zalravik.wordmaster.fragment.PackFragment;
import zalravik.wordmaster.model.Level;
import zalravik.wordmaster.model.Pack;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChooseLevelActivity extends SocialShareActivity implements StringListener, LevelPackListener,
        PackListener {

    AdView adView;
    private View headerView;
    private TextView titleView;

    @Override
    public void onLevelSelected(Level level, Pack pack) {
        // Unavailable levels are ignored, so no game starts for them.
        if (level.isAvailable()) {
            Intent intent = new Intent(ChooseLevelActivity.this, GameActivity.class);
            AppState.pack = pack;
            // Level positions start at 1 and the game expects a 0-based index: position 3 gives
            // index 2. The pack and index also go into AppState so they can be read back if the
            // result extra cannot.
            AppState.levelIndex = (level.getPosition() - 1);
            intent.putExtra("pack", pack);
            intent.putExtra("num_level", (level.getPosition() - 1));
            // Request code 2 is the one onActivityResult checks.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onPackSelected(Pack pack) {
        if (pack.isAvailable()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle arguments = new Bundle(1);
            arguments.putParcelable("arg_pack", pack);

            LevelFragment levelFragment = new LevelFragment();
            levelFragment.setArguments(arguments);

            // Order is enter, exit, pop enter, pop exit: the level list enters while the pack list
            // leaves, and on back the pack list returns while the level list leaves.
            fragmentTransaction.setCustomAnimations(R.anim.fragment_level_enter_anim, R.anim.fragment_pack_exit_anim,
                    R.anim.fragment_pack_enter_anim, R.anim.fragment_level_exit_anim);

            fragmentTransaction.replace(R.id.fragment_fl, levelFragment, "level_fragment");
            // The back stack entry is what lets backOnClick and the system back key return to the
            // pack list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            MainActivity.tracker.trackScreen(this.getClass().getSimpleName(), "Level Screen");
        }
    }

    @Override
    public void setHeaderTitle(String title) {
        titleView.setText(title);
    }

    public void backOnClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With a level list on the back stack, back returns to the packs; with none, the pack list
        // is showing and the activity closes.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();

            MainActivity.tracker.trackScreen(this.getClass().getSimpleName(), "Pack Screen");
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A null intent means the game sent no result, so the level list is left unchanged.
            if (requestCode == 2 && data != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                LevelFragment levelFragment = (LevelFragment) fragmentManager
                        .findFragmentByTag("level_fragment");
                if (levelFragment != null) {
                    try {
                        levelFragment.setPack(data.getParcelableExtra("arg_pack"));
                    } catch (Exception e) {
                        // Falls back to the pack stored when the level was chosen if reading the
                        // returned extra fails.
                        levelFragment.setPack(AppState.pack);
                        Log.d("ChooseLevelActivity", "err LevelFragment " + e);
                    }
                }
                MainActivity.tracker.trackScreen(this.getClass().getSimpleName(),
                        AppController.getInstance().getString(R.string.localytics_screen_level));
            }
        } catch (Exception e) {
            Log.d("ChooseLevelActivity", "onActivityResult " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_level);

        headerView = findViewById(R.id.header_fl);
        titleView = (TextView) findViewById(R.id.title_header_tv);

        // After recreation the FragmentManager restores its fragments itself, so the pack list is
        // only added on a fresh start.
        if (savedInstanceState == null && findViewById(R.id.fragment_fl) != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PackFragment packFragment = (PackFragment) fragmentManager
                    .findFragmentByTag("pack_fragment");
            // Reuse the pack fragment if it is already attached
            if (packFragment == null) {
                packFragment = new PackFragment();
                // The activity's own intent extras are handed to the pack list as its arguments.
                packFragment.setArguments(getIntent().getExtras());
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_fl, packFragment, "pack_fragment");
            fragmentTransaction.commit();

            MainActivity.tracker.trackScreen(this.getClass().getSimpleName(), "Pack Screen");
        }

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Removing the failed banner from layout frees its space instead of leaving a
                // blank area.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
