/*
 * Pulls values out of JSON by dotted path, flattening any arrays it meets into comma-joined text.
 * It uses this to copy a JobPosting into a JobItem. Because JobItem.put ignores null, any field
 * the posting lacks keeps the item's earlier value.
 */
package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;

/**
 * Reads values out of the sites' JSON.
 */
public final class JsonFields {

    /** The value at a dotted path; the values of arrays are joined with ", "; missing gives null. */
    public static String extract(String path, JSONObject json) {
        return value(json, path.split("\\."), 0);
    }

    private static String value(Object node, String[] keys, int i) {
        // An array at any depth is walked with the same key index, so locations.name over
        // [{name:A},{name:B}] gives "A, B". Elements that yield null or empty text are skipped,
        // and an empty result is null.
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            StringBuilder b = new StringBuilder();
            for (int j = 0; j < array.length(); j++) {
                String s = value(array.opt(j), keys, i);
                if (s != null && !s.isEmpty()) {
                    b.append(b.length() > 0 ? ", " : "").append(s);
                }
            }
            return b.length() > 0 ? b.toString() : null;
        }
        if (i == keys.length) {
            // At the end of the path, JSON null counts as missing; numbers and nested objects
            // become their text.
            return node == null || node == JSONObject.NULL ? null : node.toString();
        }
        // A path that goes on past a value that is not an object gives null.
        return node instanceof JSONObject ? value(((JSONObject) node).opt(keys[i]), keys, i + 1) : null;
    }

    /** A JobPosting's fields into the item; null or bad JSON leaves the item as it was. */
    public static void applyLdJson(JobItem item, String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject posting = new JSONObject(json.trim());
            item.put("title", extract("title", posting));
            item.put("company", extract("hiringOrganization.name", posting));
            String location = TextUtils.joinPresent(", ", extract("jobLocation.address.addressLocality", posting),
                    extract("jobLocation.address.addressRegion", posting),
                    extract("jobLocation.address.addressCountry", posting));
            // With no address part at all, the empty join becomes null, so the old location stays.
            item.put("location", location.isEmpty() ? null : location);
            item.put("age", extract("datePosted", posting));
            item.put("employment", extract("employmentType", posting));
            String min = extract("baseSalary.value.minValue", posting);
            String max = extract("baseSalary.value.maxValue", posting);
            // A min of 40000 and a max of 60000 give 40000-60000, a min alone gives 40000, and no
            // min falls back to a single value. The currency, if any, follows after a space.
            String salary = min == null ? extract("baseSalary.value.value", posting)
                    : max == null ? min : min + "-" + max;
            item.put("salary", salary == null ? null : TextUtils.joinPresent(" ", salary, extract("baseSalary.currency", posting)));
            String description = extract("description", posting);
            item.put("html_desc", description);
            item.put("overview", TextUtils.clean(description));
        } catch (JSONException e) {
            // not JSON: the item stays as it was
        }
    }
}
