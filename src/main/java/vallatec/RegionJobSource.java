/*
 * Adapts a region-filtered job feed to the shared parsed-source flow. The base class fetches and
 * parses the feed and calls parseXmlJob for each item, and fetchJobs then slices the result to one
 * page from the requested position. loadOptions builds the region list and fills codeMap from each
 * code/label entry; the list shrinks to USA alone when JobBoard.usOnly is set. getParamMap
 * supplies the static renaming table, and enrichItem returns items unchanged.
 */
package vallatec;

import helpers.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.jobs.sites.ParsedJobSource;

import model.JobItem;
import model.JobPage;

import boards.JobBoard;

import org.w3c.dom.Element;

public final class RegionJobSource extends ParsedJobSource
{
	/**
	 * Renames generic query keys to the feed's parameter names, and employment types to the feed's
	 * values.
	 */
	public static final HashMap<String,String> paramNames = new HashMap<>();

	static
	{
		paramNames.put("query", "search_keywords");
		paramNames.put("location_id", "search_region");

		paramNames.put("employment", "job_types");
		paramNames.put("fulltime", "full-time");
		paramNames.put("parttime", "part-time");
		paramNames.put("contract", "contract");
	}

	public RegionJobSource(int format)
	{
		super(format);
	}

	@Override
	public final void loadOptions()
	{
		ArrayList<String> regions = new ArrayList<>();
		// With usOnly set only USA is offered, without the blank first entry.
		if (!JobBoard.usOnly) {
			// The first entry splits into an empty code and a one-space label, giving a choice
			// with no region code.
			StringUtil.addAll(regions, "/ ", "apac/APAC", "emea/EMEA", "latam/LATAM");
			StringUtil.addAll(regions, "argentina/Argentina", "australia/Australia", "austria/Austria", "belgium/Belgium");
			StringUtil.addAll(regions, "brazil/Brazil", "bulgaria/Bulgaria", "canada/Canada", "china/China");
			StringUtil.addAll(regions, "costa-rica/Costa Rica", "croatia/Croatia", "cyprus/Cyprus", "czechia/Czechia");
			StringUtil.addAll(regions, "denmark/Denmark", "estonia/Estonia", "europe/Europe", "finland/Finland");
			StringUtil.addAll(regions, "france/France", "germany/Germany", "greece/Greece", "hungary/Hungary");
			StringUtil.addAll(regions, "ireland/Ireland", "israel/Israel", "italy/Italy", "japan/Japan");
			StringUtil.addAll(regions, "latvia/Latvia", "lithuania/Lithuania", "mexico/Mexico", "netherlands/Netherlands");
			StringUtil.addAll(regions, "new-zealand/New Zealand", "norway/Norway", "philippines/Philippines", "poland/Poland");
			StringUtil.addAll(regions, "portugal/Portugal", "romania/Romania", "singapore/Singapore", "slovakia/Slovakia");
			StringUtil.addAll(regions, "slovenia/Slovenia", "south-korea/South Korea", "spain/Spain", "sweden/Sweden");
			StringUtil.addAll(regions, "switzerland/Switzerland", "thailand/Thailand", "turkiye/T\u00fcrkiye", "uk/UK");
			regions.add("united-arab-emirates/United Arab Emirates");
			regions.add("vietnam/Vietnam");
		}
		// USA is added in both cases and always comes last.
		regions.add("usa/USA");

		options = regions.toArray(new String[regions.size()]);

		// Each entry is "code/label"
		Map<String,String> optionMap = this.codeMap;
		// Clearing first keeps codes from an earlier load out of the map.
		optionMap.clear();
		for (String item : regions) {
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
		// Items pass through as parsed, with no detail fetch and no analytics call.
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
		// Each field is copied from the matching child element of the feed item; here jobkey comes
		// from the id element.
		putXmlValue(jobItem, elem, "jobkey", "id");
		putXmlValue(jobItem, elem, "title", "title");
		putXmlValue(jobItem, elem, "original_url", "link");
		putXmlValue(jobItem, elem, "age", "pubDate");

		putXmlValue(jobItem, elem, "location", "job_listing:location");
		putXmlValue(jobItem, elem, "employment", "job_listing:job_type");
		putXmlValue(jobItem, elem, "company", "job_listing:company");

		// overview holds the description, while html_desc comes from the separate content:encoded
		// element.
		putXmlValue(jobItem, elem, "overview", "description");
		putXmlValue(jobItem, elem, "html_desc", "content:encoded");

		putMediaUrl(jobItem, elem, "thumbnail");
		putMediaUrl(jobItem, elem, "image");

		return jobItem;
	}
}
