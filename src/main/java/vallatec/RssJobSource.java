/*
 * Adapts a keyword-and-location RSS job feed. The base class fetches and parses the feed and calls
 * parseXmlJob for each item, and fetchJobs slices the result to one page from the requested
 * position. Each parsed item has its location split out of the title, and enrichItem reports it to
 * analytics without a country code.
 */
package vallatec;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.jobs.sites.ParsedJobSource;

import model.JobItem;
import model.JobPage;

import util.Analytics;
import util.TextUtils;

import org.w3c.dom.Element;

public final class RssJobSource extends ParsedJobSource
{
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

	public static final HashMap<String,String> paramNames = new HashMap<>();

	static
	{
		paramNames.put("query", "k");
		paramNames.put("location", "l");
		paramNames.put("radius", "r");
		paramNames.put("age", "dp");
	}

	public RssJobSource(int format)
	{
		super(format);
	}

	@Override
	public final HashMap<String,String> getParamMap()
	{
		return paramNames;
	}

	@Override
	public final JobItem enrichItem(JobItem jobItem)
	{
		Analytics.tracker.track(jobItem, null);

		return jobItem;
	}

	/**
	 * Returns the part of the parsed results that starts at the requested position.
	 */
	@Override
	public final JobPage fetchJobs(Map<String,String> query)
	{
		JobPage page = super.fetchJobs(query);
		if (page == null) {
			return null;
		}

		// parseOffset gives the item offset, and slice keeps at most pageCount items from there.
		int offset = parseOffset(query.get("position"));

		return page.slice(offset, pageCount);
	}

	@Override
	public final JobItem parseXmlJob(JobItem jobItem, Element elem)
	{
		String title = TextUtils.childText(elem, "title");

		// An item without a title is returned with no fields set.
		if (title == null || title.isEmpty()) {
			return jobItem;
		}

		// The part after the last " - " is the location
		String location;
		int n = title.lastIndexOf(" - ");
		// For "Cook - Austin, TX", n is 4, so location becomes "Austin, TX" and title "Cook". A
		// separator at index 0, or none at all, leaves location null.
		if (n > 0) {
			location = title.substring(n + 3);
			title = title.substring(0, n);
		} else {
			location = null;
		}
		jobItem.put("title", title);
		jobItem.put("location", location);

		String url = TextUtils.childText(elem, "link");
		if (url != null) {
			// Feed links are rewritten to https.
			url = url.replace("http://", "https://");
		}
		jobItem.put("original_url", url);

		putXmlValue(jobItem, elem, "overview", "description");
		putXmlValue(jobItem, elem, "html_desc", "description");

		String pub = TextUtils.childText(elem, "pubDate");
		jobItem.put("age", TextUtils.parseDate(pub, dateFormat));

		return jobItem;
	}
}
