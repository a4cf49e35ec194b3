/*
 * Collects up to 15 RSS pages of one search, caches the combined result by URL, and serves pages
 * of it by position. fetchJobs builds a URL with a [start] placeholder and, on a cache miss,
 * fetches pages at offsets 0, 10, up to 140. It parses each item with parseXmlJob and then slices
 * pageCount items from the requested offset. loadOptions supplies state codes with plus signs for
 * spaces, getParamMap maps generic keys and employment types to the site's names and values, and
 * enrichItem reports every item to analytics as US.
 */
package vallatec;

import helpers.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.jobs.sites.ParsedJobSource;

import model.JobItem;
import model.JobPage;

import util.Analytics;
import util.HttpClient;
import util.TextUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VirtualVocationsJobSource extends ParsedJobSource
{
	/**
	 * Option values such as full+time already carry plus signs in place of spaces, matching the
	 * state codes.
	 */
	public static final HashMap<String,String> paramNames = new HashMap<>();

	/**
	 * Holds fully retrieved search results by request URL
	 */
	public static final HashMap<String,JobPage> resultCache = new HashMap<>();

	static
	{
		paramNames.put("query", "q");
		paramNames.put("location_id", "l");
		paramNames.put("age", "d");
		paramNames.put("employment", "c");
		paramNames.put("fulltime", "full+time");
		paramNames.put("parttime", "part+time");
		paramNames.put("permanent", "permanent");
		paramNames.put("temporary", "temporary");
		paramNames.put("contract", "independent+contractor");
		paramNames.put("internship", "paid+internship");
		paramNames.put("telecommute", "live+anywhere+in+u.s.");
		paramNames.put("seasonal", "seasonal");
		paramNames.put("orderby", "s");
		paramNames.put("date", "date");
	}

	public VirtualVocationsJobSource(int format)
	{
		super(format);
	}

	@Override
	public final void loadOptions()
	{
		// The first entry splits into an empty code and a one-space label. Codes use plus signs
		// for spaces, as in new+york.
		ArrayList<String> states = StringUtil.listOf("/ ", "nationwide/Nationwide", "alabama/Alabama", "alaska/Alaska", "arizona/Arizona");
		StringUtil.addAll(states, "arkansas/Arkansas", "california/California", "colorado/Colorado", "connecticut/Connecticut");
		StringUtil.addAll(states, "delaware/Delaware", "district+of+columbia/District of Columbia", "florida/Florida", "georgia/Georgia");
		StringUtil.addAll(states, "hawaii/Hawaii", "idaho/Idaho", "illinois/Illinois", "indiana/Indiana");
		StringUtil.addAll(states, "iowa/Iowa", "kansas/Kansas", "kentucky/Kentucky", "louisiana/Louisiana");
		StringUtil.addAll(states, "maine/Maine", "maryland/Maryland", "massachusetts/Massachusetts", "michigan/Michigan");
		StringUtil.addAll(states, "minnesota/Minnesota", "mississippi/Mississippi", "missouri/Missouri", "montana/Montana");
		StringUtil.addAll(states, "nebraska/Nebraska", "nevada/Nevada", "new+hampshire/New Hampshire", "new+jersey/New Jersey");
		StringUtil.addAll(states, "new+mexico/New Mexico", "new+york/New York", "north+carolina/North Carolina", "north+dakota/North Dakota");
		StringUtil.addAll(states, "ohio/Ohio", "oklahoma/Oklahoma", "oregon/Oregon", "pennsylvania/Pennsylvania");
		StringUtil.addAll(states, "puerto+rico/Puerto Rico", "rhode+island/Rhode Island", "south+carolina/South Carolina", "south+dakota/South Dakota");
		StringUtil.addAll(states, "tennessee/Tennessee", "texas/Texas", "utah/Utah", "u.s.+virgin+islands/U.S. Virgin Islands");
		StringUtil.addAll(states, "vermont/Vermont", "virginia/Virginia", "washington/Washington", "west+virginia/West Virginia");
		states.add("wisconsin/Wisconsin");
		states.add("wyoming/Wyoming");

		options = states.toArray(new String[states.size()]);

		// Each entry is "code/label"
		Map<String,String> stateMap = this.codeMap;
		// Clearing first keeps codes from an earlier load out of the map.
		stateMap.clear();
		for (String item : states) {
			String[] chunks = item.split("/");
			stateMap.put(chunks[0], chunks[1]);
		}
	}

	@Override
	public final String buildUrl(String charset, Map<String,String> query)
	{
		// "[start]" is replaced by the page offset when fetching
		return url + "/" + encodeParams(charset, query) + "/p-[start]/rss";
	}

	@Override
	public final HashMap<String,String> getParamMap()
	{
		return paramNames;
	}

	@Override
	public final JobItem enrichItem(JobItem jobItem)
	{
		Analytics.tracker.track(jobItem, "US");

		return jobItem;
	}

	/**
	 * Loads up to 15 feed pages once per URL and returns the requested part of them.
	 */
	@Override
	public final JobPage fetchJobs(Map<String,String> query)
	{
		String charset = "UTF-8";
		String baseUrl = buildUrl(charset, query);

		// resultCache is static, so every instance shares it. A repeated search that builds the
		// same URL is served from memory without fetching.
		JobPage page = resultCache.get(baseUrl);

		if (page == null) {
			page = new JobPage(0);

			// The entry is stored before it is filled. A page that got no items is dropped again
			// below, so a failed search is asked for anew.
			resultCache.put(baseUrl, page);

			// Page i asks for start i*10, so page 3 requests offset 30. The loop ends early on an
			// empty or unparsable response, keeping the items gathered so far.
			for (int i = 0; i < 15; i++) {
				String url = baseUrl.replace("[start]", "" + i * 10);

				String data = HttpClient.shared.fetch(url, null);

				if (data == null || data.isEmpty()) {
					break;
				}

				data = data.trim();
				Element xmlRoot = HttpClient.parseXml(data);
				if (xmlRoot == null) {
					break;
				}

				NodeList items = xmlRoot.getElementsByTagName("item");

				for (int j = 0, n = items.getLength(); j < n; j++) {
					Element child = (Element)items.item(j);
					JobItem jobItem = new JobItem();

					parseXmlJob(jobItem, child);
					page.add(jobItem);
				}
			}
			// total is the number of items collected over all fetched pages.
			page.total = page.items.size();
			if (page.items.isEmpty()) {
				resultCache.remove(baseUrl);
			}
		}

		String sPosition = query.get("position");
		int offset = parseOffset(sPosition);

		// With 150 cached items and an offset of 40, slice returns at most pageCount items
		// starting at item 40.
		return page.slice(offset, pageCount);
	}

	@Override
	public final JobItem parseXmlJob(JobItem jobItem, Element elem)
	{
		putXmlValue(jobItem, elem, "jobkey", "guid");
		putXmlValue(jobItem, elem, "title", "title");
		putXmlValue(jobItem, elem, "original_url", "link");

		putXmlValue(jobItem, elem, "age", "date");

		String desc = TextUtils.childText(elem, "description");
		if (desc != null) {
			jobItem.put("html_desc", desc);

			jobItem.put("overview", TextUtils.clean(desc));
		}

		// The apply link appends the jobkey value read from guid to a fixed apply path.
		jobItem.put("apply", "https://www.virtualvocations.com/apply/job/" + jobItem.get("jobkey"));

		// Titles like "... in Location" carry the location as last word
		String title = jobItem.get("title");
		String[] chunks = title.split(" ");

		int n = chunks.length;
		// "Remote Writer in Texas" splits into four words with "in" second to last, so location
		// becomes "Texas". Titles of three words or fewer are left without a location.
		if (n > 3 && "in".equals(chunks[n - 2])) {
			String location = chunks[n - 1];
			jobItem.put("location", location);
		}

		return jobItem;
	}
}
