/*
 * Adapts a job search site whose results arrive as JSON objects. The static map renames generic
 * search keys and values to the site's query names, and buildUrl adds the page number. parseJob
 * copies the result fields into a JobItem one by one. enrichItem then downloads the job's own page
 * and merges the ld+json block found there into the same item.
 */
package app.jobs.sites;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;

import util.Analytics;
import util.HttpClient;
import util.JsonFields;
import util.TextUtils;

public final class IndeedSource extends ParsedJobSource {
    /**
     * Shared by all instances. Keys such as "fulltime" and "date" are possible values of the
     * employment and orderby keys rather than parameter names.
     */
    public static final HashMap queryParamNames = new HashMap();

    static {
        queryParamNames.put("query", "keywords");
        queryParamNames.put("location", "city_state_zip");
        queryParamNames.put("radius", "zip_radius");
        queryParamNames.put("employment", "position_type_filter");
        queryParamNames.put("fulltime", "Full+Time");
        queryParamNames.put("parttime", "Part+Time");
        queryParamNames.put("contract", "Contract");
        queryParamNames.put("internship", "Internship");
        queryParamNames.put("temporary", "Temporary");
        queryParamNames.put("orderby", "sort");
        queryParamNames.put("date", "date");
        queryParamNames.put("relevance", "relevance");
        queryParamNames.put("orderby_salary", "salary");
    }

    @Override
    public final HashMap getParamMap() {
        return queryParamNames;
    }

    @Override
    public final String buildUrl(String encoding, Map params) {
        // The encoding argument is ignored, and UTF-8 is always used.
        String url = super.buildUrl("UTF-8", params);
        String position = (String) params.get("position");
        // The site page that holds the result at position: with 25 a page, position "25" gives
        // page=2 and no position gives page=1. A non-numeric position throws NumberFormatException.
        return url + "&page=" + parsePage(position);
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject jSONObject) throws JSONException {
        putJsonValue(job, jSONObject, "jobkey", "id");
        job.put("title", JsonFields.extract("title", jSONObject));
        job.put("location", JsonFields.extract("location", jSONObject));
        // The same location text serves as the label of the map point whose coordinates follow.
        job.put("loc1", JsonFields.extract("location", jSONObject));
        job.put("lat1", JsonFields.extract("coordinates.latitude", jSONObject));
        job.put("lng1", JsonFields.extract("coordinates.longitude", jSONObject));
        job.put("experience", JsonFields.extract("experience", jSONObject));
        job.put("education", JsonFields.extract("education", jSONObject));
        job.put("employment", JsonFields.extract("positionType", jSONObject));
        job.put("overview", JsonFields.extract("shortDescription", jSONObject));
        // The short description fills both the plain and the HTML description.
        job.put("html_desc", JsonFields.extract("shortDescription", jSONObject));
        job.put("original_url", JsonFields.extract("url", jSONObject));
        job.put("detail_url", JsonFields.extract("url", jSONObject));
        job.put("company", JsonFields.extract("company.name", jSONObject));
        job.put("thumbnail", JsonFields.extract("company.logo", jSONObject));
        job.put("image", JsonFields.extract("company.logo", jSONObject));
        job.put("age", JsonFields.extract("posted_date", jSONObject));
        return job;
    }

    @Override
    public final JobItem enrichItem(JobItem job) {
        // An item without original_url is not fetched, but it is still tracked. Tracking always
        // uses the country "US".
        String url = job.get("original_url");
        if (url != null) {
            String html = HttpClient.shared.get(url, null);
            JsonFields.applyLdJson(job, TextUtils.between(html, "<script type=\"application/ld+json\">", "</script>"));
        }
        Analytics.tracker.track(job, "US");
        return job;
    }

    public IndeedSource(int format) {
        super(format);
    }
}
