/*
 * Scrapes one site results page per request into a JobPage window. buildUrl adds a page parameter
 * after the base encoding. fetchJobs reads the total count, then turns each list block into a
 * JobItem. A block needs a title and link; company, location, description and age are filled when
 * found. The returned items are pageSize of them from the position's offset. enrichItem adds the
 * apply link and description from the detail page.
 */
package app.jobs;

import model.JobItem;
import model.JobPage;
import util.Analytics;
import util.HttpClient;
import util.TextUtils;
import boards.JobBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class JobListSource extends JobBoard
{
	public static final HashMap PARAM_ALIASES = new HashMap();
	static {
		final HashMap m = PARAM_ALIASES;
		m.put("query", "k");
		m.put("location", "l");
		m.put("radius", "r");
	}
	
	@Override
	public String buildUrl(final String encoding, final Map params)
	{
		final StringBuilder b = new StringBuilder(
				super.buildUrl("UTF-8", params));
		// Page 1 adds no parameter; later pages append "&page=N".
		final int page = parsePage((String) params.get("position"));
		if(page > 1)
			b.append("&page=").append(page);
		return b.toString();
	}

	@Override
	public HashMap getParamMap()
	{
		return PARAM_ALIASES;
	}
	
	@Override
	public JobItem enrichItem(final JobItem item)
	{
		final String detail_url = item.get("detail_url");
		if(detail_url != null)
		{
			final String html = HttpClient.shared.fetch(detail_url, null);
			if(html != null && !html.isEmpty())
			{
				// apply takes the href of the first "<a href=" on the detail page.
				item.put("apply", TextUtils.between(html,
					"<a href=\"", "\""));
				item.put("html_desc", TextUtils.between(html,
					"<dd class=\"description\">", "</dd>"));
				Analytics.tracker.track(item, null);
			}
		}
		return item;
	}

	@Override
	public JobPage fetchJobs(final Map params)
	{
		final String url = buildUrl("UTF-8", params);
		final String html = HttpClient.shared.fetch(url, null);
		// A failed or empty fetch gives null rather than an empty page.
		if(html == null || html.isEmpty())
			return null;
		// The count is the text after "<h3>" up to a space, with commas removed, so "1,234 jobs"
		// gives 1234. Text that doesn't parse leaves 0.
		final String resultsStr = TextUtils.between(html, "<h3>", " ");
		int results = 0;
		if(resultsStr != null)
			try {
				results = Integer.parseInt(
					resultsStr.replace(",", "").trim());
			}
			catch(final NumberFormatException nfe) {
			}

		final ArrayList items = new ArrayList();
		{
			final String section = TextUtils.between(html, "<ul class=\"job_results\">",
					"</ul>");
			// A page without the job_results list returns null.
			if(section == null)
				return null;
			final String[] blocks = section.split("</li>");
			for(final String block: blocks)
			{
				if(block == null)
					continue;
				JobItem item = null;
				// A block without a title attribute or href produces no item.
				do {
					final String store = TextUtils.clean(TextUtils.between(
						block, " title=\"", "\""));
					if(store == null)
						break;
					final String id = TextUtils.between(block, "href=\"", "\"");
					if(id == null)
						break;
					item = new JobItem();
					item.put("title", store);
					item.put("detail_url", id);
					item.put("original_url", id);
				}
				while(false);
				if(item != null)
				{
					// Each optional field group sits in its own do/while(false), so one missing
					// group doesn't stop the others.
					do {
						final String store = TextUtils.between(block,
							"<dd id", "</dd>");
						if(store == null)
							break;
						// The company is the first text after the dd tag closes. The location is
						// what sits in "<span>(...)".
						item.put("company",
							TextUtils.between(store, ">", "<"));
						item.put("location",
							TextUtils.between(store, "<span>(", ")"));
					} while(false);
					do {
						final String store = TextUtils.between(block,
							"<dd class=\"description\">", "</dd>");
						if(store == null)
							break;
						final String s = TextUtils.clean(store);
						item.put("overview", s);
						item.put("html_desc", s);
					} while(false);
					do {
						final String store = TextUtils.between(block,
							"<div class=\"source\"", "</div>");
						if(store == null)
							break;
						item.put("age",
							TextUtils.between(store, "(", ")"));
					} while(false);
				}
				if(item != null)
					items.add(item);
			}
		}
		// offset indexes into this site page's items. With offset 5, pageSize 10 and 12 items,
		// indices 5 to 11 are copied, giving 7 items.
		final int offset = parseOffset((String) params.get("position"));
		// The page total comes from the count header, not from how many items were parsed.
		final JobPage page = new JobPage(results);
		for(int index=offset; index < offset+pageSize && index < items.size(); ++index)
		{
			final JobItem item = (JobItem) items.get(index);
			page.items.add(item);
		}
		return page;
	}
}
