/*
 * Builds one source per country host when the class loads and reads its ordinary search page.
 * requestWithHeaders fetches the HTML with the inherited GET and keeps only the embedded JSON,
 * which fetchJobs walks to props.pageProps for jobCount and jobs; parseJob builds each job's page
 * link from its key, and enrichItem later fetches that page for the full description.
 */
package app.jobs.sites;

import com.lanrevo.android.jobfinder.usa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import boards.JobBoard;
import model.JobItem;
import util.TextUtils;

/**
 * SimplyHired's search page, one entry a country: the page carries its results as JSON in its
 * __NEXT_DATA__ script.
 */
public final class SimplyHiredSource extends ParsedJobSource {
    /** One site per country; the US one alone when JobBoard.usOnly is set. */
    public static final ArrayList<SimplyHiredSource> sites = new ArrayList<>();
    public static final HashMap<String, String> queryParamNames = new HashMap<>();

    static {
        sites.add(new SimplyHiredSource(R.drawable.flag_us, "us", "www.simplyhired.com"));
        if (!JobBoard.usOnly) {
            sites.add(new SimplyHiredSource(R.drawable.flag_gb, "uk", "www.simplyhired.co.uk"));
            sites.add(new SimplyHiredSource(R.drawable.flag_ca, "ca", "www.simplyhired.ca"));
        }
        queryParamNames.put("query", "q");
        queryParamNames.put("location", "l");
    }

    public SimplyHiredSource(int flagIcon, String country, String host) {
        super(0);
        this.flagIcon = flagIcon;
        logoIcon = R.drawable.logo_simplyhired;
        // This is the inherited country field; the static list is named sites, so nothing hides
        // it.
        countries = country;
        name = "SimplyHired " + country;
        homepage = "https://" + host + "/";
        url = homepage + "search";
        pageSize = 20;
        rootNode = "props.pageProps";
        totalNode = "jobCount";
        itemsNode = "jobs";
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return queryParamNames;
    }

    @Override
    public String buildUrl(String encoding, Map<String, String> params) {
        // The page number goes in the pn parameter as parsePage gives it.
        return super.buildUrl(encoding, params) + "&pn=" + parsePage(params.get("position"));
    }

    /** The JSON of the results page. */
    @Override
    public String requestWithHeaders(Map<String, String> params) {
        // The marker is matched literally, attribute order and quotes included.
        return TextUtils.between(super.requestWithHeaders(params), "\"__NEXT_DATA__\" type=\"application/json\">", "</script>");
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        putJsonValue(job, json, "jobkey", "jobKey");
        putJsonValue(job, json, "title", "title");
        putJsonValue(job, json, "company", "company");
        putJsonValue(job, json, "location", "location");
        putJsonValue(job, json, "salary", "salaryInfo");
        putJsonValue(job, json, "overview", "snippet");
        // optString gives an empty string for a missing jobKey, so the link then ends in job/.
        String link = homepage + "job/" + json.optString("jobKey");
        // enrichFromDetailPage fetches this URL.
        job.put("detail_url", link);
        job.put("original_url", link);
        return job;
    }

    /** The list holds a snippet: the description comes from the job's page. */
    @Override
    public JobItem enrichItem(JobItem job) {
        // The English locale keeps the upper-casing fixed, so uk becomes UK on any device.
        return enrichFromDetailPage(job, countries.toUpperCase(Locale.ENGLISH));
    }
}
