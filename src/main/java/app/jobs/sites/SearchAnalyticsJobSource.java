/*
 * Scrapes a job search results page instead of calling an API. buildUrl rewrites the age filter
 * into the site's words and adds a page number. fetchJobs downloads that page, cuts the escaped
 * JSON payload out of its script data, and reads the result count and the job array. It parses
 * each entry into a JobItem and keeps the slice for the requested position. enrichItem fetches a
 * job's detail page and hands it to JobBoard.applyDetail.
 */
package app.jobs.sites;

import helpers.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import model.JobItem;
import model.JobPage;

import util.Analytics;
import util.HttpClient;
import util.JsonFields;
import util.TextUtils;

import boards.JobBoard;

public final class SearchAnalyticsJobSource extends ParsedJobSource {
    /**
     * "freelance" and "contract" both map to CONTRACTS, so the two choices send the same filter.
     */
    public static final HashMap queryParamNames = new HashMap();

    static  {

        queryParamNames.put("query", "q");
        queryParamNames.put("location", "location");
        queryParamNames.put("radius", "radius");
        queryParamNames.put("age", "filters.postedDate");
        queryParamNames.put("employment", "filters.employmentType");
        queryParamNames.put("fulltime", "FULLTIME");
        queryParamNames.put("parttime", "PARTTIME");
        queryParamNames.put("contract", "CONTRACTS");
        queryParamNames.put("freelance", "CONTRACTS");
        queryParamNames.put("partner", "THIRD_PARTY");
        queryParamNames.put("internship", "INTERNSHIP");

    }

    @Override
    public final HashMap getParamMap() {
        return queryParamNames;
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        // Writes the converted age back into the caller's params map. "1", "3" and "7" become ONE,
        // THREE and SEVEN, and other values pass through unchanged. A second call on the same map
        // therefore leaves SEVEN as it is.
        String ageValue = (String) params.get("age");
        if ((ageValue != null)) {
            switch (ageValue) {
                case "1": ageValue = "ONE"; break;
                case "3": ageValue = "THREE"; break;
                case "7": ageValue = "SEVEN"; break;
            }
            params.put("age", ageValue);
        }

        // The charset argument is ignored, and UTF-8 is always used.
        StringBuilder builder = new StringBuilder(super.buildUrl("UTF-8", params));
        String posStr = (String) params.get("position");
        // The page number is derived from position and appended after the parent's query string.
        int page = parsePage(posStr);
        builder.append("&page=").append(page);
        return builder.toString();
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject obj) throws JSONException {
        putJsonValue(job, obj, "id", "id");
        job.put("title", JsonFields.extract("title", obj));
        job.put("company", JsonFields.extract("companyName", obj));
        job.put("detail_url", JsonFields.extract("detailsPageUrl", obj));
        job.put("original_url", JsonFields.extract("detailsPageUrl", obj));
        job.put("image", JsonFields.extract("companyLogoUrl", obj));
        job.put("thumbnail", JsonFields.extract("companyLogoUrl", obj));
        job.put("employment", JsonFields.extract("employmentType", obj));
        job.put("location", JsonFields.extract("jobLocation.displayName", obj));
        job.put("overview", JsonFields.extract("summary", obj));
        job.put("html_desc", JsonFields.extract("summary", obj));
        // The returned postedDate text is cut to its first ten characters for age. A shorter value
        // is kept whole.
        String dateStr = StringUtil.extractInto(obj, "salary", job,  "salary", "postedDate");
        job.put("age", dateStr.length() > 10 ? dateStr.substring(0, 10) : dateStr);
        return job;
    }

    @Override
    public final JobItem enrichItem(JobItem jobItem) {
        // The item is tracked only when the detail page downloads with content.
        String url = jobItem.get("detail_url");
        if (url != null) {
            String html = HttpClient.shared.get(url, null);
            if (html != null && !html.isEmpty()) {
                JobBoard.applyDetail(jobItem, html);
                Analytics.tracker.track(jobItem, null);
            }
        }

        return jobItem;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        String url = this.buildUrl("UTF-8", params);
        String html = HttpClient.shared.get(url, null);
        if (html != null && !html.isEmpty()) {
            ArrayList jobs = new ArrayList();
            int total = 0;
            // the job list is embedded as escaped JSON in the page's script payload
            html = TextUtils.between(html, "[1,\"7:[[\\\"$\\\",\\\"$L3b\\\",null,", "],false]\\n\"]");
            // If the marker text is not found, the cut yields null and no page is returned.
            if (html == null) {
                return null;
            } else {
                try {
                    // The payload is the text of a JSON string: read as one, it unescapes to the JSON.
                    JSONObject root = new JSONObject((String) new JSONTokener("\"" + html + "\"").nextValue());
                    JSONObject searchData = root.optJSONObject("searchAnalyticsData");
                    // Any missing section gives null rather than an empty page.
                    if (searchData == null) return null;
                    total = searchData.optInt("searchNumberResults");
                    JSONObject jobList = root.optJSONObject("jobList");
                    if (jobList == null) return null;
                    JSONArray data = jobList.optJSONArray("data");
                    if (data == null) return null;

                    for(int i = 0; i < data.length(); ++i) {
                        JSONObject item = data.optJSONObject(i);
                        JobItem job = this.parseJob(new JobItem(), item);
                        // Entries are added without filtering, and the slice below picks the page.
                        jobs.add(job);
                    }
                } catch (JSONException e) {
                    // A payload that does not parse yields no page, as a missing section does.
                    e.printStackTrace();
                    return null;
                }

                // The page takes items offset to offset+pageCount-1 from the parsed list, clipped to
                // its size. With offset 20 and pageCount 10 that is items 20 to 29. total is the
                // site's own result count.
                int offset = parseOffset((String) params.get("position"));
                JobPage page = new JobPage(total);

                for(int i = offset; i < offset + pageCount && i < jobs.size(); ++i) {
                    JobItem job = (JobItem) jobs.get(i);
                    page.items.add(job);
                }

                return page;
            }
        } else {
            return null;
        }
    }

    public SearchAnalyticsJobSource(int format) {
        super(format);
    }
}
