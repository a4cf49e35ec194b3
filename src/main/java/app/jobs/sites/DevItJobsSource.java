/*
 * Serves jobs from a family of country-specific developer job sites that share one JSON API.
 * fetchJobs downloads the whole light job list, turns each entry into a JobItem with parseJob, and
 * filters the list on the device by query, location and employment type before cutting out the
 * requested page. enrichItem later reuses parseJob on the single-job endpoint, writing into the
 * same item. One instance per site is registered in allSources when the class loads, and all
 * instances share the static queryParamNames map.
 */
package app.jobs.sites;

import helpers.StringUtil;

import com.lanrevo.android.jobfinder.usa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;
import model.JobPage;

import util.Analytics;
import util.HttpClient;
import util.JsonFields;
import util.TextUtils;

import boards.JobBoard;

public final class DevItJobsSource extends ParsedJobSource {
    /**
     * Filled once by the static block. The five non-US sites come first and are added only when
     * JobBoard.usOnly is false. The US site is always added last, so the list holds either one or
     * six entries.
     */
    public static final ArrayList<DevItJobsSource> allSources = new ArrayList<>();
    /**
     * Shared by every instance. Besides naming the query parameters, it is where fetchJobs looks
     * up the caller's employment value, so "fulltime" becomes "Full-Time". That text must equal
     * the item's employment text exactly for the item to pass the filter.
     */
    public static final HashMap queryParamNames = new HashMap();
    /**
     * Currency code appended to every salary string this source builds.
     */
    public final String currency;
    /**
     * Host name without a scheme. It builds the list and detail endpoints, the homepage and the
     * static logo host.
     */
    public final String domain;

    static  {
        if (!JobBoard.usOnly) {
            allSources.add(new DevItJobsSource(R.drawable.logo_devitjobs, R.drawable.flag_gb, "uk", "devitjobs.uk", "GBP"));
            allSources.add(new DevItJobsSource(R.drawable.logo_devitjobs_de, R.drawable.flag_de, "de", "germantechjobs.de", "EUR"));
            allSources.add(new DevItJobsSource(R.drawable.logo_devitjobs_nl, R.drawable.flag_nl, "nl", "devitjobs.nl", "EUR"));
            allSources.add(new DevItJobsSource(R.drawable.logo_devitjobs_ro, R.drawable.flag_ro, "ro", "devjob.ro", "RON"));
            allSources.add(new DevItJobsSource(R.drawable.logo_devitjobs_ch, R.drawable.flag_ch, "ch", "swissdevjobs.ch", "CHF"));
        }

        allSources.add(new DevItJobsSource(R.drawable.logo_devitjobs, R.drawable.flag_us, "us", "devitjobs.us", "USD"));
        queryParamNames.put("query", "query");
        queryParamNames.put("location", "location");
        queryParamNames.put("employment", "jobType");
        queryParamNames.put("fulltime", "Full-Time");
        queryParamNames.put("parttime", "Part-Time");
        queryParamNames.put("contract", "Contract");
        queryParamNames.put("internship", "Internship");

    }

    /**
     * Sites differ only by these arguments, and every other setting is fixed. The detail template
     * keeps the "III" placeholder, which parseJob replaces with the job's link value.
     */
    public DevItJobsSource(int logoResId, int flagResId, String countryCode, String domain, String currency) {
        super(0);
        this.sourceName = "DevITjobs";
        this.ageLimit = 14;
        this.pageSize = 1000;
        this.logoIcon = logoResId;
        this.domain = domain;
        this.url = StringUtil.join("https://", domain, "/api/jobsLight");
        this.detailUrlTemplate = StringUtil.join("https://", domain, "/api/jobWithUrl/III");
        this.flagIcon = flagResId;
        this.countries = countryCode;
        this.name = "DevITjobs ".concat(countryCode);
        this.homepage = "https://".concat(domain);
        this.currency = currency;
    }

    @Override
    public final HashMap getParamMap() {
        return queryParamNames;
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        // An entry with an empty or missing name yields null, and fetchJobs skips it. enrichItem
        // ignores the return value.
        if (json.optString("name").isEmpty()) {
            return null;
        } else {
            String value;
            job.put("jobkey", JsonFields.extract("_id", json));
            // The value returned here is substituted for "III" in the detail endpoint and also
            // becomes the link below.
            value = StringUtil.extractInto(json, "name", job, "title", "jobUrl");
            job.put("details_url", this.detailUrlTemplate.replace("III", value));
            // Absolute links are kept as they are. A relative path becomes homepage + "/jobs/" +
            // path.
            job.put("original_url", value.startsWith("http") ? value : this.homepage + "/jobs/" + value);
            value = json.optString("logoImg");
            if (!value.startsWith("http")) {
                value = "https://static." + this.domain + "/logo-images/" + value;
            }

            job.put("thumbnail", value);
            job.put("company", JsonFields.extract("company", json));
            StringBuilder location = new StringBuilder();
            // Joins city, postal code and address with ", ". It skips empty parts and any part
            // already contained, ignoring case, in the text built so far. City "London", postal
            // code "EC1A" and address "london" give "London, EC1A".
            for (String key : new String[]{"actualCity", "postalCode", "address"}) {
                value = json.optString(key).trim();
                if (!value.isEmpty() && !location.toString().toLowerCase(Locale.ENGLISH).contains(value.toLowerCase(Locale.ENGLISH))) {
                    if (location.length() > 0) {
                        location.append(", ");
                    }

                    location.append(value);
                }
            }

            value = location.toString().trim();
            // Coordinates are only read when some location text exists, so an entry with
            // coordinates but no address gets no map point.
            if (!value.isEmpty()) {
                job.put("location", value);
                double lat = json.optDouble("latitude", 0);
                double lng = json.optDouble("longitude", 0);
                // A zero or missing coordinate counts as no position, so no map point is stored.
                if (lat != 0.0D && lng != 0.0D) {
                    job.put("loc1", value);
                    job.put("lat1", "" + lat);
                    job.put("lng1", "" + lng);
                }
            }

            // The returned value is the lower salary bound. With 50000, an upper bound of 70000
            // and currency EUR, the text is "50000-70000 EUR"; without an upper bound it is "50000
            // EUR". The location builder is reused to build it.
            String salaryFrom = StringUtil.extractInto(json, "jobType", job, "employment", "annualSalaryFrom");
            if (!salaryFrom.isEmpty()) {
                location = new StringBuilder(salaryFrom);
                String to = json.optString("annualSalaryTo");
                if (!to.isEmpty()) {
                    location.append("-").append(to);
                }

                location.append(" ").append(this.currency);
                job.put("salary", location.toString());
            }

            // All three date fields are written to "age" in this order, so which one remains
            // depends on how JobItem.put treats a later or empty value. The result is then cut to
            // its first ten characters.
            job.put("age", JsonFields.extract("createdAt", json));
            job.put("age", JsonFields.extract("updatedAt", json));
            job.put("age", JsonFields.extract("activeFrom", json));
            value = job.get("age");
            if (value != null && value.length() > 10) {
                job.put("age", value.substring(0, 10));
            }

            value = json.optString("description");
            if (!value.isEmpty()) {
                // "\n \n" is collapsed before "\n\n" so both blank-line forms shrink, and then
                // each newline becomes <br/>. For example, "a\n\nb" becomes "a<br/>b". Only one
                // pass is made, so "a\n\n\nb" still ends with two breaks.
                value = value.replace("\n \n", "\n").replace("\n\n", "\n").replace("\n", "<br/>");
                job.put("html_desc", value);
                job.put("overview", TextUtils.clean(value));
            }

            JSONArray arr = json.optJSONArray("technologies");
            if (arr != null) {
                location = new StringBuilder();

                for(int i = 0; i < arr.length(); ++i) {
                    // Each technology is wrapped in brackets and followed by a space, giving for
                    // example "[Java] [SQL] ".
                    location.append("[").append(arr.optString(i)).append("] ");
                }
                job.put("tags", location.toString());
            }

            return job;
        }
    }

    @Override
    public final JobItem enrichItem(JobItem job) {
        String url = job.get("details_url");
        String body = HttpClient.shared.get(url, null);
        if (body == null) {
            return job;
        } else {
            try {
                this.parseJob(job, new JSONObject(body));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Analytics.tracker.track(job, this.countries);
            return job;
        }
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        JobPage page = null;
        String query = (String) params.get("query");
        String location = (String) params.get("location");
        // A value missing from the map gives null, which turns the employment filter off.
        String employment = (String) queryParamNames.get(params.get("employment"));
        String response = this.requestWithHeaders(params);
        // If a later entry throws, the exception is logged and the items added so far are still
        // returned as the page.
        if (response != null && !response.isEmpty()) {
            try {
                JSONArray jArr = new JSONArray(response);
                page = new JobPage(0);

                for(int i = 0; i < jArr.length(); ++i) {
                    JSONObject item = jArr.getJSONObject(i);
                    JobItem job = this.parseJob(new JobItem(), item);
                    if (job != null) {
                        String text = job.get("overview") != null ? job.get("overview") : "";
                        String tags = job.get("tags") != null ? job.get("tags") : "";
                        String locationStr = job.get("location") != null ? job.get("location") : "";
                        String employmentStr = job.get("employment") != null ? job.get("employment") : "";
                        if (query == null || query.isEmpty() || job.get("title").contains(query) || text.contains(query) || tags.contains(query)) {
                            if ((location == null || location.isEmpty() || locationStr.contains(location)) && (employment == null || employment.isEmpty() || employmentStr.equals(employment))) {
                                page.add(job);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (page == null) {
            return null;
        } else {
            // total counts the filtered items, not the site's whole list. slice then takes
            // pageCount items from the offset given by position.
            page.total = page.items.size();
            return page.slice(parseOffset((String)params.get("position")), pageCount);
        }
    }
}
