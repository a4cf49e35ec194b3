/*
 * Adapts the USAJobs search API. Generic keys and employment choices are renamed for its query
 * string, and a one-based Page is added to the URL. The header map is handed out through
 * siteHeaders. Each result's descriptor object is copied into a JobItem, with the salary range
 * built by hand.
 */
package app.jobs.sites;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;
import util.JsonFields;

/**
 * USAJobs' search API, which asks for the user's e-mail and an API key in its request headers.
 */
public final class USAJobsSource extends ParsedJobSource {
    public static final HashMap<String, String> queryParamNames = new HashMap<>();
    public static final HashMap<String, String> headers = new HashMap<>();

    static {
        queryParamNames.put("query", "Keyword");
        queryParamNames.put("location", "LocationName");
        queryParamNames.put("radius", "Radius");
        queryParamNames.put("age", "DatePosted");
        queryParamNames.put("employment", "PositionScheduleTypeCode");
        // A value that is itself a key here is sent as its mapped value, so employment=fulltime
        // goes out as PositionScheduleTypeCode=1.
        queryParamNames.put("fulltime", "1");
        queryParamNames.put("parttime", "2");
        headers.put("Host", "data.usajobs.gov");
        headers.put("User-Agent", "YOUR_EMAIL");
        headers.put("Authorization-Key", "YOUR_API_KEY");
    }

    public USAJobsSource(int format) {
        super(format);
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
        // The API counts pages from 1, as parsePage does, so nothing is shifted: position 10 with
        // a pageSize of 10 gives Page=2.
        return super.buildUrl(encoding, params) + "&Page=" + parsePage(params.get("position"));
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject item) throws JSONException {
        JSONObject json = item.getJSONObject("MatchedObjectDescriptor");
        // The id sits on the outer result; the other fields come from inside
        // MatchedObjectDescriptor.
        putJsonValue(job, item, "jobkey", "MatchedObjectId");
        putJsonValue(job, json, "title", "PositionTitle");
        putJsonValue(job, json, "company", "DepartmentName");
        putJsonValue(job, json, "company", "OrganizationName");
        putJsonValue(job, json, "location", "PositionLocationDisplay");
        putJsonValue(job, json, "employment", "PositionSchedule.Name");
        putJsonValue(job, json, "original_url", "PositionURI");
        putJsonValue(job, json, "apply", "ApplyURI");
        String min = JsonFields.extract("PositionRemuneration.MinimumRange", json);
        if (min != null) {
            // A minimum of 50000, a maximum of 80000 and the description Per Year give 50000-80000
            // USD Per Year; with no minimum the salary is left unset.
            job.put("salary", min + "-" + JsonFields.extract("PositionRemuneration.MaximumRange", json) + " USD "
                    + JsonFields.extract("PositionRemuneration.Description", json));
        }
        putJsonDate(job, json, "PublicationStartDate");
        putJsonDescription(job, json, "UserArea.Details.JobSummary");
        return job;
    }
}
