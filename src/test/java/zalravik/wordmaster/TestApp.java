package zalravik.wordmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Runs the app as its host would: the home screen of a fresh install, and the main looper until
 * background work (data thread, loaders, Volley) has delivered.
 */
public final class TestApp {

    public static MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView points = home.findViewById(R.id.points_tv);
        idleUntil(() -> points.getText().length() > 0);
        return home;
    }

    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
