/*
 * Maps filters to the API's parameter names, appends a page number, and copies each result's JSON
 * fields into a JobItem. The constructor turns on sendHeaders, so the inherited GET in
 * requestWithHeaders carries the Authorization header that siteHeaders returns.
 */
package app.jobs.sites;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;

/**
 * Findwork's JSON API: a count and a page of results, read with the API token in the headers.
 */
public final class JsonLdJobSite extends ParsedJobSource {
    public static final HashMap<String, String> queryParamNames = new HashMap<>();
    public static final HashMap<String, String> headers = new HashMap<>();

    static {
        queryParamNames.put("query", "search");
        queryParamNames.put("location", "location");
        queryParamNames.put("employment", "employment_type");
        // The space in this entry is already written as %20.
        queryParamNames.put("fulltime", "full%20time");
        queryParamNames.put("contract", "contract");
        queryParamNames.put("orderby", "sort_by");
        queryParamNames.put("date", "date");
        queryParamNames.put("relevance", "relevance");
        headers.put("Authorization", "Token YOUR_API_KEY");
    }

    public JsonLdJobSite(int format) {
        super(format);
        // Without this flag requestWithHeaders passes no headers, and the API token would not be
        // sent.
        sendHeaders = true;
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return queryParamNames;
    }

    @Override
    public Map<String, String> siteHeaders() {
        return headers;
    }

    @Override
    public String buildUrl(String encoding, Map<String, String> params) {
        // The page number is sent as parsePage gives it, not turned into an offset.
        return super.buildUrl(encoding, params) + "&page=" + parsePage(params.get("position"));
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        putJsonValue(job, json, "jobkey", "id");
        putJsonValue(job, json, "title", "role");
        putJsonValue(job, json, "company", "company_name");
        putJsonValue(job, json, "location", "location");
        putJsonValue(job, json, "employment", "employment_type");
        putJsonValue(job, json, "thumbnail", "logo");
        putJsonValue(job, json, "original_url", "url");
        putJsonValue(job, json, "tags", "keywords");
        // The posting date becomes the age, cut to its first ten characters, and text fills both
        // html_desc and overview.
        putJsonDate(job, json, "date_posted");
        putJsonDescription(job, json, "text");
        return job;
    }
}
