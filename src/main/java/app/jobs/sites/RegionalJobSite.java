/*
 * Builds one source per country host when the class loads and searches each by POSTing a JSON body
 * to that host's API URL instead of the inherited GET. The body holds the mapped filter values,
 * the page and the page size; the reply is read as JSON with totalCount as the total and jobs as
 * the entry list, and parseJob copies each entry into a JobItem.
 */
package app.jobs.sites;

import com.lanrevo.android.jobfinder.usa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import boards.JobBoard;
import model.JobItem;
import util.HttpClient;

/**
 * Jooble's REST API, one entry a country: the search is a JSON body posted to the country's API URL.
 */
public final class RegionalJobSite extends ParsedJobSource {
    /** One site per country; the US one alone when JobBoard.usOnly is set. */
    public static final ArrayList<RegionalJobSite> countries = new ArrayList<>();
    public static final HashMap<String, String> queryParamNames = new HashMap<>();

    static {
        // The US entry is always first in the list.
        countries.add(new RegionalJobSite(R.drawable.flag_us, "us", "jooble.org"));
        if (!JobBoard.usOnly) {
            countries.add(new RegionalJobSite(R.drawable.flag_gb, "uk", "uk.jooble.org"));
            countries.add(new RegionalJobSite(R.drawable.flag_ca, "ca", "ca.jooble.org"));
            countries.add(new RegionalJobSite(R.drawable.flag_de, "de", "de.jooble.org"));
            countries.add(new RegionalJobSite(R.drawable.flag_fr, "fr", "fr.jooble.org"));
            countries.add(new RegionalJobSite(R.drawable.flag_it, "it", "it.jooble.org"));
            countries.add(new RegionalJobSite(R.drawable.flag_es, "es", "es.jooble.org"));
        }
        queryParamNames.put("query", "keywords");
        queryParamNames.put("location", "location");
        queryParamNames.put("radius", "radius");
    }

    public RegionalJobSite(int flagIcon, String country, String host) {
        // Format 0 makes fetchJobs read the reply as JSON.
        super(0);
        this.flagIcon = flagIcon;
        logoIcon = R.drawable.logo_jooble;
        // super is needed because the static countries list here hides the inherited field of the
        // same name.
        super.countries = country;
        name = "Jooble " + country;
        homepage = "https://" + host + "/";
        // Searches go to this API URL, while homepage stays the site's front page.
        url = "https://" + host + "/api/YOUR_API_KEY";
        pageSize = 20;
        totalNode = "totalCount";
        itemsNode = "jobs";
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return queryParamNames;
    }

    /** The mapped params, the page and its size, as the JSON body of a POST. */
    @Override
    public String requestWithHeaders(Map<String, String> params) {
        try {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Filters without a mapping, such as position, are left out of the body; position
                // is sent as page below.
                String key = queryParamNames.get(param.getKey());
                if (key != null) {
                    body.put(key, param.getValue());
                }
            }
            body.put("page", parsePage(params.get("position")));
            body.put("ResultOnPage", pageSize);
            return HttpClient.shared.post(url, Map.of("Content-Type", "application/json"), body.toString());
        } catch (JSONException e) {
            // A body that cannot be built gives null, which fetchJobs turns into a null page.
            return null;
        }
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        putJsonValue(job, json, "jobkey", "id");
        putJsonValue(job, json, "title", "title");
        putJsonValue(job, json, "company", "company");
        putJsonValue(job, json, "location", "location");
        putJsonValue(job, json, "salary", "salary");
        putJsonValue(job, json, "employment", "type");
        // The link fills original_url only; no apply or detail_url is set here.
        putJsonValue(job, json, "original_url", "link");
        putJsonDate(job, json, "updated");
        putJsonDescription(job, json, "snippet");
        return job;
    }
}
