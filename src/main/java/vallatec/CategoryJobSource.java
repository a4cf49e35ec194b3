/*
 * Adapts a category-filtered job feed to the shared parsed-source flow. The base class fetches and
 * parses the XML feed and calls parseXmlJob for each item. fetchJobs here then cuts the resulting
 * page down to one screen, starting at the requested position. loadOptions builds the category
 * choices and the code-to-label map, getParamMap supplies the static table that renames query keys
 * and employment values, and enrichItem only reports each item to analytics.
 */
package vallatec;

import helpers.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.jobs.sites.ParsedJobSource;

import model.JobItem;
import model.JobPage;

import util.Analytics;
import util.TextUtils;

import org.w3c.dom.Element;

public final class CategoryJobSource extends ParsedJobSource
{
	/**
	 * One shared static formatter turns each item's pubDate text into the age field through
	 * TextUtils.parseDate.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

	/**
	 * Holds two kinds of renames: generic query keys (query, location_id, employment) to the
	 * feed's parameter names, and employment types to the feed's values. freelance expands to two
	 * types joined by a comma.
	 */
	public static final HashMap<String,String> paramNames = new HashMap<>();

	static
	{
		paramNames.put("query", "search_keywords");
		paramNames.put("location_id", "job_categories");
		paramNames.put("employment", "job_types");

		paramNames.put("fulltime", "full-time");
		paramNames.put("parttime", "part-time");
		paramNames.put("internship", "internship");
		paramNames.put("contract", "contract");
		paramNames.put("freelance", "freelance,contract");
	}

	public CategoryJobSource(int format)
	{
		super(format);
	}

	@Override
	public final void loadOptions()
	{
		ArrayList<String> categories = StringUtil.listOf("/     ", "designer/Design", "developer/Development", "devops/DevOps", "marketing/Marketing");
		StringUtil.addAll(categories, "project-mgmt/Project Management", "sales/Sales", "support/Support", "various/Various");
		categories.add("writing/Writing");

		// The first entry splits into an empty code and a label of spaces, so the list starts with
		// a choice that carries no category code.
		options = categories.toArray(new String[categories.size()]);

		// Each entry is "code/label"
		Map<String,String> optionMap = this.codeMap;
		// Clearing first keeps codes from an earlier load out of the map.
		optionMap.clear();
		for (String item : categories) {
			String[] chunks = item.split("/");
			optionMap.put(chunks[0], chunks[1]);
		}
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

		// parseOffset turns the position parameter into an item offset, and slice keeps at most
		// pageCount items from there.
		int offset = parseOffset(query.get("position"));

		return page.slice(offset, pageCount);
	}

	@Override
	public final JobItem parseXmlJob(JobItem jobItem, Element elem)
	{
		String title = TextUtils.childText(elem, "title");

		// An item without a title is returned with none of the other fields filled in.
		if (title == null || title.isEmpty()) {
			return jobItem;
		}

		jobItem.put("title", title.trim());

		putXmlValue(jobItem, elem, "original_url", "link");

		String pub = TextUtils.childText(elem, "pubDate");
		if (pub != null) {
			jobItem.put("age", TextUtils.parseDate(pub, dateFormat));
		}

		String desc = TextUtils.childText(elem, "description");
		if (desc != null) {
			// overview gets the cleaned text, while html_desc keeps the original markup.
			jobItem.put("overview", TextUtils.clean(desc));
			jobItem.put("html_desc", desc);
		}

		String content = TextUtils.childText(elem, "content:encoded");
		jobItem.put("html_desc", content);

		putXmlValue(jobItem, elem, "jobkey", "post-id");

		putXmlValue(jobItem, elem, "employment", "job_listing:job_type");
		putXmlValue(jobItem, elem, "location", "job_listing:location");
		putXmlValue(jobItem, elem, "company", "job_listing:company");

		return jobItem;
	}
}
