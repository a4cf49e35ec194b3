package app.jobs.html;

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
 * Scrapes job board feeds that have proper paging functionality.
 */
public final class PostJobFreeSource extends JobBoard {

    /**
     * Maps filter keys to this feed's query parameter names.
     */
    public static final HashMap paramNames = new HashMap();
    static {
        paramNames.put("query", "q");
        paramNames.put("location", "l");
        paramNames.put("radius", "radius");
    }

    @Override
    public final HashMap getParamMap() { return paramNames; }

    /**
     * Page 1 adds nothing. Page 3 appends &p=3 to the URL built by JobBoard.
     */
    @Override
    public final String buildUrl(String encoding, Map filters)
    {
        // We use paging, so add our page (if we have one).
        final String url = super.buildUrl("UTF-8", filters);
        final StringBuilder buf = new StringBuilder(url);
        final int page = parsePage((String)filters.get("position"));
        if (page > 1)
            { buf.append("&p="); buf.append(page); }
        return buf.toString();
    }

    /**
     * The same item is returned in every case. Only a non-empty detail page adds fields and gets
     * the item tracked.
     */
    @Override
    public final JobItem enrichItem (JobItem item)
    {
        // Make sure we have a detail URL.
        final String url = item.get("detail_url");
        if (url == null) return item;

        // Fetch the page at that URL. If it has content...
        String html = HttpClient.shared.fetch(url, null);
        if (html != null && ! html.isEmpty())
        {
            // Find the stuff we want. Add it to our item.
            String tmp;
            // This replaces any html_desc taken from the listing, and the value may be null if the
            // page lacks the description marker.
            final String markerDescStart = " class=\"normalText\">";
            final String markerDescEnd = "</div>";
            tmp = TextUtils.between(
                html, markerDescStart, markerDescEnd);
            item.put("html_desc", tmp);
            // The first href on the page is taken as the apply link, and it replaces original_url.
            final String markerApplyStart = " href=\"";
            final String markerApplyEnd = "\"";
            String apply = TextUtils.between(
                html, markerApplyStart, markerApplyEnd);
            if (apply != null)
            {
                // Upgrade relative URLs.
                if (! apply.startsWith("http"))
                {
                    // Relative links are resolved against homepage so that the stored link is
                    // absolute.
                    apply = StringUtil.join(this.homepage, apply);
                }
                item.put("apply", apply);
                item.put("original_url", apply);
            }

            Analytics.tracker.track(item, null);
        }

        // In either case (success or failure) keep the item and
        // move along to the next item.
        return item;
    }

    /**
     * Returns null if the fetch fails or the listing section markers are missing. An unparsable
     * total leaves the count at 0, but the page is still returned.
     */
    @Override
    public final JobPage fetchJobs(Map filters)
    {
        // Make a request.
        final String encoding = "UTF-8";
        String url = buildUrl(encoding, filters);
        String html = HttpClient.shared.fetch(url, null);

        if (html != null)
        {
            // This feed has the total number of results.
            int count = 0;
            // The total is read from text like "of <b>250</b>", without its thousands separators, so
            // "1,250" gives 1250.
            String tmp = TextUtils.between(html, " of <b>", "</b>");
            if (tmp != null)
            {
                try
                {
                    count = Integer.parseInt(tmp.replace(",", ""));
                }
                catch (NumberFormatException nfe)
                {
                    // ignore -- we fell back to zero if this happened.
                }
            }

            // Build up listings found in the search page.
            final ArrayList buffer = new ArrayList();
            final String markerStart = "</table>";
            final String markerEnd   = "<span class=\"pager";
            // Listings lie between the end of the table and the pager.
            tmp = TextUtils.between(html, markerStart, markerEnd);
            if (tmp != null)
            {
                // The text before the first marker is also a piece. It is skipped unless it holds
                // an h3 with an href.
                for (String listing : tmp.split("<div class=\"snippetPadding\">"))
                {
                    JobItem item = null;
                    if (listing == null) continue;

                    // The listing has a title...
                    String title = null;
                    final String markerTitleStart = "<h3";
                    final String markerTitleEnd   = "</h3>";
                    String secTitle = TextUtils.between(
                        listing, markerTitleStart, markerTitleEnd);
                    if (secTitle != null)
                    {
                        // ...and a detail URL...
                        String detailUrl = null;
                        final String markerHrefStart = " href=\"";
                        final String markerHrefEnd   = "\"";
                        detailUrl = TextUtils.between(
                            secTitle, markerHrefStart, markerHrefEnd);
                        if (detailUrl != null)
                        {
                            // Upgrade relative URLs.
                            if (! detailUrl.startsWith("http"))
                            {
                                detailUrl = StringUtil.join
                                    (this.homepage, detailUrl);
                            }

                            // So far so good.
                            title = TextUtils.clean(secTitle.substring(secTitle.indexOf('>') + 1));
                        }
                        // title is only set once a detail URL was found, so every item built here
                        // has a detail_url.
                        if (title != null)
                        {
                            item = new JobItem();
                            item.put("detail_url", detailUrl);
                            item.put("original_url", detailUrl);
                            item.put("title", title.trim());
                        }
                    }
                    if (item == null) continue;

                    // We may have a company.
                    final String markerCompStart = "colorCompany\">";
                    final String markerCompEnd   = "</span>";
                    tmp = TextUtils.between(
                        listing, markerCompStart, markerCompEnd);
                    // The company and location are stored as found, which may be null.
                    item.put("company", tmp);

                    // We may have a location.
                    final String markerLocStart = "colorLocation\">";
                    final String markerLocEnd   = "</span>";
                    tmp = TextUtils.between(
                        listing, markerLocStart, markerLocEnd);
                    item.put("location", tmp);

                    // The listing may have an overview. (If so, add both
                    // raw and unescaped forms to the listing.)
                    final String markerOverStart = "<br />";
                    final String markerOverEnd   = "- <span";
                    tmp = TextUtils.between(
                        listing, markerOverStart, markerOverEnd);
                    if (tmp != null)
                    {
                        // The overview gets the unescaped text, while html_desc keeps the raw
                        // markup.
                        item.put("overview", TextUtils.unescape(tmp));
                        item.put("html_desc", tmp);
                    }

                    // The listing may have a date.
                    final String markerAgeStart = "colorDate\">";
                    final String markerAgeEnd   = "</span>";
                    tmp = TextUtils.between(
                        listing, markerAgeStart, markerAgeEnd);
                    if (tmp != null)
                    {
                        // Keeps the text after the last ", ", so "a, b, c" gives an age of "c". A
                        // value with no comma, or one that starts with ", ", sets no age.
                        final int lastComma = tmp.lastIndexOf(", ");
                        if (lastComma > 0)
                        {
                            item.put("age", tmp.substring(lastComma + 2));
                        }
                    }

                    // Add this processed listing to our buffer.
                    buffer.add(item);
                }

                // Return a slice of our buffer to represent our "current page".
                final int beg = parseOffset(
                    (String)filters.get("position"));
                // The slice works as in other boards: the page holds up to pageCount items
                // starting at the position's offset, while reporting the full total.
                final JobPage page = new JobPage(count);
                for (int pos = beg; pos < (beg + this.pageCount) && pos < buffer.size(); ++pos)
                {
                    final JobItem item = (JobItem) buffer.get(pos);
                    page.items.add(item);
                }
                return page;
            }
        }

        return null;
    }
}
