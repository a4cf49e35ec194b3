/*
 * Scrapes a job board's search results into JobItem records and serves them in pages. A search
 * loads up to nine site pages in one pass into the static RESULT_CACHE, keyed by the built URL,
 * and later calls for the same URL are cut from that cached page. buildUrl turns the employment
 * choice into a path change or a query flag before the remaining parameters are encoded.
 * enrichItem fetches an item's detail page and merges it in. loadOptions fills options and codeMap
 * from "code/label" strings.
 */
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

public final class FreelanceJobSource extends JobBoard
{
	/**
	 * Maps generic search keys to this site's parameter names, returned by getParamMap.
	 */
	public static final HashMap QUERY_PARAMS = new HashMap();
	static {
		final HashMap m = QUERY_PARAMS;
		m.put("query", "keyword");
		m.put("location", "location");
		m.put("radius", "distance");
		m.put("location_id", "[specialty_ids][]");
		m.put("employment", "employment");
		m.put("fulltime", "fulltime");
		m.put("freelance", "freelance");
		m.put("contract", "contract");
	}

	@Override
	public void loadOptions()
	{
		// Each entry is "code/label". The first splits into an empty code and a blank label, so
		// the empty code still gets a codeMap entry.
		final ArrayList list = StringUtil.listOf(
			"/     ",
			"1/Animation",
			"2/Brand, Graphic Design",
			"3/Illustration",
			"4/Leadership");
		StringUtil.addAll(list,
			"5/Mobile Design",
			"6/UI, Visual Design",
			"7/Product Design",
			"8/UX Design, Research");
		list.add("9/Web Design");
		options = (String[]) list.toArray(new String[list.size()]);
		
		// Clearing first means a repeated call rebuilds the map instead of piling codes onto it.
		codeMap.clear();
		for(Object s: list) {
			final String[] a = ((String)s).split("/");
			codeMap.put(a[0], a[1]);
		}
	}

	@Override
	public String buildUrl(final String encoding, final Map params)
	{
		// Removing employment changes the caller's map and keeps it out of encodeParams below. Its
		// value only picks the path or flag.
		final String employment = (String) params.remove("employment");
		final StringBuilder b = new StringBuilder(url);
		if("freelance".equals(employment)) {
			final String s = b.toString();
			b.delete(0, b.length());
			// String.replace swaps every "jobs?" in the URL, not just the first.
			b.append(s.replace("jobs?","freelance-jobs?"));
			// The freelance listing drops location and radius from the caller's map, so neither is
			// encoded.
			params.remove("location");
			params.remove("radius");
		} else if("fulltime".equals(employment)) {
			b.append("&fulltime=true");
		} else if("contract".equals(employment)) {
			// For example, "contract" gives url + "&freelance_or_contract=true&" + the encoded
			// rest.
			b.append("&freelance_or_contract=true");
		} // else no filter
		b.append("&").append(encodeParams("UTF-8", params));
		return b.toString();
	}
	
	@Override
	public HashMap getParamMap()
	{
		return QUERY_PARAMS;
	}
	
	@Override
	public JobItem enrichItem(final JobItem item)
	{
		// The item is returned as it came unless it has a detail URL and that fetch returns text.
		// Only then is the detail applied and the item tracked.
		final String url = item.get("detail_url");
		if(url != null)
		{
			final String s = HttpClient.shared.fetch(url, null);
			if(s != null && !s.isEmpty())
			{
				applyDetail(item, s);
				Analytics.tracker.track(item, null);
			}
		}
		return item;
	}

	// all results of a search, keyed by its URL
	public static final HashMap RESULT_CACHE = new HashMap();

	// Loads up to nine result pages once per search and serves slices from the cache.
	@Override
	public JobPage fetchJobs(final Map params)
	{
		// The cache holds the site's pages in order, so the result at position stands at its
		// page's start plus its offset inside that page.
		final String position = (String) params.get("position");
		// For example, with pageSize 20, parsePage giving 2 and parseOffset giving 3, first is 20
		// + 3 = 23.
		final int first = (parsePage(position) - 1) * pageSize + parseOffset(position);
		final String url = buildUrl("UTF-8", params);
		JobPage page = (JobPage) RESULT_CACHE.get(url);
		if(page != null)
			return page.slice(first, pageSize);
		page = new JobPage(0);
		// The page is cached before its items load, so a call with the same URL meanwhile gets
		// whatever it holds. A page that got no items is dropped again below.
		RESULT_CACHE.put(url, page);
		// Site pages are numbered from 1, and index stops before 10, so at most nine pages are
		// requested.
		for(int index=1; index < 10; ++index)
		{
			final String u = url+"&page="+index;
			final String section = TextUtils.between(
					HttpClient.shared.fetch(u, null),
					"<ol", "</ol>");
			// The first page without an "<ol" … "</ol>" section ends the loop.
			if(section == null)
				break;
			final String[] blocks = section.split("</li>");
			if(blocks.length == 0)
				break;
			for(final String block: blocks)
			{
				if(block == null)
					continue;
				JobItem item = null;
				// The do/while(false) lets a break skip a block that lacks a title or link,
				// leaving item null.
				do {
					// Attributes are stripped from the first h4 tag so the plain "<h4>" marker
					// matches. The h5 heading is the fallback.
					String store = TextUtils.clean(TextUtils.between(
							block.replaceFirst("<h4[^>]*>", "<h4>"), "<h4>", "</h4>"));
					if(store == null)
						store = TextUtils.clean(TextUtils.between(
								block.replaceFirst("<h5[^>]*>", "<h5>"), "<h5>", "</h5>"));
					final String id = TextUtils.between(block,
							"href=\"", "\"");
					if(store == null)
						break;
					if(id == null)
						break;
					item = new JobItem();
					final String title = TextUtils.unescape(store);
					item.put("title", title);
					item.put("overview", title);
					// Relative links are joined to homepage. Links starting with "http" are kept
					// as they are.
					final String link = id.startsWith("http") ? id
						: StringUtil.join(homepage, id);
					item.put("detail_url", link);
					item.put("original_url", link);
					item.put("company", TextUtils.between(block,
						"job-company\">", "<"));
					item.put("apply", TextUtils.between(block,
						"data-url=\"", "\""));
					item.put("location", TextUtils.between(block,
						"class=\"location\">", "<"));
					StringUtil.putBetween(block,
						"Posted ", "<",
						item, "age");
					item.put("thumbnail", TextUtils.between(block,
						"data-srcset=\"", "\""));
					item.put("thumbnail", TextUtils.between(block,
						"data-srcset=\"", "?"));
					item.put("image", TextUtils.between(block,
						"data-srcset=\"", "\""));
					item.put("image", TextUtils.between(block,
						"data-srcset=\"", "?"));
					{
						final String s = TextUtils.between(block,
							"hide-on-mobile\">", "</div>");
						if(s != null) {
							// Pieces are split on "&bull;", trimmed and cleaned, and empty ones
							// dropped, so pieces A and B become "A, B".
							final StringBuilder sb = new StringBuilder();
							final String[] parts = s.split("&bull;");
							for(final String part: parts) {
								final String p = TextUtils.clean(part.trim());
								if(!p.isEmpty()) {
									if(sb.length() > 0)
										sb.append(", ");
									sb.append(p);
								}
							}
							item.put("employment",
								sb.toString());
						}
					}
					item.put("overview",
						TextUtils.between(block,
							"class=\"description\">", "<"));
					item.put("html_desc",
						TextUtils.between(block,
							"class=\"description\">", "<"));
					StringUtil.putBetween(block,
						"budget-", "<", item, "salary");
					{
						final String s = TextUtils.between(block,
							"specialty-tag\">", "</div>");
						if(s != null) {
							// Each cleaned piece has " / " turned into ", " and is wrapped in
							// brackets, so "UI / Visual" becomes "[UI, Visual]".
							final StringBuilder sb = new StringBuilder();
							final String[] parts = s.split("</span>");
							for(final String part: parts) {
								final String p = TextUtils.clean(part);
								if(p == null || p.isEmpty()) continue;
								final String t = p.replace(" / ", ", ");
								sb.append("[").append(t).append("]");
							}
							item.put("tags",
								sb.toString());
						}
					}
				} while(false);
				if(item != null)
					page.add(item);
			}
		}
		// total counts every item gathered across all the loaded site pages.
		page.total = page.items.size();
		// An empty page is uncached, so the next call with this URL scrapes again.
		if(page.items.isEmpty())
			RESULT_CACHE.remove(url);
		return page.slice(first, pageSize);
	}
}
