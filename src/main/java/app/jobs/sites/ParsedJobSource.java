/*
 * Turns a site's search reply into a JobPage. fetchJobs gets the body from requestWithHeaders,
 * which subclasses override to POST or to cut out embedded JSON, then parses it as XML when format
 * is 1 and as JSON otherwise, handing each entry to parseXmlJob or parseJob. The JSON path is
 * steered by rootNode, itemsNode and totalNode, set by subclasses. Entries without a title are
 * dropped, and a missing body, unparsed XML, or any JSON, cast or number error yields null.
 */
package app.jobs.sites;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import boards.JobBoard;
import model.JobItem;
import model.JobPage;
import util.Analytics;
import util.HttpClient;
import util.JsonFields;
import util.TextUtils;

/**
 * A site whose search answers JSON (format 0) or RSS/XML (format 1), read item by item.
 */
public abstract class ParsedJobSource extends JobBoard {
    /**
     * Only 1 selects XML; every other value is read as JSON.
     */
    public final int format;

    public ParsedJobSource(int format) {
        this.format = format;
    }

    /** The request headers sent when sendHeaders is set. */
    public Map<String, String> siteHeaders() {
        return null;
    }

    public String requestWithHeaders(Map<String, String> params) {
        return HttpClient.shared.get(buildUrl("UTF-8", params), sendHeaders ? siteHeaders() : null);
    }

    @Override
    public JobPage fetchJobs(Map<String, String> params) {
        String body = requestWithHeaders(params);
        if (body == null) {
            return null;
        }
        JobPage page;
        try {
            if (format == 1) {
                Element root = HttpClient.parseXml(body.trim());
                if (root == null) {
                    return null;
                }
                // Without itemsNode the RSS item elements are taken.
                NodeList nodes = root.getElementsByTagName(itemsNode == null ? "item" : itemsNode);
                page = new JobPage(0);
                for (int i = 0; i < nodes.getLength(); i++) {
                    add(page, parseXmlJob(new JobItem(), (Element) nodes.item(i)));
                }
                // The XML path reads no site total, so the total is the number of entries kept.
                page.total = page.items.size();
                return page;
            }
            Object json = new JSONTokener(body).nextValue();
            JSONArray items;
            String total = null;
            if (json instanceof JSONObject) {
                JSONObject root = (JSONObject) json;
                if (rootNode != null) {
                    // Walks the dotted path one object at a time, so props.pageProps reads props,
                    // then pageProps inside it; a missing key throws and the page is null.
                    for (String key : rootNode.split("\\.")) {
                        root = root.getJSONObject(key);
                    }
                }
                items = itemsNode == null ? new JSONArray() : root.getJSONArray(itemsNode);
                total = totalNode == null ? null : JsonFields.extract(totalNode, root);
            } else {
                // A top-level array is the entry list itself with no total; a top-level string or
                // number fails this cast and ends in null.
                items = (JSONArray) json;
            }
            page = new JobPage(0);
            for (int i = 0; i < items.length(); i++) {
                add(page, parseJob(new JobItem(), items.getJSONObject(i)));
            }
            // Without the site's total, the total is the number of items kept.
            page.total = total == null ? page.items.size() : Integer.parseInt(total);
            return page;
        } catch (JSONException | ClassCastException | NumberFormatException e) {
            return null;
        }
    }

    private static void add(JobPage page, JobItem item) {
        // An entry counts only with a title; dropped entries still count in a total read from the
        // reply.
        if (item != null && item.get("title") != null) {
            page.add(item);
        }
    }

    /** Fills the job in from the JobPosting of its detail_url page, for a list without descriptions. */
    public JobItem enrichFromDetailPage(JobItem job, String country) {
        String html = HttpClient.shared.fetch(job.get("detail_url"), null);
        if (html != null) {
            JobBoard.applyDetail(job, html);
            // The job is tracked only when the detail page was fetched.
            Analytics.tracker.track(job, country);
        }
        return job;
    }

    public JobItem parseJob(JobItem item, JSONObject json) throws JSONException {
        return item;
    }

    public JobItem parseXmlJob(JobItem item, Element element) {
        return item;
    }

    public void putJsonValue(JobItem item, JSONObject json, String key, String path) {
        item.put(key, JsonFields.extract(path, json));
    }

    /** The date part (yyyy-MM-dd) of the value at path, as the age. */
    public void putJsonDate(JobItem item, JSONObject json, String path) {
        String date = JsonFields.extract(path, json);
        // A longer timestamp keeps its first ten characters; ten or fewer, or null, are stored as
        // they are.
        item.put("age", date != null && date.length() > 10 ? date.substring(0, 10) : date);
    }

    /** The value at path as html_desc, and as plain text as overview. */
    public void putJsonDescription(JobItem item, JSONObject json, String path) {
        String description = JsonFields.extract(path, json);
        item.put("html_desc", description);
        item.put("overview", TextUtils.clean(description));
    }

    public void putXmlValue(JobItem item, Element element, String key, String tag) {
        item.put(key, TextUtils.childText(element, tag));
    }

    /** The url of the item's media:content, enclosure or image. */
    public void putMediaUrl(JobItem item, Element element, String key) {
        // media:content wins over enclosure; only the first match's url attribute is used, and the
        // image element's url child is tried only when neither exists. With none, the key is left
        // unset.
        NodeList media = element.getElementsByTagName("media:content");
        if (media.getLength() == 0) {
            media = element.getElementsByTagName("enclosure");
        }
        if (media.getLength() > 0) {
            item.put(key, ((Element) media.item(0)).getAttribute("url"));
        } else {
            NodeList image = element.getElementsByTagName("image");
            if (image.getLength() > 0) {
                item.put(key, TextUtils.childText((Element) image.item(0), "url"));
            }
        }
    }
}
