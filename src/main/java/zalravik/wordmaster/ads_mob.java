/*
 * Screen that shows a banner ad and offers a hint for opening an interstitial ad owned by the
 * StoreActivity held in AppState.context. The static activeInstance lets the interstitial's close
 * callback finish this screen. A click on the ads button is gated by AppState.adsAllowed and a
 * three-hint limit before showInterstitialAd runs. A shown ad grants one hint at once, and leaving
 * the app through the ad grants between 5 and 14 more.
 */
package zalravik.wordmaster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import zalravik.wordmaster.manager.IndicationManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class ads_mob extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the latest instance; the interstitial listener casts it back to ads_mob
     * to finish it.
     */
    public static Context activeInstance;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        activeInstance = this;

        findViewById(R.id.btn_ads).setOnClickListener(this);

        //тут если Закрыть диалог
        findViewById(R.id.btn_close).setOnClickListener(this);

        //тут закрыть чз картинку
        findViewById(R.id.close_ib).setOnClickListener(this);

        //называние компании, ссылка
        findViewById(R.id.zalravik_link).setOnClickListener(this);

        adView = (AdView) findViewById(R.id.adView);
        // The banner becomes visible only after it loads and is hidden, still keeping its space,
        // when loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.INVISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder()
                .build());
    }

    private static final String LOG_TAG = "Ads";
    public boolean showInterstitialAd() {
        boolean shown = false;
        // Requires AppState.context to be a StoreActivity; the cast fails otherwise.
        InterstitialAd interstitial = ((StoreActivity)AppState.context).interstitialAd;
        // If the ad is not loaded yet a new load is started and false is returned, so the caller
        // shows its try-later toast.
        if (interstitial.isLoaded()) {
            Log.i("Big Ad loaded ", "");
            interstitial.show();

            // The listener is attached right after show() and replaces any earlier one.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void  onAdLoaded() {
                    Log.i(LOG_TAG, "onAdLoaded");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(LOG_TAG, "onAdFailedToLoad");
                }
                @Override
                public void onAdOpened() {
                    Log.i(LOG_TAG, "onAdOpened");
                }
                @Override
                public void onAdLeftApplication() {
                    if(new Random().nextInt(3)==0){
                    }
                    // nextInt(10) yields 0 to 9, so each click-through from the ad grants 5 to 14
                    // hints.
                    int hints = 5 + new Random().nextInt(10);
                    IndicationManager.addIndications(hints);
                    Toast.makeText(ads_mob.this, "Вы получили +" + hints + " дополнительных подсказок", Toast.LENGTH_LONG).show();
                    Log.i(LOG_TAG, "onAdLeftApplication");
                }
                // Closing the ad finishes whichever ads_mob instance was created last.
                @Override
                public void onAdClosed() {
                    ((ads_mob) activeInstance).finish();
                    Log.i(LOG_TAG, "onAdClosed");
                }
            });

            shown = true;
        } else {
            ((StoreActivity)AppState.context).loadInterstitialAd();
            Log.i("Big Ad not loaded", "");

            shown = false;
        }

        return shown;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ads:
                // adsAllowed is checked first; then a player holding 3 or more hints is refused,
                // so this button only pays out below that count.
                if (!AppState.adsAllowed) {
                    Toast.makeText(getApplicationContext(), "Please later is 60 sec.", Toast.LENGTH_LONG).show();
                } else {
                    if (IndicationManager.getIndicationsPlayer() >= 3)
                        Toast.makeText(getApplicationContext(), "No more than 3 prompts", Toast.LENGTH_LONG).show();
                    else if (showInterstitialAd()) {
                        // The hint is added as soon as the ad is shown, before the player closes
                        // it; the main screen's counter is refreshed and this screen is recreated.
                        IndicationManager.addIndications(1);
                        Toast.makeText(ads_mob.this, getResources().getString(R.string.free_ads_toast),Toast.LENGTH_LONG).show();
                        MainActivity.refreshIndications();
                        recreate();
                    }
                    else Toast.makeText(getApplicationContext(), "Please later", Toast.LENGTH_LONG).show();
                } break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.close_ib:
                finish();
                break;
            // Opens the developer page in a browser.
            case R.id.zalravik_link:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://games.developer.example"));
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
