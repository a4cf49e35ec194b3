/*
 * Reads a job site's RSS search feed and turns each feed item into a JobItem, with one source
 * instance per country site. fetchJobs builds the query URL from the instance's base url and
 * paramNames, downloads and parses the whole feed, and returns one page of pageCount items from
 * the requested position. That page's total counts every item. parseXmlJob takes the id, title,
 * link, date and a location prefix out of each item. enrichItem later loads the job's detail page
 * to fill in title, company, location, experience, education, salary, date and logo, and sets an
 * apply link.
 */
package vallatec;

import helpers.StringUtil;

import com.lanrevo.android.jobfinder.usa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.jobs.sites.ParsedJobSource;

import model.JobItem;
import model.JobPage;

import util.Analytics;
import util.HttpClient;
import util.TextUtils;

import boards.JobBoard;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MonsterJobSource extends ParsedJobSource
{
	/**
	 * One source per country site.
	 */
	public static final ArrayList<MonsterJobSource> sources = new ArrayList<>();

	public static final HashMap<String,String> paramNames = new HashMap<>();

	/**
	 * With JobBoard.usOnly set, only the US site is registered. Otherwise thirteen other country
	 * sites come first, and the US site is always last.
	 */
	static
	{
		if (!JobBoard.usOnly) {
			sources.add(new MonsterJobSource(R.drawable.flag_gb, "uk", "www.monster.co.uk"));
			sources.add(new MonsterJobSource(R.drawable.flag_at, "at", "www.monster.at"));
			sources.add(new MonsterJobSource(R.drawable.flag_be, "be", "www.monster.be"));
			sources.add(new MonsterJobSource(R.drawable.flag_fr, "fr", "www.monster.fr"));
			sources.add(new MonsterJobSource(R.drawable.flag_de, "de", "www.monster.de"));
			sources.add(new MonsterJobSource(R.drawable.flag_ie, "ie", "www.monster.ie"));
			sources.add(new MonsterJobSource(R.drawable.flag_it, "it", "www.monster.it"));
			sources.add(new MonsterJobSource(R.drawable.flag_lu, "lu", "www.monster.lu"));
			sources.add(new MonsterJobSource(R.drawable.flag_nl, "nl", "www.monsterboard.nl"));
			sources.add(new MonsterJobSource(R.drawable.flag_se, "se", "www.monster.se"));
			sources.add(new MonsterJobSource(R.drawable.flag_es, "es", "www.monster.es"));
			sources.add(new MonsterJobSource(R.drawable.flag_ch, "ch", "www.monster.ch"));
			sources.add(new MonsterJobSource(R.drawable.flag_ca, "ca", "www.monster.ca"));
		}
		sources.add(new MonsterJobSource(R.drawable.flag_us, "us", "www.monster.com"));

		// Renames the generic query keys; date and relevance map the two sort choices to the
		// site's sort codes.
		paramNames.put("query", "q");
		paramNames.put("location", "where");
		paramNames.put("radius", "rad");
		paramNames.put("orderby", "sort");
		paramNames.put("date", "dt.rv.di");
		paramNames.put("relevance", "rv.dt.di");
	}

	public MonsterJobSource(int iconRes, String code, String site)
	{
		super(1);
		logoIcon = R.drawable.logo_monster;

		sourceName = "Monster";
		pageCount = 10;
		pageSize = 1000;
		// Each request asks for pageSize (1000) results at once, and fetchJobs pages through them
		// locally in steps of pageCount (10).
		url = StringUtil.join("http://rss.jobsearch.monster.com/rssquery.ashx?cy=", code, "&baseurl=", site, "&pp=") + pageSize;
		// JJJ is replaced with the item's job id in enrichItem.
		detailUrlTemplate = "http://jobview.monster.com/v2/job/View?jobId=JJJ";

		flagIcon = iconRes;
		this.countries = code;
		name = "Monster " + code;
		homepage = "https://" + site;
	}

	/**
	 * Stores the part of a JSON value after its last underscore.
	 */
	public static void copyJsonField(JobItem dest, JSONObject src, String itemKey, String jsonKey)
	{
		// A missing key leaves the field as it was. With no underscore, lastIndexOf is -1 and the
		// whole value is kept. "a_b_Paris" stores "Paris".
		String value = src.optString(jsonKey, null);

		if (value != null) {
			int n = value.lastIndexOf("_");
			value = value.substring(n + 1);
			dest.put(itemKey, value);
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
		String id = jobItem.get("jobkey");

		if (id != null) {
			String url = detailUrlTemplate.replace("JJJ", id);
			if (!url.isEmpty()) {
				String html = HttpClient.shared.fetch(url, null);
				// A failed fetch returns the item as it is, without analytics tracking or an apply
				// link.
				if (html == null) {
					return jobItem;
				}

				// The job page holds its properties as a script object literal
				String js = TextUtils.between(html, "m.ATM.properties", "};");

				if (js != null) {
					// The search stops before the first "};", so the closing brace has to be added
					// back.
					js += "}";
					// Removing the equals signs strips the assignment in front of the object
					// literal, so JSONObject can parse the text.
					js = js.replace("= ", "");
					js = js.replace("=", "");

					try {
						JSONObject ob = new JSONObject(js);

						copyJsonField(jobItem, ob, "title", "eVar25");
						copyJsonField(jobItem, ob, "company", "eVar26");
						copyJsonField(jobItem, ob, "location", "eVar31");

						copyJsonField(jobItem, ob, "experience", "prop25");
						copyJsonField(jobItem, ob, "education", "eVar23");
						copyJsonField(jobItem, ob, "salary", "eVar32");
					} catch (JSONException e) {
						// A malformed object leaves the HTML fallbacks below to fill the fields.
						e.printStackTrace();
					}
				}

				// Each fallback reads from the page markup only where the JSON gave no value.
				if (jobItem.get("title") == null) {
					jobItem.put("title", TextUtils.between(html, "<h2>", "</h2>"));
				}

				if (jobItem.get("company") == null) {
					String company = TextUtils.between(html, "<meta itemprop=\"hiringOrganization\" content=\"", "\"");
					jobItem.put("company", company);
				}

				if (jobItem.get("location") == null) {
					jobItem.put("location", TextUtils.between(html, "<h3>", "</h3>"));
				}

				// The date comes from the datePosted meta tag and replaces any age set from the
				// feed.
				jobItem.put("age", TextUtils.between(html, "<meta itemprop=\"datePosted\" content=\"", "\""));

				String logoDiv = TextUtils.between(html, "<div class=\"company-logo", "</div>");
				if (logoDiv != null) {
					// The logo URL is taken from a src attribute, or else from a CSS url('...').
					// If neither is found, the raw div fragment is stored.
					String src = TextUtils.between(logoDiv, "src=\"", "\"");
					if (src == null) {
						src = TextUtils.between(logoDiv, "url('", "'");
					}
					if (src != null) {
						logoDiv = src;
					}

					// Protocol-relative URLs such as //host/logo.png get an https: prefix.
					if (logoDiv.startsWith("//")) {
						logoDiv = "https:" + logoDiv;
					}

					jobItem.put("image", logoDiv);
				}
			}

			String location = jobItem.get("location");
			// Tracking needs a non-empty location. Analytics gets the upper-cased country code, so
			// uk is sent as UK.
			if (location != null && !location.isEmpty()) {
				Analytics.tracker.track(jobItem, countries.toUpperCase(Locale.ENGLISH));
			}

			// Reached only when the detail page loaded, because a failed fetch returns early
			// above.
			jobItem.put("apply", "https://job-openings.monster.com/v2/job/apply?jobId=" + id);
		}

		return jobItem;
	}

	@Override
	public final JobPage fetchJobs(Map<String,String> query)
	{
		String charset = "UTF-8";
		String url = buildUrl(charset, query);

		ArrayList<JobItem> items = new ArrayList<>();
		String data = HttpClient.shared.fetch(url, charset);
		if (data == null || data.isEmpty()) {
			return null;
		}

		// Drop a leading character before the XML
		if (!data.startsWith("<")) {
			data = data.substring(1);
		}

		data = data.trim();
		Element xmlRoot = HttpClient.parseXml(data);
		if (xmlRoot == null) {
			return null;
		}

		// getElementsByTagName searches all descendants, so items anywhere under the root are
		// collected.
		NodeList itemNodes = xmlRoot.getElementsByTagName("item");

		for (int i = 0, n = itemNodes.getLength(); i < n; i++) {
			Element child = (Element)itemNodes.item(i);
			JobItem jobItem = new JobItem();

			parseXmlJob(jobItem, child);
			items.add(jobItem);
		}

		// total counts every parsed item, not just the ones on the returned page.
		int total = items.size();

		String sPosition = query.get("position");
		int offset = parseOffset(sPosition);
		JobPage page = new JobPage(total);

		// Copies at most pageCount items starting at offset. With 23 items and offset 20, only
		// items 20 to 22 are added, and an offset past the end gives an empty page.
		for (int i = offset; i < offset + pageCount && i < items.size(); i++) {
			page.items.add(items.get(i));
		}
		return page;
	}

	/**
	 * @param elem RSS item
	 * @return parsed RSS item
	 */
	@Override
	public final JobItem parseXmlJob(JobItem jobItem, Element elem)
	{
		putXmlValue(jobItem, elem, "jobkey", "guid");
		putXmlValue(jobItem, elem, "title", "title");

		String pub = TextUtils.childText(elem, "pubDate");
		// The length check guards the substring. Characters 5 to 15 keep the day, month and year
		// after the five-character weekday prefix and drop the time.
		if (pub != null && pub.length() > 16) {
			jobItem.put("age", pub.substring(5, 16));
		}

		putXmlValue(jobItem, elem, "original_url", "link");

		// Description starts with "ST-City, ..." followed by the text
		String desc = TextUtils.childText(elem, "description");
		if (desc != null) {
			// pos > 0 needs a comma after at least one character. Without one, location, overview
			// and html_desc stay unset.
			int pos = desc.indexOf(",");
			if (pos > 0) {
				String half1 = desc.substring(0, pos);
				half1 = half1.replace("*", "");
				half1 = half1.trim();

				// A prefix like "*NY-New York" becomes "NY-New York" and then the location "New
				// York, NY". The dash must sit at index 2, after a two-letter code.
				if (half1.length() > 4 && half1.charAt(2) == '-') {
					String r = half1.substring(3) + ", " + half1.substring(0, 2);

					jobItem.put("location", r);
					Analytics.tracker.track(jobItem, countries.toUpperCase(Locale.ENGLISH));
				}
				// The text after the first comma becomes the overview even when no location prefix
				// was recognized.
				desc = desc.substring(pos + 1);
				desc = desc.trim();
				jobItem.put("overview", desc);
				jobItem.put("html_desc", desc);
			}
		}

		return jobItem;
	}
}
