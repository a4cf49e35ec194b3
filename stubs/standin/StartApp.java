/*
 * Stand-in for a device and its user: starts MainActivity in Robolectric, sets the screen's fields
 * from system properties, taps Search, More and the first row, and prints what the screen shows.
 * The site stand-in serves the pages of the folder -Dpages=DIR (default: stubs/sample).
 *
 *   mvn -q test -Dtest=StartApp -Dsite=NAME [-Dquery=..] [-Dlocation=..] [-Dradius=..]
 *       [-Demployment=..] [-Dage=..] [-Dorder=..] [-Doption=LABEL] [-Dpages=DIR]
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.android.jobfinder.MainActivity;
import com.lanrevo.android.jobfinder.usa.R;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private Activity screen;

    @Test
    public void start() {
        System.setProperty("sites", System.getProperty("pages", "stubs/sample"));
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(R.id.site, System.getProperty("site"));
        ((EditText) screen.findViewById(R.id.query)).setText(System.getProperty("query", ""));
        ((EditText) screen.findViewById(R.id.location)).setText(System.getProperty("location", ""));
        choose(R.id.radius, System.getProperty("radius"));
        choose(R.id.employment, System.getProperty("employment"));
        choose(R.id.age, System.getProperty("age"));
        choose(R.id.orderby, System.getProperty("order"));
        choose(R.id.options, System.getProperty("option"));
        TextView count = screen.findViewById(R.id.count);
        ListView results = screen.findViewById(R.id.results);
        View more = screen.findViewById(R.id.more);
        screen.findViewById(R.id.search).performClick();
        await(() -> count.length() > 0);
        System.out.println(count.getText());
        printRows(results.getAdapter());
        if (more.getVisibility() == View.VISIBLE) {
            int shown = results.getCount();
            more.performClick();
            await(() -> results.getCount() > shown || more.getVisibility() != View.VISIBLE);
            System.out.println("-- More --");
            printRows(results.getAdapter());
        }
        if (results.getCount() > 0) {
            results.performItemClick(null, 0, 0);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("-- " + shadowOf(dialog).getTitle() + " --");
            System.out.println(shadowOf(dialog).getMessage());
        }
    }

    /** Chooses the spinner's item with this text; none leaves the spinner as it is. */
    private void choose(int id, String text) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; text != null && i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printRows(Adapter rows) {
        for (int i = 0; i < rows.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
            System.out.println(row.get("title") + "\n    " + row.get("info"));
        }
    }

    /** Lets the main thread run until done, for 20 seconds at most. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
