package zalravik.wordmaster;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * The application Robolectric creates for each test (it takes Test + the app's class name). Each
 * test gets new storage, while AppController keeps its preferences in statics made once per
 * process: they are dropped here, with the animations and screens of the test before, so each test
 * starts as a fresh install.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        appPrefs = gamePrefs = playerPrefs = tagsPrefs = nativeActionPrefs = null;
        appEditor = gameEditor = playerEditor = tagsEditor = nativeActionEditor = null;
        AppState.pack = null;
        AppState.game = null;
        AppState.adsAllowed = true;
        ValueAnimator.clearAllAnimations();
        super.onCreate();
    }
}
