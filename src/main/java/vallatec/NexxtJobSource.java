package vallatec;

import java.util.HashMap;
import java.util.Map;

import app.jobs.sites.ParsedJobSource;

import model.JobItem;
import model.JobPage;

import org.w3c.dom.Element;

/**
 * Nexxt's RSS search feed. Its items read like LdJsonJobSource's ("title - company - location"),
 * so that class reads them.
 */
public final class NexxtJobSource extends ParsedJobSource
{
	public static final HashMap<String,String> paramNames = new HashMap<>();

	private static final LdJsonJobSource itemReader = new LdJsonJobSource(1);

	static
	{
		paramNames.put("query", "k");
		paramNames.put("location", "l");
		paramNames.put("radius", "radius");
	}

	public NexxtJobSource(int pageCount)
	{
		super(pageCount);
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
		return sliceAt(super.fetchJobs(query), query);
	}

	@Override
	public final JobItem parseXmlJob(JobItem jobItem, Element elem)
	{
		return itemReader.parseXmlJob(jobItem, elem);
	}
}
