/*
 * Reads Nexxt job results as XML elements through ParsedJobSource and fills one JobItem per
 * element. The static map turns generic search keys into Nexxt's parameter names and employment
 * choices into numeric position codes. fetchJobs cuts the parsed page down to the requested
 * position. enrichItem later completes an item from the ld+json block of its original_url page,
 * and it logs the view whether or not that succeeds.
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
import util.HttpClient;
import util.JsonFields;
import util.TextUtils;

import org.w3c.dom.Element;

public final class NexxtJobSource extends ParsedJobSource
{
	/**
	 * Matches pubDate text with a day of one or two digits. Locale.ENGLISH keeps weekday and month
	 * names English.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);

	public static final HashMap<String,String> paramNames = new HashMap<>();

	static
	{
		paramNames.put("query", "kwrd");
		paramNames.put("location", "city");
		paramNames.put("radius", "rdus");

		paramNames.put("salary", "slr1");
		paramNames.put("salaryMax", "slr2");
		paramNames.put("age", "rvsd");
		paramNames.put("experience", "exp1");

		// employment takes one of the keys below as its value, and encodeParams sends the mapped
		// code, so employment=parttime becomes pstn=2.
		paramNames.put("employment", "pstn");
		paramNames.put("fulltime", "1");
		paramNames.put("parttime", "2");
		paramNames.put("contract", "3");
		paramNames.put("freelance", "4");
		paramNames.put("internship", "5");
		paramNames.put("temporary", "6");
		paramNames.put("volunteer", "7");
		paramNames.put("partner", "8");
		paramNames.put("telecommute", "9");
	}

	@Override
	public final HashMap<String,String> getParamMap()
	{
		return paramNames;
	}

	@Override
	public final JobItem enrichItem(JobItem jobItem)
	{
		String url = jobItem.get("original_url");

		// Without an original_url there is nothing to fetch, but the view is still tracked below.
		if (url != null) {
			String html = HttpClient.shared.fetch(url, null);

			if (html != null) {
				// Only the text of the ld+json script block is handed to applyLdJson.
				String json = TextUtils.between(html, "<script type=\"application/ld+json\">", "</script>");

				JsonFields.applyLdJson(jobItem, json);
			}
		}

		Analytics.tracker.track(jobItem, null);

		return jobItem;
	}

	public NexxtJobSource(int format)
	{
		super(format);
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

		// This is the offset inside the site page: with pageSize 10, position 23 gives 3, so items
		// 3 to 12 are kept, or fewer when the page is shorter.
		int offset = parseOffset(query.get("position"));

		return page.slice(offset, pageCount);
	}

	@Override
	public final JobItem parseXmlJob(JobItem jobItem, Element elem)
	{
		String title = TextUtils.childText(elem, "title");
		// A missing or empty title returns the item untouched, skipping the link, description and
		// date.
		if (title == null || title.isEmpty()) {
			return jobItem;
		}

		// Title is "title - company - location", the title itself may hold one " - "
		String[] chunks = title.split(" - ");

		// Four or more parts mean the title held its own " - ". For example, "Senior - Java Dev -
		// Acme - Boston" gives title "Senior - Java Dev", company Acme and location Boston, and
		// any parts after the fourth are dropped.
		if (chunks.length > 3) {
			jobItem.put("title", chunks[0] + " - " + chunks[1]);

			jobItem.put("company", chunks[2]);
			jobItem.put("location", chunks[3]);
		} else {
			// With three or fewer parts, each present part fills title, company and location in
			// that order, so a title without " - " sets only the title.
			jobItem.put("title", chunks[0]);

			if (chunks.length > 1) jobItem.put("company", chunks[1]);
			if (chunks.length > 2) jobItem.put("location", chunks[2]);
		}

		putXmlValue(jobItem, elem, "original_url", "link");
		// The same description text feeds both overview and html_desc.
		putXmlValue(jobItem, elem, "overview", "description");
		putXmlValue(jobItem, elem, "html_desc", "description");

		String pub = TextUtils.childText(elem, "pubDate");
		if (pub != null) {
			// The pubDate is parsed as it stands; text that does not parse keeps it with T as a space.
			String age = TextUtils.parseDate(pub, dateFormat);
			// parseDate returns the untrimmed text unchanged on failure, which the equals test
			// detects.
			jobItem.put("age", age.equals(pub) ? pub.replace("T", " ") : age);
		}

		return jobItem;
	}
}
