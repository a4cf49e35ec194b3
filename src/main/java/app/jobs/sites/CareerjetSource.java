/*
 * Queries the Careerjet search API and turns its JSON results into JobItems. The static block sets
 * up the shared request headers, including a Basic authorization header, and maps generic search
 * keys and values to the API's names. buildUrl adds paging and rewrites the contract and location
 * parameters, and requestWithHeaders posts that URL with the headers. fetchJobs keeps a slice of
 * the parent's parsed page starting at the position's offset. parseJob fills each item from one
 * result object, and enrichItem later splits the item's location and reads the job page's ld+json
 * block.
 */
package app.jobs.sites;

import android.util.Log;

import helpers.StringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;
import model.JobPage;

import util.Analytics;
import util.HttpClient;
import util.JsonFields;
import util.TextUtils;

public final class CareerjetSource extends ParsedJobSource {
    public static final HashMap headers;
    public static final String localIp;
    public static final HashMap queryParamNames;
    /**
     * Parses the results' date text (weekday, day, month name, year and time). Locale.ENGLISH
     * keeps the day and month names English whatever the device locale is.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

    static  {
        // An address worked out earlier is reused, so the interface scan runs only while
        // TextUtils.cachedIp is still null.
        String cached = TextUtils.cachedIp;
        if (cached != null) {
            localIp = cached;
        } else {
            String s = null;
            try {
                Enumeration enm = NetworkInterface.getNetworkInterfaces();
                // The label lets the first IPv4 match leave both loops at once, so later
                // interfaces cannot overwrite it.
                interfaces:
                while(enm.hasMoreElements()) {
                    NetworkInterface intf = (NetworkInterface)enm.nextElement();
                    for (Enumeration enu = intf.getInetAddresses(); enu.hasMoreElements();) {
                        InetAddress inta = (InetAddress)enu.nextElement();
                        // an IPv4 address that is not loopback decides the result; until one is
                        // found, another address stands in as a dotted form of its hash
                        if (!inta.isLoopbackAddress()) {
                            if (inta instanceof Inet4Address) {
                                s = inta.getHostAddress();
                                break interfaces;
                            }
                            int hash = inta.hashCode();
                            TextUtils.cachedIp = cached = (hash & 255) + "." + (hash >> 8 & 255) + "." + (hash >> 16 & 255) + "." + (hash >> 24 & 255);
                            s = cached;
                            continue;
                        }
                    }
                }
            }
            catch (SocketException e)
            {
                // A failure while listing interfaces leaves localIp null instead of failing class
                // initialisation.
                Log.e("", e.toString());
                s = null;
            }
            localIp = s;
        }

        queryParamNames = new HashMap();
        headers = new HashMap();
        // Every request posted by requestWithHeaders carries these JSON, authorization and referer
        // headers.
        headers.put("Content-Type", "application/json");
        String credentials = "YOUR_API_KEY:";
        // The header value is "Basic " followed by the credential string's bytes in Base64.
        String authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
        headers.put("Authorization", authorization);
        headers.put("Referer", "www.referrer.example");
        // Keys are generic filter names and values. encodeParams swaps a value that is itself a
        // key for its mapped value, so employment=fulltime is sent as contracttype=f.
        queryParamNames.put("query", "keywords");
        queryParamNames.put("location", "location");
        queryParamNames.put("orderby", "sort");
        queryParamNames.put("employment", "contracttype");
        queryParamNames.put("permanent", "p");
        queryParamNames.put("contract", "c");
        queryParamNames.put("temporary", "t");
        queryParamNames.put("internship", "i");
        queryParamNames.put("volunteer", "v");
        queryParamNames.put("fulltime", "f");
        // "permanent" and "parttime" both map to "p". buildUrl moves contracttype=p into
        // contractperiod for parttime alone.
        queryParamNames.put("parttime", "p");
        queryParamNames.put("date", "date");
        queryParamNames.put("orderby_salary", "salary");
        queryParamNames.put("relevance", "relevance");

    }

    @Override
    public final String buildUrl(String charset, Map params) {
        // Whatever charset the caller passes, parameters are encoded as UTF-8.
        charset = "UTF-8";
        StringBuilder builder = new StringBuilder(super.buildUrl(charset, params));
        String pageStr = (String) params.get("position");
        int page = parsePage(pageStr);
        // Pages count from 1. With pageSize 10, position 25 gives page 3.
        builder.append("&page=").append(page).append("&pagesize=").append(pageSize);
        String raw = builder.toString();
        // Full time is sent as a contract period rather than a contract type, so the
        // contracttype=f produced by the map is renamed.
        raw = raw.replace("contracttype=f", "contractperiod=f");
        if ("parttime".equals(params.get("employment"))) {
            raw = raw.replace("contracttype=p", "contractperiod=p");
        }
        // The location value runs up to the next "&". One always follows it, because the page
        // parameter is appended after the parent's parameters.
        String location = TextUtils.between(raw, "location=", "&");
        if (location != null) {
            int i = location.indexOf(",");
            if (i < 0) {
                i = location.indexOf("%2C");
            }

            // Only the part before the first comma, raw or URL-encoded as %2C, is kept, so
            // location=Paris%2C+France becomes location=Paris. A comma at index 0 leaves the value
            // whole.
            if (i > 0) {
                raw = raw.replace("location=" + location, "location=" + location.substring(0, i));
            }
        }

        return raw;
    }

    @Override
    public final String requestWithHeaders(Map params) {
        String url = this.buildUrl("UTF-8", params);
        // Sent as a POST with the shared headers, while the search parameters travel in the URL
        // itself.
        return HttpClient.shared.post(url, headers);
    }

    @Override
    public final HashMap getParamMap() {
        return queryParamNames;
    }

    @Override
    public final JobItem enrichItem(JobItem job) {
        // Locations joined by " - " are split into loc1, loc2 and so on, so "A - B" gives loc1=A
        // and loc2=B. A missing location gives none.
        String[] locations = job.get("location") == null ? new String[0] : job.get("location").split(" - ");
        int i = 1;
        for (String loc : locations) {
            job.put("loc" + i, loc);
            ++i;
        }

        // The view is tracked before the detail page is fetched, so it is logged even when that
        // fetch fails.
        Analytics.tracker.track(job, null);
        String url = job.get("original_url");
        String response = HttpClient.shared.get(url, null);
        if (response == null) {
            return job;
        } else {
            // Only the text of the first script marked type="application/ld+json" is handed to
            // applyLdJson. A page without that block passes null.
            JsonFields.applyLdJson(job, TextUtils.between(response, " type=\"application/ld+json\">", "</script>"));
            return job;
        }
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        JobPage jobPage = super.fetchJobs(params);
        // The parent's page is cut to at most six items, starting at the position's offset inside
        // its site page. A null page stays null.
        return jobPage != null ? jobPage.slice(parseOffset((String) params.get("position")), 6) : null;
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        putJsonValue(job, json, "location", "locations");
        job.put("title", JsonFields.extract("title", json));
        // extractInto stores the company and returns the date text, which is "" when missing, so
        // age is set only when a date exists. Text that does not match dateFormat is kept as it
        // was given.
        String value = StringUtil.extractInto(json, "company", job, "company", "date");
        if (!value.isEmpty()) {
            job.put("age", TextUtils.parseDate(value, dateFormat));
        }

        // The result's url serves as both the original link and the apply link.
        value = json.optString("url");
        if (!value.isEmpty()) {
            job.put("original_url", value);
            job.put("apply", value);
        }

        // The url is stored under original_url again and the description is returned. html_desc
        // gets the description even when it is empty, while overview gets a tag-free form only
        // when there is text.
        value = StringUtil.extractInto(json, "url", job, "original_url", "description");
        job.put("html_desc", value);
        if (!value.isEmpty()) {
            job.put("overview", TextUtils.clean(value));
        }

        job.put("salary", JsonFields.extract("salary", json));
        return job;
    }

    public CareerjetSource(int format) {
        super(format);
    }

}
