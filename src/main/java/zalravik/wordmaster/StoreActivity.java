/*
 * Sells hints and the solution through the billing service, rewards shares and keeps an
 * interstitial ad loaded. Dialog callbacks drive it: onStoreOpened shows the StoreDialog,
 * onStoreShown fills in its prices, and onInAppItemSelected calls purchase. A successful purchase
 * goes to onPurchaseDone, which either calls onSolutionUnlocked or adds hints and runs
 * onRewardGranted, then onIndicationsUpdated. onCreate and onResume store the activity in
 * AppState.context, so the static refreshIndications can reach the StoreActivity on screen.
 * AppState.adsAllowed is cleared for 60 seconds after an ad, and onIndicationsUpdated and
 * onSolutionUnlocked do nothing unless overridden.
 */
package zalravik.wordmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import zalravik.wordmaster.callback.SolutionDialogListener;
import zalravik.wordmaster.callback.StoreListener;
import zalravik.wordmaster.common.nativeaction.NativeAction;
import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.common.tag.Tag;
import zalravik.wordmaster.common.tag.TagManager;
import zalravik.wordmaster.dialog.MoreIndicationsDialog;
import zalravik.wordmaster.dialog.SolutionDialog;
import zalravik.wordmaster.dialog.StoreDialog;
import zalravik.wordmaster.manager.AnalyticsEvents;
import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.InAppBillingManager;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.item.InAppItem;

import com.android.vending.billing.BillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Screens that sell hints: the store and more-hints dialogs, purchases through the billing
 * service, the shares they reward, and the interstitial that the ad screen shows.
 */
public class StoreActivity extends SocialShareActivity implements StoreListener, SolutionDialogListener {

    /**
     * Created and given its ad unit in onCreate, so loadInterstitialAd only works after onCreate
     * has run.
     */
    public InterstitialAd interstitialAd;

    /**
     * Called by the ad screen once it showed an ad and granted hints: the StoreActivity on screen
     * shows the new count. The ad button is refused for 60 seconds, then the next ad is loaded.
     */
    public static void refreshIndications() {
        // instanceof is false for null and for any other kind of screen, so in those cases no
        // count is refreshed.
        if (AppState.context instanceof StoreActivity) {
            ((StoreActivity) AppState.context).onRewardGranted();
        }
        AppState.adsAllowed = false;
        // Posting to the main looper's Handler runs the delayed step on the UI thread whatever
        // thread called this; 60000 ms is the 60-second pause.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AppState.adsAllowed = true;
                // Checked again when the timer fires because the screen in AppState.context may
                // have changed during the 60 seconds; the next ad loads only if a StoreActivity is
                // still there.
                if (AppState.context instanceof StoreActivity) {
                    ((StoreActivity) AppState.context).loadInterstitialAd();
                }
            }
        }, 60000);
    }

    public void loadInterstitialAd() {
        // Each call builds a fresh request.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the more-hints dialog with the first native action of the stored tags, or none.
     */
    public void showNextScreen() {
        // Parses the kept tags JSON; it is null before the first successful download.
        Tag tag = TagManager.getTag();
        NativeAction nativeAction = null;
        // Covers no tags, no "native_actions" key and an empty list; in each case the dialog is
        // given null.
        if (tag != null && tag.getNativeActions() != null && !tag.getNativeActions().isEmpty()) {
            nativeAction = tag.getNativeActions().get(0);
        }
        MoreIndicationsDialog.newInstance(nativeAction).show(getSupportFragmentManager(), "more_indications_dialog");
    }

    public void purchase(String sku) {
        BillingService.purchase(this, sku, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String sku, int result) {
                // Only RESULT_OK counts as paid. Any other result shows the failure toast and
                // grants nothing.
                if (result == BillingService.RESULT_OK) {
                    onPurchaseDone(sku);
                } else {
                    Toast.makeText(StoreActivity.this, getString(R.string.ntf_purchase_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A hint tier adds its value; the solution unlocks the solution.
     */
    private void onPurchaseDone(String sku) {
        // The user is marked as paid before the reward is handed out.
        InAppBillingManager.setPaidUser();
        // The price cache keeps the price text, not a currency code, so no currency is passed.
        AnalyticsEvents.sendPurchaseEvent(this, sku, null, InAppBillingManager.getPrice(sku), GameState.getCurrentLocation());
        // Putting the constant first means a null sku gives false instead of throwing.
        if ("products.solution".equals(sku)) {
            onSolutionUnlocked();
        } else {
            // Adds the value of every hint item whose product id matches. For example, a matching
            // item worth 10 adds 10 hints. With no match nothing is added, but onRewardGranted
            // still runs.
            for (InAppItem item : InAppBillingManager.getHintsInAppItems()) {
                if (item.getProductId().equals(sku)) {
                    IndicationManager.addIndications(item.getValue());
                }
            }
            onRewardGranted();
        }
    }

    @Override
    public void onRewardGranted() {
        // The base reward handling runs first, then the hook that refreshes the hint display.
        super.onRewardGranted();
        onIndicationsUpdated();
    }

    public void onIndicationsUpdated() {
    }

    public void onSolutionUnlocked() {
    }

    /**
     * Gives the solution dialog the price of the solution when it is known.
     */
    @Override
    public void onSolutionDialogOpened() {
        // Null when no dialog is attached under this tag, and then the price is not passed on.
        SolutionDialog solutionDialog = (SolutionDialog) getSupportFragmentManager().findFragmentByTag("solution_dialog_fragment");
        String price = InAppBillingManager.getCurrency("products.solution");
        // The string "NULL" is what the price cache holds for an unknown price, and in that case
        // the dialog keeps its own text.
        if (solutionDialog != null && !"NULL".equals(price)) {
            solutionDialog.updateSolutionText(price);
        }
    }

    @Override
    public void onFreeSolutionChosen(boolean isFree) {
    }

    @Override
    public void onNativeAction(NativeAction action) {
        // Opens the ad screen, which grants hints through refreshIndications.
        startActivity(new Intent(this, ads_mob.class));
    }

    @Override
    public void onInAppItemSelected(InAppItem item) {
        purchase(item.getProductId());
    }

    @Override
    public void onStoreOpened() {
        // The activity passes itself, so the dialog's events come back to these callbacks.
        StoreDialog.newInstance(this).show(getSupportFragmentManager(), "store_dialog");
    }

    /**
     * Gives the store the prices known to InAppBillingManager.
     */
    @Override
    public void onStoreShown() {
        StoreDialog storeDialog = (StoreDialog) getSupportFragmentManager().findFragmentByTag("store_dialog");
        // Only items with a known price get one; if no store dialog is attached, the loop sets
        // nothing.
        for (InAppItem item : InAppBillingManager.getHintsInAppItems()) {
            String price = InAppBillingManager.getCurrency(item.getProductId());
            if (storeDialog != null && !"NULL".equals(price)) {
                storeDialog.setItemPrice(item.getProductId(), price);
            }
        }
    }

    /**
     * The more-hints dialog's Facebook button.
     */
    @Override
    public void onFacebookShareRequested() {
        // The last two arguments decide whether the share is rewarded and how many hints it gives,
        // from GameState and the profile settings.
        shareFacebookLink(getShareLink(), null,
                getString(R.string.share_eg_fb_name_format, getString(R.string.variables_hashtag)),
                getString(R.string.share_eg_fb_caption_format, getString(R.string.variables_hashtag)),
                "mi", GameState.canShowRewardedShare(), ProfileSettings.getRewardedIndicationsPerShareCompletedPack());
    }

    /**
     * The more-hints dialog's Twitter button.
     */
    @Override
    public void onTwitterShareRequested() {
        shareToTwitter(getString(R.string.share_eg_tw_message_format, getString(R.string.variables_hashtag)),
                "http://app.example/phone/ru/share.png", getShareLink(),
                GameState.canShowRewardedShare(), ProfileSettings.getRewardedIndicationsPerShareCompletedPack());
    }

    /**
     * The more-hints dialog's VK button.
     */
    @Override
    public void onVkShareRequested() {
        shareToVk(getShareLink(), null,
                getString(R.string.share_eg_fb_caption_format, getString(R.string.variables_hashtag)),
                getString(R.string.share_eg_fb_name_format, getString(R.string.variables_hashtag)),
                GameState.canShowRewardedShare(), ProfileSettings.getRewardedIndicationsPerShareCompletedPack());
    }

    private String getShareLink() {
        // The link is the frontend URL followed by the ISO code of the selected locale, for
        // example the base plus "en".
        return getString(R.string.variables_frontend_url) + LocaleManager.getSelectedLocale().getIso();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so the static ad callbacks reach the StoreActivity shown
        // last.
        AppState.context = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The first ad is requested at creation; later ones come from the 60-second timer in
        // refreshIndications.
        loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken back on resume, because another StoreActivity created in the meantime may have
        // replaced AppState.context.
        AppState.context = this;
    }
}
