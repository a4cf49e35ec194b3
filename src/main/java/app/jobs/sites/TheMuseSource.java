/*
 * Adapts The Muse's job API to the shared parsed-source flow: generic search keys are renamed
 * through the param map, and the page number is added to the URL in the site's zero-based form.
 * Each JSON job is then copied field by field into a JobItem.
 */
package app.jobs.sites;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;

/**
 * The Muse's public jobs API. Its pages count from 0, and it searches by category, not by keyword.
 */
public final class TheMuseSource extends ParsedJobSource {
    public static final HashMap<String, String> queryParamNames = new HashMap<>();

    static {
        // Typed query text goes out URL-encoded as the category value.
        queryParamNames.put("query", "category");
        queryParamNames.put("location", "location");
    }

    public TheMuseSource(int format) {
        super(format);
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return queryParamNames;
    }

    @Override
    public String buildUrl(String encoding, Map<String, String> params) {
        // parsePage counts from 1, so one is taken off. With a pageSize of 10, position 25 gives
        // page 3 and sends page=2.
        return super.buildUrl(encoding, params) + "&page=" + (parsePage(params.get("position")) - 1);
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        putJsonValue(job, json, "jobkey", "id");
        putJsonValue(job, json, "title", "name");
        putJsonValue(job, json, "company", "company.name");
        putJsonValue(job, json, "location", "locations.name");
        putJsonValue(job, json, "experience", "levels.name");
        putJsonValue(job, json, "employment", "type");
        putJsonValue(job, json, "original_url", "refs.landing_page");
        putJsonValue(job, json, "apply", "refs.landing_page");
        putJsonDate(job, json, "publication_date");
        putJsonDescription(job, json, "contents");
        return job;
    }
}
