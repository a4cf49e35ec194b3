/*
 * Maps three filters to the feed's parameter names, pages by result offset, and copies each ad's
 * JSON fields into a JobItem; ParsedJobSource.fetchJobs drives the request and calls parseJob once
 * per ad in the jobAds array.
 */
package app.jobs.sites;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;

/**
 * Jobs2Careers' JSON job ads: the total and a list of ads, paged by result offset.
 */
public final class JobAdsSite extends ParsedJobSource {
    public static final HashMap<String, String> queryParamNames = new HashMap<>();

    static {
        queryParamNames.put("query", "q");
        queryParamNames.put("location", "l");
        queryParamNames.put("radius", "d");
    }

    public JobAdsSite(int format) {
        super(format);
        // Names the array in the reply that fetchJobs reads the ads from.
        itemsNode = "jobAds";
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return queryParamNames;
    }

    @Override
    public String buildUrl(String encoding, Map<String, String> params) {
        // Multiplication binds before the string join, so the product is appended: if parsePage
        // gives 3 and pageSize is 20 the URL gets &offset=40, and page 1 gives 0.
        return super.buildUrl(encoding, params) + "&offset=" + (parsePage(params.get("position")) - 1) * pageSize;
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        putJsonValue(job, json, "jobkey", "id");
        putJsonValue(job, json, "title", "title");
        putJsonValue(job, json, "company", "company");
        putJsonValue(job, json, "location", "location");
        putJsonValue(job, json, "salary", "salary");
        putJsonValue(job, json, "employment", "jobType");
        putJsonValue(job, json, "thumbnail", "logo");
        putJsonValue(job, json, "original_url", "url");
        putJsonValue(job, json, "apply", "url");
        putJsonDate(job, json, "date");
        putJsonDescription(job, json, "description");
        return job;
    }
}
