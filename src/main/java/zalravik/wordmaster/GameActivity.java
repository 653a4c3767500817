/*
 * Runs one word-puzzle level and the animated sequence after it is solved. onCreate builds a Game
 * from the pack in AppState or in the launch intent, adds the GameFragment, and waits for the
 * first global layout to size the top panel. When the fragment reports all words found,
 * onAllWordsFound totals the points from the progression tables and starts a chain of animations.
 * The panel collapses; for unsolved levels the points count up and pulse; the win badge grows and
 * shrinks; the panel regrows before the next level or an unlocked-pack screen. The levelResolved
 * flag picks the branches and delays, and other callbacks route clicks, dialogs, shares and
 * rewards to fragments found by tag.
 */
package zalravik.wordmaster;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zalravik.wordmaster.callback.DialogNavigationListener;
import zalravik.wordmaster.callback.HintListener;
import zalravik.wordmaster.callback.LevelMenuListener;
import zalravik.wordmaster.callback.ToggleListener;
import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.dialog.HelpBlockedDialog;
import zalravik.wordmaster.dialog.HelpDialog;
import zalravik.wordmaster.dialog.RateDialog;
import zalravik.wordmaster.dialog.SolutionDialog;
import zalravik.wordmaster.dialog.TutorialDialog;
import zalravik.wordmaster.fragment.GameFragment;
import zalravik.wordmaster.fragment.OrderTutoFragment;
import zalravik.wordmaster.fragment.UnlockedPackFragment;
import zalravik.wordmaster.manager.AnalyticsEvents;
import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.manager.RateAppManager;
import zalravik.wordmaster.manager.SoundManager;
import zalravik.wordmaster.model.Game;
import zalravik.wordmaster.model.Pack;
import zalravik.wordmaster.util.Logger;

import com.facebook.appevents.AppEventsLogger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Serves as the listener for its own dialogs and fragments, so each callback looks up the fragment
 * it needs by tag at call time rather than holding a reference.
 */
public class GameActivity extends StoreActivity implements ViewTreeObserver.OnGlobalLayoutListener, LevelMenuListener, HintListener, DialogNavigationListener, ToggleListener, GameFragment.OnGameFragmentCallback {

    /**
     * Set in onCreate, or taken back from the existing fragment after recreation; many callbacks
     * use it without a null check.
     */
    private Game game;

    /**
     * Root container whose height drives the top panel size; the height is only meaningful after
     * layout, which is why setupViews waits for onGlobalLayout.
     */
    private View backgroundLayout;

    private TextView pointsText;
    private TextView winPointsText;

    private View topBackground;
    /**
     * The same params object is mutated by every height animation and reapplied with
     * setLayoutParams so the view lays out again at each frame.
     */
    private RelativeLayout.LayoutParams topBackgroundParams;

    private View winLevelView;

    /**
     * True when the current level was already solved before this play. Solved levels skip the
     * points count and use longer start delays; it is re-read after each new level starts.
     */
    private boolean levelResolved;

    /**
     * Runs once, from onGlobalLayout. The target panel height is three quarters of the space left
     * after the header, footer button row and a spacing, plus the header. With a 1000px
     * background, 100px header, 150px footer and 10px spacing: 740 * 0.75 = 555, plus 100 gives
     * 655px.
     */
    private void setupViews() {
        pointsText = (TextView) findViewById(R.id.points_tv);
        winPointsText = (TextView) findViewById(R.id.win_points_tv);

        winLevelView = findViewById(R.id.win_level_rl);
        // Starts at zero scale so showWinLevel can grow it from nothing; it is made visible only
        // when that animation starts.
        ViewHelper.setScaleX(winLevelView, 0);
        ViewHelper.setScaleY(winLevelView, 0);

        topBackground = findViewById(R.id.top_background_fl);

        float h = backgroundLayout.getHeight();
        h -= getResources().getDimension(R.dimen.header_height_game);
        h -= getResources().getDimension(R.dimen.game_height_footer_btn);
        h -= getResources().getDimension(R.dimen.spacing_10);

        topBackgroundParams = (RelativeLayout.LayoutParams) topBackground.getLayoutParams();
        topBackgroundParams.height = Math.round(h * 0.75f + getResources().getDimension(R.dimen.header_height_game));
    }

    /**
     * Grows the win badge to full size over 500ms after 400ms. The overshoot interpolator with
     * tension 1.5 pushes it briefly past full size before it settles.
     */
    private void showWinLevel() {
        AnimatorSet animationBottom = new AnimatorSet();

        animationBottom.playTogether(
                ObjectAnimator.ofFloat(winLevelView, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(winLevelView, "scaleY", 0, 1));

        animationBottom.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                winLevelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animationBottom.setStartDelay(400);
        animationBottom.setDuration(500);

        animationBottom.setInterpolator(new OvershootInterpolator(1.5f));

        animationBottom.start();
    }

    /**
     * Reverse of showWinLevel; the view becomes GONE only once it reaches zero scale.
     */
    private void hideWinLevel() {
        AnimatorSet animationBottom = new AnimatorSet();

        animationBottom.playTogether(
                ObjectAnimator.ofFloat(winLevelView, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(winLevelView, "scaleY", 1, 0));

        animationBottom.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                winLevelView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animationBottom.setDuration(500);
        // Uses the same delays as expandTopBackground, so the badge shrinks while the panel grows.
        if (levelResolved) {
            animationBottom.setStartDelay(800);
        } else {
            animationBottom.setStartDelay(400);
        }

        animationBottom.start();
    }

    /**
     * Last step of the unsolved-level chain: the total turns yellow, the badge returns to the
     * normal text colour, and the total scales to 1.2 and back.
     */
    private void pulsePoints() {
        pointsText.setTextColor(getResources().getColor(R.color.yellow));
        winPointsText.setTextColor(getResources().getColor(R.color.text_on_color));

        AnimatorSet animationBottom = new AnimatorSet();

        animationBottom.playTogether(
                ObjectAnimator.ofFloat(pointsText, "scaleX", 1, 1.2f, 1),
                ObjectAnimator.ofFloat(pointsText, "scaleY", 1, 1.2f, 1));

        animationBottom.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End of the whole game shows only the end screen. The last level of a pack that
                // unlocked a new pack shows the unlocked screen and also regrows the panel.
                // Anything else just regrows the panel.
                if (game.isLastLevelOfPack() && game.isEndGame()) {
                    showUnlockedPack(true);
                } else if (game.isLastLevelOfPack() && game.hasNewPackUnlocked()) {
                    showUnlockedPack(false);
                    expandTopBackground();
                } else {
                    expandTopBackground();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animationBottom.start();
    }

    /**
     * Regrows the top panel from 0 while hideWinLevel shrinks the badge and the fragment shows its
     * header and footer again, all with the same delay. The next level starts only when the growth
     * ends.
     */
    private void expandTopBackground() {
        // Looked up once and captured for the end listener; both uses check for null because the
        // fragment may be absent.
        final GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");

        float h = backgroundLayout.getHeight();
        h -= getResources().getDimension(R.dimen.header_height_game);
        h -= getResources().getDimension(R.dimen.game_height_footer_btn);
        h -= getResources().getDimension(R.dimen.spacing_10);

        // Recomputed from the current background height, because hideTopBackground has driven the
        // stored params height to 0.
        ValueAnimator va = ValueAnimator.ofInt(0, Math.round(h * 0.75f + getResources().getDimension(R.dimen.header_height_game)));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topBackgroundParams.height = (int) animation.getAnimatedValue();
                topBackground.setLayoutParams(topBackgroundParams);
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When startNewLevel returns true, levelResolved is re-read at the game's current
                // level index and the hint counts are refreshed, so the next win uses that level's
                // state.
                if (fragment != null && fragment.startNewLevel()) {
                    levelResolved = game.getPack().getLevels().get(game.getNumLevel()).isResolved();
                    fragment.updateCountIndications();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        va.setDuration(500);
        if (levelResolved) {
            va.setStartDelay(800);
        } else {
            va.setStartDelay(400);
        }

        va.start();

        hideWinLevel();
        if (fragment != null) {
            // Receives the flag as it was before the new level starts, since the update only
            // happens when the growth ends.
            fragment.displayHeaderAndFooter(levelResolved);
        }
    }

    /**
     * Calling show after the activity state is saved raises IllegalStateException; it is caught
     * and printed so a late call does not crash.
     */
    private void showTutorial() {
        try {
            TutorialDialog.newInstance().show(getSupportFragmentManager(), "tuto_fragment");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the preference flag is unset. The flag is written straight away, before the
     * 750ms delay ends, so a recreation inside that window does not schedule the tutorial again.
     * The completion event is logged at scheduling time.
     */
    private void showFirstTimeTutorial() {
        if (!AppController.appPrefs.getBoolean("display_popup_first_time", false)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorial();
                }
            }, 750);

            AppController.appEditor.putBoolean("display_popup_first_time", true).commit();

            Logger.logDebug("SEND EVENT TUTORIAL COMPLETED");
            AppEventsLogger.newLogger(this).logEvent("fb_mobile_tutorial_completion");
        }
    }

    private void showRateDialog() {
        RateDialog.newInstance().show(getSupportFragmentManager(), "rate_dialog");
    }

    /**
     * Used after a solution is unlocked by purchase or taken for free; it updates the solution
     * button and shows the solution, or does nothing when the fragment is absent.
     */
    private void refreshSolution() {
        GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
        if (fragment != null) {
            fragment.updateSolutionBtn();
            fragment.displaySolution();
        }
    }

    /**
     * First step after all words are found: the panel shrinks from its current height to 0 over
     * 400ms after 500ms. The from and to totals are only used for unsolved levels, which go on to
     * the count animation. Solved levels skip the points: end of game shows the end screen, a
     * pack's last level moves the game to the next pack before the regrowth, and other levels just
     * regrow.
     */
    private void hideTopBackground(final int from, final int to) {
        ValueAnimator va = ValueAnimator.ofInt(topBackground.getHeight(), 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topBackgroundParams.height = (int) animation.getAnimatedValue();
                topBackground.setLayoutParams(topBackgroundParams);
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!levelResolved) {
                    animatePointsCount(from, to);
                } else if (game.isLastLevelOfPack() && game.isEndGame()) {
                    showUnlockedPack(true);
                } else if (game.isLastLevelOfPack()) {
                    game.moveToNextPack();
                    expandTopBackground();
                } else {
                    expandTopBackground();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        va.setDuration(400);
        va.setStartDelay(500);

        va.start();
    }

    /**
     * Counts the label from one total to the other over 500ms, then hands over to pulsePoints.
     * With 50 and 70 the label steps through values between 50 and 70.
     */
    private void animatePointsCount(int from, int to) {
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value arrives as a boxed Integer, which %d formats directly.
                pointsText.setText(String.format("%d", animation.getAnimatedValue()));
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                pulsePoints();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        va.setDuration(500);

        va.start();
    }

    /**
     * Plays the success sound with the pack size, then adds the unlocked-pack fragment over
     * fragment_fl on the back stack so continueOnClick can pop it. The arguments carry either the
     * is_end_game flag or the pack. A fragment already registered under the tag keeps its old
     * arguments.
     */
    private void showUnlockedPack(boolean isEndGame) {
        SoundManager.getInstance().playSuccess(game.getPack().getSize());
        try {
            FragmentManager fm = getSupportFragmentManager();

            UnlockedPackFragment fragment = (UnlockedPackFragment) fm.findFragmentByTag("unlocked_pack_fragment");
            if (fragment == null) {
                fragment = new UnlockedPackFragment();

                Bundle arguments = new Bundle(1);
                if (isEndGame) {
                    arguments.putBoolean("is_end_game", isEndGame);
                } else {
                    arguments.putParcelable("pack", game.getPack());
                }

                fragment.setArguments(arguments);
            }

            FragmentTransaction ft = fm.beginTransaction();
            // The enter animation plays on add and the exit animation on pop; the zeros mean no
            // animation for the other two transitions.
            ft.setCustomAnimations(R.anim.fragment_unlocked_pack_enter_anim, 0, 0, R.anim.fragment_unlocked_pack_exit_anim);
            ft.add(R.id.fragment_fl, fragment, "unlocked_pack_fragment");
            ft.addToBackStack(null);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overlays the order tutorial using the bottom-line measurements passed from GameFragment,
     * reports the pack position one-based and the level position as is, then unlocks touch on the
     * game fragment.
     */
    @Override
    public void showOrderTuto(float heightAllBottomLine, float spacingBetweenBottomLine) {
        try {
            FragmentManager fm = getSupportFragmentManager();

            OrderTutoFragment fragment = (OrderTutoFragment) fm.findFragmentByTag("order_tuto_fragment");
            if (fragment == null) {
                fragment = new OrderTutoFragment();

                Bundle arguments = new Bundle(2);
                arguments.putFloat("height_all_bottom_line", heightAllBottomLine);
                arguments.putFloat("spacing_between_bottom_line", spacingBetweenBottomLine);
                fragment.setArguments(arguments);
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_fl, fragment, "order_tuto_fragment");
            ft.addToBackStack(null);
            ft.commit();

            AnalyticsEvents.sendDisplayOrderEvent(this, game.getPack().getPosition() + 1, game.getLevel().getPosition());

            GameFragment gameFragment = (GameFragment) fm.findFragmentByTag("game_fragment");
            if (gameFragment != null) {
                gameFragment.unlockTouch();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the parent handles the reward, the game fragment's hint counts are refreshed so the
     * new balance shows.
     */
    @Override
    public void onRewardGranted() {
        super.onRewardGranted();

        GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
        if (fragment != null) {
            fragment.updateCountIndications();
        }
    }

    /**
     * After the parent handles the share, the unlocked-pack screen is told to block its rewarded
     * share.
     */
    @Override
    public void rewardFacebookShare(boolean result, int reward) {
        super.rewardFacebookShare(result, reward);

        UnlockedPackFragment fragment = (UnlockedPackFragment) getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment");
        if (fragment != null) {
            fragment.setBlockRewardedShare(true);
        }
    }

    /**
     * Same follow-up as the Facebook share: the unlocked-pack screen blocks its rewarded share.
     */
    @Override
    public void onTwitterShareDone() {
        super.onTwitterShareDone();

        UnlockedPackFragment fragment = (UnlockedPackFragment) getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment");
        if (fragment != null) {
            fragment.setBlockRewardedShare(true);
        }
    }

    @Override
    public void onIndicationsUnavailable() {
        showNextScreen();
    }

    /**
     * Goes through the overridden finish, which hands the pack back to the caller.
     */
    public void backOnClick(View view) {
        finish();
    }

    public void helpOnClick(View v) {
        try {
            HelpDialog.newInstance().show(getSupportFragmentManager(), "help_dialog_fragment");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void indicationOnClick(View v) {
        GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
        // The click is tracked before the fragment lookup, so it is recorded even when no game
        // fragment is found.
        MainActivity.tracker.track("game_fragment", getClass().getSimpleName());
        if (fragment != null) {
            fragment.indicationsOnClick();
        }
    }

    public void retryOnClick(View v) {
        GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
        if (fragment != null) {
            fragment.retryOnClick();
        }
    }

    /**
     * Forwards to the game fragment's method of the same name, if the fragment exists.
     */
    public void sonsOnClick(View v) {
        GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
        if (fragment != null) {
            fragment.sonsOnClick();
        }
    }

    /**
     * Shared by the continue button, the later and never choices of the rate dialog, and the
     * result for request code 4, which is why the view may be null. When the rate prompt is due
     * for this pack position, it is shown and nothing else happens. Otherwise end of game returns
     * to MainActivity with CLEAR_TOP, and any other case pops the top back stack entry, which
     * closes the overlay.
     */
    public void continueOnClick(View v) {
        if (RateAppManager.shouldShowRatePrompt(game.getPack().getPosition())) {
            showRateDialog();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            UnlockedPackFragment fragment = (UnlockedPackFragment) fm.findFragmentByTag("unlocked_pack_fragment");
            // The end-game state is read from the unlocked-pack fragment's own flag; with no such
            // fragment it counts as not end of game.
            boolean isEndGame = fragment != null && fragment.isEndGame();
            if (isEndGame) {
                try {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("GameActivity", "continueOnClick " + e);
                }
            } else {
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    fm.popBackStack();
                }
            }
        }
    }

    /**
     * Returns the current pack, which may have advanced through moveToNextPack, as arg_pack and
     * also stores it in AppState.pack. If game is null, as when onCreate finishes early, the
     * exception is logged and super.finish still runs with no result set.
     */
    @Override
    public void finish() {
        try {
            Intent intent = new Intent();
            intent.putExtra("arg_pack", game.getPack());
            AppState.pack = game.getPack();
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            Log.d("GameActivity", "finish " + e);
        }

        super.finish();
    }

    /**
     * Opens the rating flow, records that rating is done, then runs onRewardGranted, which also
     * refreshes the hint counts.
     */
    @Override
    public void onRateClicked() {
        rateApp();

        RateAppManager.markRateDone();

        onRewardGranted();
    }

    /**
     * Records the postponement first, then continues as if the continue button had been pressed.
     */
    @Override
    public void onRateLaterClicked() {
        RateAppManager.saveLaterRateTimestamp();

        continueOnClick(null);
    }

    /**
     * Records the refusal first, then continues as if the continue button had been pressed.
     */
    @Override
    public void onNeverRateClicked() {
        RateAppManager.setNotWantRate();

        continueOnClick(null);
    }

    /**
     * Address and subject come from string resources; the two remaining arguments are passed as
     * null.
     */
    @Override
    public void onContactRequested() {
        shareByEmail(getString(R.string.variables_contact_email), getString(R.string.popup_help_mail_subject), null, null);
    }

    @Override
    public void onTutorialRequested() {
        showTutorial();
    }

    @Override
    public void showHelpBlockedDialog() {
        try {
            HelpBlockedDialog.newInstance().show(getSupportFragmentManager(), "help_blocked_dialog_fragment");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a link on Facebook. End-game shares carry no reward and rewarded false;
     * completed-pack shares use the pack position and the configured reward.
     */
    @Override
    public void onFacebookShareClicked(boolean rewarded, boolean endGame) {
        if (endGame) {
            shareFacebookLink(getString(R.string.variables_frontend_url) + LocaleManager.getSelectedLocale().getIso(),
                    "http://app.example/phone/ru/share.png",
                    getString(R.string.share_eg_fb_name_format, getString(R.string.variables_hashtag)),
                    getString(R.string.share_eg_fb_caption_format, getString(R.string.variables_hashtag)),
                    "eg", false, 0);
        } else {
            // The image URL inserts the pack's position with %d, and the name format takes the
            // last pack's name and the hashtag; cp and eg tag the two kinds of share.
            shareFacebookLink(getString(R.string.variables_frontend_url) + LocaleManager.getSelectedLocale().getIso(),
                    String.format("http://cdn.example/res/img/fb/share/cp/share_pack_%d.png", game.getPack().getPosition()),
                    getString(R.string.share_cp_fb_name_format, game.getNameLastPack(), getString(R.string.variables_hashtag)),
                    getString(R.string.share_cp_fb_caption),
                    "cp", rewarded, ProfileSettings.getRewardedIndicationsPerShareCompletedPack());
        }
    }

    /**
     * End-game shares pass false and 0; pack shares build the image and link from the pack
     * position and the selected locale's ISO code.
     */
    @Override
    public void onTwitterShareClicked(boolean rewarded, boolean endGame) {
        if (endGame) {
            shareToTwitter(getString(R.string.share_eg_tw_message_format, getString(R.string.variables_hashtag)),
                    "http://app.example/phone/ru/share.png",
                    String.format("http://play.example/%s/end/", LocaleManager.getSelectedLocale().getIso()),
                    false, 0);
        } else {
            shareToTwitter(getString(R.string.share_cp_tw_message_format, game.getNameLastPack(), getString(R.string.variables_hashtag)),
                    String.format("http://cdn.example/res/img/fb/share/cp/share_pack_%d.png", game.getPack().getPosition()),
                    String.format("http://play.example/%s/pack/%d/", LocaleManager.getSelectedLocale().getIso(), game.getPack().getPosition()),
                    rewarded, ProfileSettings.getRewardedIndicationsPerShareCompletedPack());
        }
    }

    /**
     * Follows the same split as the Facebook share, with the same URLs and string resources, but
     * calls shareToVk.
     */
    @Override
    public void onVkShareClicked(boolean rewarded, boolean endGame) {
        if (endGame) {
            shareToVk(getString(R.string.variables_frontend_url) + LocaleManager.getSelectedLocale().getIso(),
                    "http://app.example/phone/ru/share.png",
                    getString(R.string.share_eg_fb_caption_format, getString(R.string.variables_hashtag)),
                    getString(R.string.share_eg_fb_name_format, getString(R.string.variables_hashtag)),
                    false, 0);
        } else {
            shareToVk(getString(R.string.variables_frontend_url) + LocaleManager.getSelectedLocale().getIso(),
                    String.format("http://cdn.example/res/img/fb/share/cp/share_pack_%d.png", game.getPack().getPosition()),
                    getString(R.string.share_cp_fb_name_format, game.getNameLastPack(), getString(R.string.variables_hashtag)),
                    getString(R.string.share_cp_fb_caption),
                    rewarded, ProfileSettings.getRewardedIndicationsPerShareCompletedPack());
        }
    }

    @Override
    public void onSolutionRequested() {
        try {
            SolutionDialog.newInstance().show(getSupportFragmentManager(), "solution_dialog_fragment");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the parent step, the current level is marked as having used its solution and the
     * fragment redraws it.
     */
    @Override
    public void onSolutionUnlocked() {
        super.onSolutionUnlocked();

        game.getLevel().useSolution();
        refreshSolution();
    }

    /**
     * The free path saves the solution_free_used flag and applies the solution at once. The paid
     * path only starts the products.solution purchase and leaves the level unchanged here.
     */
    @Override
    public void onFreeSolutionChosen(boolean free) {
        super.onFreeSolutionChosen(free);

        Logger.logDebug("onSolutionClicked");

        if (free) {
            AppController.appEditor.putBoolean("solution_free_used", true).commit();

            game.getLevel().useSolution();
            refreshSolution();
        } else {
            purchase("products.solution");
        }
    }

    /**
     * Counterpart of onOrderTutoShown: pops the tutorial entry when the back stack has one, then
     * restores the number tag colour the tutorial changed.
     */
    @Override
    public void onOrderTutoClosed() {
        GameFragment fragment;
        FragmentManager fm;

        fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            fm.popBackStack();
        }

        fragment = (GameFragment) fm.findFragmentByTag("game_fragment");
        if (fragment != null) {
            fragment.restoreNumberTagColor();
        }
    }

    /**
     * Recolours the number tag while the order tutorial is on screen; onOrderTutoClosed and
     * onBackPressed restore it.
     */
    @Override
    public void onOrderTutoShown() {
        GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
        if (fragment != null) {
            fragment.animNumberColorTag(getResources().getColor(R.color.text_on_white));
        }
    }

    /**
     * Acts only while the order tutorial fragment is present, restoring the number tag colour;
     * nothing else happens in this method.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm;
        GameFragment fragment;
        OrderTutoFragment orderTutoFragment;

        fm = getSupportFragmentManager();
        orderTutoFragment = (OrderTutoFragment) fm.findFragmentByTag("order_tuto_fragment");
        if (orderTutoFragment != null) {
            fragment = (GameFragment) fm.findFragmentByTag("game_fragment");
            if (fragment != null) {
                fragment.restoreNumberTagColor();
            }
        }
    }

    /**
     * For request code 4, after the parent handles the result, a toast shows the rate-popup reward
     * when it is positive, and the flow continues as if the continue button were pressed. Other
     * codes go to the parent only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                super.onActivityResult(requestCode, resultCode, data);
                if (ProfileSettings.getRewardedIndicationsRatePopup() > 0) {
                    Toast.makeText(this, getString(R.string.ntf_common_credit_indication_format,
                            ProfileSettings.getRewardedIndicationsRatePopup()), Toast.LENGTH_LONG).show();
                }
                continueOnClick(null);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * AppState.pack and levelIndex take priority; the intent extras are read only when AppState
     * holds no pack. With no pack the activity finishes. With level -1 it returns early, leaving
     * game null and no fragment added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        Intent intent = getIntent();
        Pack pack = AppState.pack;
        int numLevel = AppState.levelIndex;
        if (pack == null) {
            try {
                pack = intent.getParcelableExtra("pack");
                numLevel = intent.getIntExtra("num_level", -1);
            } catch (Exception e) {
                pack = null;
                Log.d("GameActivity", "onCreate " + e);
            }
        }

        if (pack == null) {
            finish();
            return;
        }

        // Pack is already known to be non-null here, so the level index alone decides.
        if (pack != null && numLevel != -1) {
            game = new Game(pack, numLevel);
        } else {
            return;
        }

        // The fragment is created only on a fresh start in a layout that has root_fl. After
        // recreation the existing fragment supplies the game instead.
        if (savedInstanceState == null && findViewById(R.id.root_fl) != null) {
            GameFragment gameFragment;

            FragmentManager fm = getSupportFragmentManager();
            gameFragment = (GameFragment) fm.findFragmentByTag("game_fragment");
            if (gameFragment == null) {
                gameFragment = new GameFragment();
                gameFragment.setActivity(this);
                gameFragment.getGame(this);

                Bundle arguments = new Bundle(1);
                arguments.putParcelable("game", game);
                // The game is published both in the argument bundle and in AppState.game.
                AppState.game = game;
                gameFragment.setArguments(arguments);
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.game_fl, gameFragment, "game_fragment");
            ft.commit();

            // Scheduled only on a fresh start, so rotation does not offer the first-time tutorial
            // again.
            showFirstTimeTutorial();
        } else {
            GameFragment fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("game_fragment");
            if (fragment != null) {
                game = fragment.getGame(this);
            }
        }

        // Needs game to be set, which every path that reaches this line ensures.
        levelResolved = game.getPack().getLevels().get(game.getNumLevel()).isResolved();

        backgroundLayout = findViewById(R.id.background_rl);
        // setupViews needs the measured height, so it waits for the first layout pass.
        backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Runs setupViews after the first layout, then unregisters itself so later layouts, including
     * those caused by the height animations, do not run it again. The removal method was renamed
     * at JELLY_BEAN; older versions use the old name.
     */
    @Override
    public void onGlobalLayout() {
        setupViews();

        ViewTreeObserver obs = backgroundLayout.getViewTreeObserver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            obs.removeOnGlobalLayoutListener(this);
        } else {
            obs.removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (game != null) {
                // Records the location with a one-based pack position and the level position; any
                // failure here or in tracking is only logged.
                GameState.setCurrentLocation(game.getPack().getPosition() + 1, game.getLevel().getPosition());
            }
            MainActivity.tracker.track(getClass().getSimpleName(), AppController.getInstance().getString(R.string.localytics_screen_game));
        } catch (Exception e) {
            Log.d("GameActivity", "onResume " + e);
        }
    }

    /**
     * Called by GameFragment when the level is solved. For the selected locale it sums POINTS
     * times solved levels over every pack whose progression status is at least 0. It picks out the
     * current pack's POINTS as this level's gain, sets the texts for the solved or unsolved case,
     * then starts the panel and badge animations.
     */
    @Override
    public void onAllWordsFound() {
        int count = 0;
        int pointsLastPack = 0;

        String where = "P.LOCALE_ID = ? AND PP.STATUS >= ? AND PP.PACK_ID = P._id";
        String sortOrder = "P._id ASC";
        String[] projection = {"P._id", "NAME", "POINTS",
                "(SELECT COUNT(*) FROM LEVEL E, LEVEL_PROGRESSION LP WHERE LP.LEVEL_ID = E._id AND LP.STATUS = ? AND E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK_RESOLVED",
                "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"};
        // Arguments bind by position in the built statement, where the projection's subquery comes
        // before WHERE: the 1 fills LP.STATUS, then the locale id, then the minimum pack status of
        // 0.
        String[] whereArgs = {String.valueOf(1), String.valueOf(LocaleManager.getSelectedLocale().getId()), String.valueOf(0)};
        Cursor cursor = getContentResolver().query(Uri.parse(ProviderContract.CONTENT_URI + "/pack_level_progression"),
                projection, where, whereArgs, sortOrder);

        // No progression row for the current pack yet: create it and query again
        if (cursor.getCount() == 0) {
            cursor.close();

            ContentValues value = new ContentValues(2);
            // Status 0 passes the >= 0 filter, so the second query includes the current pack.
            value.put("STATUS", 0);
            value.put("PACK_ID", game.getPack().getId());
            AppController.getInstance().getContentResolver().insert(Uri.parse(ProviderContract.CONTENT_URI + "/pack_progression"), value);

            cursor = getContentResolver().query(Uri.parse(ProviderContract.CONTENT_URI + "/pack_level_progression"),
                    projection, where, whereArgs, sortOrder);
        }

        while (cursor.moveToNext()) {
            // For example, a pack worth 10 with 3 solved levels and one worth 20 with 2 give 30 +
            // 40 = 70.
            count += cursor.getInt(cursor.getColumnIndexOrThrow("POINTS")) * cursor.getInt(cursor.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK_RESOLVED"));

            // The POINTS of the current pack, which this level adds. The last row is not it once
            // this level has unlocked the next pack.
            if (cursor.getInt(cursor.getColumnIndexOrThrow("_id")) == game.getPack().getId()) {
                pointsLastPack = cursor.getInt(cursor.getColumnIndexOrThrow("POINTS"));
            }
        }

        cursor.close();

        // A solved level adds nothing, so the total is shown as is, the badge shows the
        // already-found text, and the points label is hidden.
        if (levelResolved) {
            pointsText.setText(String.format("%d", count));
            winPointsText.setText(getString(R.string.transition_level_lbl_already_find));
            winPointsText.setTextColor(getResources().getColor(R.color.text_on_color));

            findViewById(R.id.points_lbl_tv).setVisibility(View.GONE);
        } else {
            // The count animates up to the total. With a total of 70 and a current-pack value of 20,
            // the label starts at 50 and the badge reads "+20".
            pointsText.setText(String.format("%d", count - pointsLastPack));
            pointsText.setTextColor(getResources().getColor(R.color.text_on_color));
            winPointsText.setText(String.format("+%d", pointsLastPack));
            winPointsText.setTextColor(getResources().getColor(R.color.yellow));

            findViewById(R.id.points_lbl_tv).setVisibility(View.VISIBLE);
        }

        // Before and after totals for the count animation; on solved levels the chain ignores
        // them.
        hideTopBackground(count - pointsLastPack, count);

        // Runs alongside the panel collapse: the badge starts growing after 400ms, the panel
        // starts shrinking after 500ms.
        showWinLevel();
    }
}
