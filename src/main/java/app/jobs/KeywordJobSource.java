package app.jobs;

import helpers.StringUtil;
import model.JobItem;
import model.JobPage;
import util.Analytics;
import util.HttpClient;
import util.TextUtils;
import boards.JobBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class KeywordJobSource extends JobBoard
{
	/**
	 * Maps generic search keys to this site's parameter names and employment values, returned by
	 * getParamMap.
	 */
	public static final HashMap PARAM_KEYS = new HashMap();
	static {
		final HashMap m = PARAM_KEYS;
		m.put("query", "keyword");
		m.put("location", "location");
		m.put("employment", "employmenttype");
		m.put("fulltime", "Full+time");
		m.put("internship", "Intern");
		m.put("contract", "Contractor");
		m.put("parttime", "Part+time");
		m.put("temporary", "Temporary");
	}

	@Override
	public String buildUrl(final String encoding, final Map params)
	{
		// The encoding argument is ignored, so the base URL is always built as UTF-8.
		StringBuilder b = new StringBuilder(super.buildUrl("UTF-8", params));
		int page = parsePage((String) params.get("position"));
		// Page 1 gets no page parameter; later pages append it, e.g. "&page=3".
		if(page > 1)
			b.append("&page=").append(page);
		return b.toString();
	}
	
	@Override
	public HashMap getParamMap()
	{
		return PARAM_KEYS;
	}
	
	@Override
	public JobItem enrichItem(final JobItem item)
	{
		final String detail_url = item.get("detail_url");
		if(detail_url != null)
		{
			final String html = HttpClient.shared.fetch(detail_url, null);
			// Detail is applied only when the fetch returns non-empty HTML; otherwise the item
			// comes back unchanged.
			if(html != null && !html.isEmpty())
			{
				applyDetail(item, html);
				Analytics.tracker.track(item, null);
			}
		}
		return item;
	}

	// HTML:
	//<div class="results-list">
	//	<h2>#</h2>
	//	<div class="job-container"><h3><span class="title">&nbsp;</span><span class="company"></span></h3>
	//		<h4><span class="location"></span><span class="age"><!-- react-text: 1928 -->Posted<!-- --> <!-- /react-text --><!-- react-text: 1929 -->over a year ago<!-- /react-text --></span></h4>
	//		<p><span class="summary"></span></p><button class="btn btn-lg btn-primary btn-block viewmore" data-job-url=""><i class="fas fa-search"></i>View more...</button>
	//	</div>
	//</div>
	//<div class="btn-group" role="group">
	//	<button type="button" class="btn btn-dark" disabled="">Previous</button><button type="button" class="btn btn-dark active">1</button><button type="button" class="btn btn-dark">2</button><button type="button" class="btn btn-dark">3</button><button type="button" class="btn btn-dark">4</button><button type="button" class="btn btn-dark">5</button><button type="button" class="btn btn-dark">Next</button>
	//</div>
	//<div class="col-xs-12 col-12 col-sm-12">
	@Override
	public JobPage fetchJobs(final Map params)
	{
		final String url = buildUrl("UTF-8", params);
		final String html = HttpClient.shared.fetch(url, null);
		if(html == null)
			return null;
		int results = 0;
		{
			final String t = TextUtils.between(html,
					"<span class=\"results-high\">", "<");
			if(t != null)
				try {
					// Thousands separators are stripped, e.g. "1,234" becomes 1234; unparsable
					// text leaves the count at 0.
					results = Integer.parseInt(t.replace(",", ""));
				}
				catch(final NumberFormatException nfe) {
				}
		}

		final ArrayList items = new ArrayList();
		{
			final String section = TextUtils.between(html, "<div class=\"results-list\">",
					"<div class=\"btn-group");
			// A missing results section yields null rather than an empty page.
			if(section == null)
				return null;
			// Each job block ends with its view-more button, so splitting there gives one block
			// per job. The trailing fragment has no title and is dropped.
			final String[] blocks = section.split("</button>");
			for(final String block: blocks)
			{
				if(block == null)
					continue;
				JobItem item = null;
				// Runs once, so break skips to the null check and drops a block without a title or
				// URL.
				do {
					final String store = TextUtils.clean(TextUtils.between(
							block, "<span class=\"title\">", "<"));
					if(store == null)
						break;
					final String id = TextUtils.between(block,
							"data-job-url=\"", "\"");
					if(id == null)
						break;
					item = new JobItem();
					item.put("detail_url", id);
					item.put("original_url", id);
					item.put("title", store);
					item.put("company", TextUtils.between(block,
						"<span class=\"company\">", "<"));
					StringUtil.putBetween(block,
						"<span class=\"location\">", "</span>",
						item, "location");
					// The age follows "Posted" in the span's second react-text.
					item.put("age", TextUtils.clean(TextUtils.between(block,
						"Posted<!-- -->", "</span>")));
					final String summary = TextUtils.between(block,
						"<span class=\"summary\">", "</span>");
					// The overview gets cleaned text, while html_desc keeps the raw markup.
					item.put("overview", TextUtils.clean(summary));
					item.put("html_desc", summary);
				} while(false);
				if(item != null)
					items.add(item);
			}
		}
		final int offset = parseOffset((String) params.get("position"));
		final JobPage page = new JobPage(results);
		// Copies items from offset up to offset+pageSize, bounded by the list. For example, offset
		// 5, size 10 and 12 items give indices 5 to 11.
		for(int index=offset; index < offset+pageSize && index < items.size(); ++index)
		{
			final JobItem item = (JobItem) items.get(index);
			page.items.add(item);
		}
		return page;
	}
}
