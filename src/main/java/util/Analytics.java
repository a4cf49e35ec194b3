package util;

import android.util.Log;

import model.JobItem;

/**
 * Reports viewed jobs. This program has no analytics service, so the report goes to the log.
 */
public final class Analytics {
    public static final Analytics tracker = new Analytics();

    public void track(JobItem item, String country) {
        Log.i("Analytics", "viewed: " + item.get("title") + " | " + item.get("company") + " | "
                + item.get("location") + " | " + country);
    }
}
