package zalravik.wordmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts Word Master under Robolectric, the host here: Robolectric creates the application,
 * this launches MainActivity and runs its main looper until the data load is done, then prints
 * what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView points = home.findViewById(R.id.points_tv);
        for (int i = 0; i < 200 && points.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Points: " + points.getText());
        System.out.println("Pack - level: " + ((TextView) home.findViewById(R.id.pack_level_progression_tv)).getText());
        System.out.println("Hints: " + ((TextView) home.findViewById(R.id.count_indications_tv)).getText());
    }
}
