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

import util.TextUtils;

import org.w3c.dom.Element;

/**
 * We Work Remotely's RSS feed of one category: "[cat]" in the URL is the chosen category's code.
 */
public final class WeWorkRemotelySource extends ParsedJobSource
{
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

	/** The feed has no search parameters: the category is part of its path. */
	public static final HashMap<String,String> paramNames = new HashMap<>();

	public static final String defaultCategory = "remote-programming-jobs";

	public WeWorkRemotelySource(int pageCount)
	{
		super(pageCount);
	}

	@Override
	public final void loadOptions()
	{
		ArrayList<String> categories = StringUtil.listOf("remote-programming-jobs/Programming", "remote-design-jobs/Design",
			"remote-devops-sysadmin-jobs/DevOps and Sysadmin", "remote-management-and-finance-jobs/Management and Finance");
		StringUtil.addAll(categories, "remote-product-jobs/Product", "remote-customer-support-jobs/Customer Support",
			"remote-sales-and-marketing-jobs/Sales and Marketing", "all-other-remote-jobs/All Other");

		options = categories.toArray(new String[categories.size()]);

		codeMap.clear();
		for (String item : categories) {
			String[] chunks = item.split("/");
			codeMap.put(chunks[0], chunks[1]);
		}
	}

	@Override
	public final String buildUrl(String charset, Map<String,String> query)
	{
		String category = query.get("location_id");
		return url.replace("[cat]", category == null || category.isEmpty() ? defaultCategory : category);
	}

	@Override
	public final HashMap<String,String> getParamMap()
	{
		return paramNames;
	}

	/**
	 * The feed holds the whole list: returns the part that starts at the requested position.
	 */
	@Override
	public final JobPage fetchJobs(Map<String,String> query)
	{
		// The whole feed comes at once: the part that starts at the requested position.
		JobPage page = super.fetchJobs(query);
		return page == null ? null : page.slice(parseOffset(query.get("position")), pageCount);
	}

	@Override
	public final JobItem parseXmlJob(JobItem jobItem, Element elem)
	{
		// The title reads "Company: Job title".
		String title = TextUtils.childText(elem, "title");
		int n = title == null ? -1 : title.indexOf(": ");
		if (n > 0) {
			jobItem.put("company", title.substring(0, n));
			title = title.substring(n + 2);
		}
		jobItem.put("title", title);

		putXmlValue(jobItem, elem, "jobkey", "guid");
		putXmlValue(jobItem, elem, "original_url", "link");
		putXmlValue(jobItem, elem, "location", "region");
		putXmlValue(jobItem, elem, "employment", "type");
		putXmlValue(jobItem, elem, "tags", "category");
		putMediaUrl(jobItem, elem, "image");

		String desc = TextUtils.childText(elem, "description");
		jobItem.put("html_desc", desc);
		jobItem.put("overview", TextUtils.clean(desc));

		jobItem.put("age", TextUtils.parseDate(TextUtils.childText(elem, "pubDate"), dateFormat));

		return jobItem;
	}
}
