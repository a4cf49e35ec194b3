package boards;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import model.JobItem;
import model.JobPage;
import util.JsonFields;
import util.TextUtils;

/**
 * Base class of all job sites: one configured instance per registry entry.
 */
public abstract class JobBoard {
    /** Set by the registry before it builds its sites: only the US entries are made. */
    public static boolean usOnly;
    public static final int[] defaultFeatures = {1};
    public static final int[] defaultExtraFeatures = {2};

    public String name;
    public String url;
    public String homepage;
    public String countries;
    public String detailUrlTemplate;
    public String sourceName;
    public int logoIcon;
    public int flagIcon;
    /** Results shown per app page. */
    public int pageCount = 10;
    /** The site's own page size. */
    public int pageSize = 10;
    public int typeCode;
    public int pageMode;
    public int offset;
    public int ageLimit;
    public int[] features;
    public int[] extraFeatures;
    public String rootNode;
    public String totalNode;
    public String itemsNode;
    public boolean sendHeaders;
    /** The site's choices as "code/label", filled by loadOptions. */
    public String[] options;
    public final Map<String, String> codeMap = new HashMap<>();

    /** Generic search key or value to this site's parameter name or value. */
    public abstract HashMap<String, String> getParamMap();

    /** Searches one page: params are the generic keys (query, location, ..., position). */
    public abstract JobPage fetchJobs(Map<String, String> params);

    public JobItem enrichItem(JobItem item) {
        return item;
    }

    public void loadOptions() {
    }

    public String buildUrl(String encoding, Map<String, String> params) {
        return url + (url.contains("?") ? "&" : "?") + encodeParams(encoding, params);
    }

    public String encodeParams(String encoding, Map<String, String> params) {
        HashMap<String, String> names = getParamMap();
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String name = names.get(param.getKey());
            String value = param.getValue();
            if (name == null || value == null) {
                continue;
            }
            if (b.length() > 0) {
                b.append('&');
            }
            // What and where are sent URL-encoded as typed; an option's code (location_id) goes as it stands, in the
            // site's URL form; other values that are keys of the map go as their mapped value, the rest URL-encoded.
            boolean typed = param.getKey().equals("query") || param.getKey().equals("location");
            b.append(name).append('=').append(param.getKey().equals("location_id") ? value : !typed && names.containsKey(value) ? names.get(value)
                    : URLEncoder.encode(value, Charset.forName(encoding)));
        }
        return b.toString();
    }

    /** The site page (from 1) that holds the result at position. */
    public int parsePage(String position) {
        return toInt(position) / pageSize + 1;
    }

    /** The index of the result at position inside its site page. */
    public int parseOffset(String position) {
        return toInt(position) % pageSize;
    }

    private static int toInt(String position) {
        return position == null || position.isEmpty() ? 0 : Integer.parseInt(position);
    }

    /** Fills the item from the detail page's ld+json JobPosting block. */
    public static void applyDetail(JobItem item, String html) {
        for (String block : html.split("application/ld\\+json")) {
            String json = TextUtils.between(block, ">", "</script>");
            if (json != null && json.contains("JobPosting")) {
                JsonFields.applyLdJson(item, json);
                return;
            }
        }
    }
}
