package app.jobs;

import boards.JobBoard;
import helpers.StringUtil;
import model.JobItem;
import model.JobPage;
import util.Analytics;
import util.HttpClient;
import util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Scrapes the LinkedIn jobs search page. The results of one request are
 * sliced into the page that was asked for.
 */
public final class LinkedInJobs extends JobBoard {

    /** The last job count parsed from a results page. */
    public int jobCount;

    /**
     * Maps filter keys to query parameter names. The employment values map to the single-letter
     * codes sent under f_JT.
     */
    public static final HashMap paramNames = new HashMap();
    static {
        paramNames.put("query", "keywords");
        paramNames.put("location", "location");
        paramNames.put("radius", "distance");
        paramNames.put("employment", "f_JT");
        paramNames.put("fulltime", "F");
        paramNames.put("internship", "I");
        paramNames.put("contract", "C");
        paramNames.put("parttime", "P");
        paramNames.put("temporary", "T");
        paramNames.put("volunteer", "V");
    }

    @Override
    public final HashMap getParamMap() { return paramNames; }

    /**
     * Page 1 is requested from the fixed search URL and every other page from url. The filters
     * follow the separator, and pages after the first also add a start offset.
     */
    @Override
    public final String buildUrl(String encoding, Map filters)
    {
        // If the base URL already had a query string then we should
        // append ours using "&". Otherwise we start one with "?". The
        // fixed URL of page 1 has a query string, so it always takes "&".
        final char separator;
        if (url.contains("?"))
        {
            separator = '&';
        }
        else
        {
            separator = '?';
        }

        final String posStr = (String)filters.get("position");
        final int page = parsePage(posStr);

        // The first page is requested from a fixed search URL instead of
        // the base URL.
        StringBuffer buf = new StringBuffer();
        if (page == 1)
        {
            buf.append("https://www.linkedin.com/jobs/search");
            buf.append("?geoId=&trk=public_jobs_jobs-search-bar_search-submit");
            buf.append("&redirect=false&position=1&pageNum=0");
        }
        else
        {
            buf.append(url);
        }
        buf.append(page == 1 ? '&' : separator);
        buf.append(encodeParams("UTF-8", filters));

        // Skip the results of the pages before this one.
        final int offset = (page - 1) * this.pageSize;
        // For example, position 3 with a pageSize of 25 gives start=50. Page 1 gives 0, so no
        // start is sent.
        if (offset > 1)
        {
            buf.append("&start=");
            buf.append(offset);
        }

        return buf.toString();
    }

    /**
     * The same item is returned in every case. An item without detail_url comes back untouched,
     * and only a non-empty detail page fills the item in and gets it tracked.
     */
    @Override
    public final JobItem enrichItem (JobItem item)
    {
        // Make sure we have a URL for this job.
        final String url = item.get("detail_url");
        if (url == null) return item;

        // Fetch the page at that URL. If it has content, record it.
        // On any failure, silently ignore the error!
        final String html = HttpClient.shared.fetch(url, null);
        if (html != null && ! html.isEmpty())
        {
            // Fill in the item from the detail page.
            applyDetail(item, html);

            Analytics.tracker.track(item, null);
        }

        // In either case (success or failure) keep the item and
        // move along to the next item.
        return item;
    }

    /**
     * Returns null when the fetch fails or the job count ends up 0. Otherwise the page reports the
     * parsed total, but its items are at most pageCount results taken from this one response,
     * starting at the position's offset.
     */
    @Override
    public final JobPage fetchJobs(Map filters)
    {
        // Make a request. On any failure, silently give up!
        final String encoding = "UTF-8";
        String url = buildUrl(encoding, filters);
        String html = HttpClient.shared.fetch(url, null);
        if (html == null) return null;

        // Each result has a title marked "__title".
        // A section "_results-list" contains the results.
        // The total number of results is found in "__job-count".

        // Grab the job count if we can. On failure, reuse our last
        // known count.
        final String markerCount = "__job-count\">";
        // jobCount keeps its value between calls, so a page without the marker reuses the last
        // count. Before any count has been parsed it is 0, and this call returns null.
        String tmp = TextUtils.between(html, markerCount, "<");
        if (tmp != null)
        {
            // clean up separators like "," and "+"
            tmp = tmp.replace(".", "");
            tmp = tmp.replace(",", "");
            tmp = tmp.replace("+", "");

            // Parse as an integer.
            try
            {
                this.jobCount = Integer.parseInt(tmp);
            }
            catch (NumberFormatException nfe)
            {
                // An unparsable count is stored as 0. That makes this call return null, and later
                // pages without the marker reuse the 0.
                this.jobCount = 0;
            }
        }
        int count = this.jobCount;
        if (count == 0) return null;

        // Grab the section or default to all of it.
        String section = html;
        final String markerSecStart = "_results-list\">";
        final String markerSecEnd   = "</ul>";
        tmp = TextUtils.between(html, markerSecStart, markerSecEnd);
        // Without the list marker the whole page is split. Pieces outside the list are then kept
        // only if they carry both a title and an href.
        if (tmp != null) section = tmp;

        // Split the page into pieces and collect results.
        final ArrayList buffer = new ArrayList();
        final String[] pieces = section.split("</li>");
        for (String piece : pieces)
        {
            JobItem item = null;
            if (piece == null) continue;

            // The detail_url. This is in an attribute called "href". We
            // make sure this is followed by a title. We use the same
            // URL for both our detail and original URLs.
            final String markerTitleStart = "__title\">";
            final String markerTitleEnd   = "<";
            String title = TextUtils.clean(
                TextUtils.between(piece, markerTitleStart, markerTitleEnd));
            // A result needs both a title and an href. The title also serves as the overview.
            if (title == null) continue;
            final String markerHrefStart = "href=\"";
            final String markerHrefEnd   = "\"";
            String detailUrl = TextUtils.between(
                piece, markerHrefStart, markerHrefEnd);
            if (detailUrl != null)
            {
                item = new JobItem();
                item.put("detail_url", detailUrl);
                item.put("original_url", detailUrl);
                item.put("title", title);
                item.put("overview", title);
            }
            if (item == null) continue;

            // The thumbnail and image.
            final String markerThumbStart = "data-delayed-url=\"";
            final String markerThumbEnd   = "\"";
            final String thumb = TextUtils.between(
                piece, markerThumbStart, markerThumbEnd);
            if (thumb != null)
            {
                // The attribute holds the URL HTML-escaped, and undoing &amp; restores its query
                // separators.
                String fixed = thumb.replace("&amp;", "&");
                item.put("thumbnail", fixed);
                item.put("image", fixed);
            }

            // The hiring "company" appears in an alt-text attribute.
            final String markerCompStart = "alt=\"";
            final String markerCompEnd   = "\"";
            final String encCompany = TextUtils.between(
                piece, markerCompStart, markerCompEnd);
            final String company = TextUtils.unescape(encCompany);
            item.put("company", company);

            // Look for the remaining fields. Mark below indicate
            // where they begin. We take the substring between the
            // first mark and the the end mark.
            final String markerLocStart = "__location\">";
            final String markerLocEnd   = "<";
            StringUtil.putBetween
                (piece, markerLocStart, markerLocEnd, item, "location");
            final String markerAgeStart = " datetime=\"";
            final String markerAgeEnd   = "\"";
            StringUtil.putBetween
                (piece, markerAgeStart, markerAgeEnd, item, "age");

            // Add this item to our buffer.
            buffer.add(item);
        }

        // Return a slice of our buffer to represent our "current page".
        // For example, if parseOffset gives 10 and pageCount is 10, buffer items 10 to 19 are
        // returned. Fewer come back if the response held fewer results.
        final int beg = parseOffset(
            (String)filters.get("position"));
        // The page count is the reported total, not the number of items added below.
        final JobPage page = new JobPage(count);
        for (int pos = beg; pos < (beg + this.pageCount) && pos < buffer.size(); ++pos)
        {
            final JobItem item = (JobItem) buffer.get(pos);
            page.items.add(item);
        }
        return page;
    }
}
