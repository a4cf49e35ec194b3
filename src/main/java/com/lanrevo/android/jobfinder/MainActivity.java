/*
 * Runs the single search screen. The site spinner lists the registry's sites and shows the chosen
 * site's options. Search gathers the filled-in fields into a parameter map, and each page request
 * runs on one background thread before its jobs are appended on the UI thread. Search fixes the
 * site and params that later More presses and taps reuse. The next page's position is always the
 * count of jobs already shown.
 */
package com.lanrevo.android.jobfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.android.jobfinder.usa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import boards.JobBoard;
import model.JobItem;
import model.JobPage;
import oblanex.JobSiteRegistry;
import util.TextUtils;

/**
 * The one screen: a site of the registry, what and where, filters, the site's options, Search, the
 * found jobs, More, and a job's details on a tap. Sites are asked off the main thread.
 */
public class MainActivity extends Activity {
    /**
     * One thread runs the tasks in the order given, so page requests and detail fetches never
     * overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ArrayList<JobItem> jobs = new ArrayList<>();
    /**
     * Row i holds the title and info line of jobs entry i; both lists are only added to together
     * and cleared together.
     */
    private final ArrayList<Map<String, String>> rows = new ArrayList<>();
    /**
     * Set at Search rather than read from the spinner, so picking another site changes nothing
     * until the next Search.
     */
    private JobBoard site;
    private HashMap<String, String> params;
    private Spinner siteChoice;
    private Spinner options;
    private EditText query;
    private EditText location;
    private TextView count;
    private View more;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        siteChoice = findViewById(R.id.site);
        options = findViewById(R.id.options);
        query = findViewById(R.id.query);
        location = findViewById(R.id.location);
        count = findViewById(R.id.count);
        more = findViewById(R.id.more);
        siteChoice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new ArrayList<>(JobSiteRegistry.sites.keySet())));
        siteChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "info"}, new int[] {android.R.id.text1, android.R.id.text2});
        ListView results = findViewById(R.id.results);
        results.setAdapter(adapter);
        // The clicked position indexes jobs directly because rows and jobs keep the same length
        // and order.
        results.setOnItemClickListener((parent, view, position, id) -> open(jobs.get(position)));
        findViewById(R.id.search).setOnClickListener(view -> search());
        more.setOnClickListener(view -> load());
    }

    @Override
    protected void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    /** The chosen site's options, by label, when it has any. */
    private void showOptions() {
        JobBoard board = JobSiteRegistry.sites.get((String) siteChoice.getSelectedItem());
        board.loadOptions();
        boolean shown = board.options != null && board.options.length > 0;
        options.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            ArrayList<String> labels = new ArrayList<>();
            for (String option : board.options) {
                // Each option is "code/label", and the label after the first slash is shown. So
                // 12/Berlin shows Berlin, and text with no slash is shown whole.
                labels.add(option.substring(option.indexOf('/') + 1));
            }
            // Labels keep the order of board.options, which lets search use the selected position
            // as an index into site.options.
            options.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        }
    }

    private void search() {
        site = JobSiteRegistry.sites.get((String) siteChoice.getSelectedItem());
        params = new HashMap<>();
        put("query", query.getText());
        put("location", location.getText());
        put("radius", ((Spinner) findViewById(R.id.radius)).getSelectedItem());
        put("employment", ((Spinner) findViewById(R.id.employment)).getSelectedItem());
        put("age", ((Spinner) findViewById(R.id.age)).getSelectedItem());
        put("orderby", ((Spinner) findViewById(R.id.orderby)).getSelectedItem());
        // The spinner is visible only after showOptions found options for the selected site, so
        // its position indexes that site's list.
        if (options.getVisibility() == View.VISIBLE) {
            String option = site.options[options.getSelectedItemPosition()];
            // The code before the slash (12 for 12/Berlin) goes as location_id, which encodeParams
            // sends without URL-encoding.
            put("location_id", option.substring(0, option.indexOf('/')));
        }
        // Clearing first makes the following load ask from position 0.
        jobs.clear();
        rows.clear();
        adapter.notifyDataSetChanged();
        count.setText(null);
        more.setVisibility(View.GONE);
        load();
    }

    /** Puts a filled-in value; a blank one sends nothing. */
    private void put(String key, Object value) {
        // Blank or null values leave the key out of params, so encodeParams sends nothing for it.
        String text = value == null ? "" : value.toString().trim();
        if (!text.isEmpty()) {
            params.put(key, text);
        }
    }

    /** Asks for the jobs after the rows shown. */
    private void load() {
        // This is a copy, so the position added for this request never lands in the params that
        // later More presses copy again.
        HashMap<String, String> request = new HashMap<>(params);
        request.put("position", String.valueOf(jobs.size()));
        // Captured so the task keeps this board even if a new Search replaces site before the task
        // runs.
        JobBoard board = site;
        worker.execute(() -> {
            JobPage page = board.fetchJobs(request);
            runOnUiThread(() -> show(page));
        });
    }

    private void show(JobPage page) {
        boolean found = page != null && !page.items.isEmpty();
        if (found) {
            for (JobItem job : page.items) {
                jobs.add(job);
                HashMap<String, String> row = new HashMap<>();
                row.put("title", job.get("title"));
                row.put("info", TextUtils.joinPresent(", ", job.get("company"), job.get("location"), job.get("age")));
                rows.add(row);
            }
            count.setText(getString(R.string.jobs_found, page.total));
        } else if (jobs.isEmpty()) {
            count.setText(R.string.no_jobs);
        }
        adapter.notifyDataSetChanged();
        // More stays while fewer jobs are shown than the site's total. A total of 23 keeps it
        // after 20 jobs and hides it at 23; found guards against a null page.
        more.setVisibility(found && jobs.size() < page.total ? View.VISIBLE : View.GONE);
    }

    /** Fills in the job's details, then shows them. */
    private void open(JobItem job) {
        JobBoard board = site;
        worker.execute(() -> {
            JobItem item = board.enrichItem(job);
            runOnUiThread(() -> showDetails(item));
        });
    }

    private void showDetails(JobItem job) {
        // Label i names keys[i], so detail_labels needs at least five entries in this order.
        String[] labels = getResources().getStringArray(R.array.detail_labels);
        String[] keys = {"company", "location", "salary", "employment", "age"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (TextUtils.present(job.get(keys[i]))) {
                text.append(labels[i]).append(": ").append(job.get(keys[i])).append('\n');
            }
        }
        // The HTML description is preferred over the overview; either one is cleaned to plain text
        // below.
        String description = job.get("html_desc") != null ? job.get("html_desc") : job.get("overview");
        String apply = TextUtils.present(job.get("apply")) ? job.get("apply") : job.get("original_url");
        text.append('\n').append(TextUtils.joinPresent("\n\n", TextUtils.clean(description), apply));
        new AlertDialog.Builder(this).setTitle(job.get("title")).setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
