package com.lanrevo.android.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.await;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.android.jobfinder.usa.R;

import oblanex.JobSiteRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void searchesPagesAndOpensAJob() {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String site = "USAJobs (US government's official website)";
        ((Spinner) screen.findViewById(R.id.site)).setSelection(JobSiteRegistry.sites.headMap(site).size());
        ((EditText) screen.findViewById(R.id.query)).setText("clerk");
        TextView count = screen.findViewById(R.id.count);
        ListView rows = screen.findViewById(R.id.results);
        View more = screen.findViewById(R.id.more);

        screen.findViewById(R.id.search).performClick();
        await(() -> count.length() > 0);
        assertEquals("7 jobs", count.getText().toString());
        assertEquals(6, rows.getCount());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        await(() -> rows.getCount() > 6);
        assertEquals(7, rows.getCount());
        assertEquals(View.GONE, more.getVisibility());

        rows.performItemClick(null, 0, 0);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Clerk 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Its employment and apply link are blank: no Employment line, and the link is the job's page.
        assertEquals("Company: GSA\nLocation: Boston\n\nhttps://www.usajobs.gov/job/c1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
