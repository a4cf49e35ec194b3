package app.jobs.sites;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;

/**
 * Working Nomads' search API: an Elasticsearch query whose hits hold the fields that the URL lists.
 */
public final class WorkingNomadsSource extends ParsedJobSource {
    public static final HashMap<String, String> queryParamNames = new HashMap<>();

    static {
        queryParamNames.put("query", "q");
    }

    public WorkingNomadsSource(int format) {
        super(format);
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return queryParamNames;
    }

    @Override
    public String buildUrl(String encoding, Map<String, String> params) {
        // The API pages by result index: the first result of the site page that holds position.
        return super.buildUrl(encoding, params) + "&from=" + (parsePage(params.get("position")) - 1) * pageSize;
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject hit) throws JSONException {
        JSONObject json = hit.getJSONObject("_source");
        putJsonValue(job, json, "jobkey", "id");
        putJsonValue(job, json, "title", "title");
        putJsonValue(job, json, "company", "company");
        putJsonValue(job, json, "location", "locations");
        putJsonValue(job, json, "location", "location_base");
        putJsonValue(job, json, "salary", "salary_range");
        putJsonValue(job, json, "employment", "position_type");
        putJsonValue(job, json, "tags", "tags");
        putJsonValue(job, json, "apply", "apply_url");
        putJsonDate(job, json, "pub_date");
        String link = homepage + "jobs/" + json.optString("slug");
        job.put("detail_url", link);
        job.put("original_url", link);
        return job;
    }

    /** The list holds no description: it comes from the job's page. */
    @Override
    public JobItem enrichItem(JobItem job) {
        return enrichFromDetailPage(job, null);
    }
}
