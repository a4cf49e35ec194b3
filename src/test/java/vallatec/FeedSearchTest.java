package vallatec;

import static app.jobs.SiteSearchTest.first;
import static app.jobs.SiteSearchTest.params;
import static app.jobs.SiteSearchTest.search;
import static app.jobs.SiteSearchTest.searchAfterAFailure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boards.JobBoard;
import model.JobItem;
import oblanex.JobSiteRegistry;

/** The feed sites of vallatec, answered by src/test/resources/sites. */
@RunWith(RobolectricTestRunner.class)
public class FeedSearchTest {
    static JobBoard loaded(String site) {
        JobBoard board = JobSiteRegistry.getSite(site);
        board.loadOptions();
        return board;
    }

    /** The feed's third item has no title: it is dropped, and not counted. */
    @Test
    public void clearedConnectionsSplitsTheLocationOffTheTitle() {
        JobItem job = first(search("Cleared Connections US", "https://www.clearedconnections.com/JobSeekerX/SearchJobsRSS.asp?l=Austin&dp=7&k=java",
                        params("query", "java", "location", "Austin", "age", "7")),
                2, 2, "Java Dev", null, "Austin, TX", "https://www.clearedconnections.com/job/1");
        assertEquals("2025-12-01", job.get("age"));
    }

    @Test
    public void jobspressoSearches() {
        first(search("Jobspresso", "https://jobspresso.co/?feed=job_feed&search_keywords=java&job_types=full-time",
                        params("query", "java", "employment", "fulltime")),
                2, 2, "Java Dev", "Acme", "Anywhere", "https://jobspresso.co/job/1");
    }

    @Test
    public void jobspressoSendsTheChosenCategory() {
        JobBoard site = loaded("Jobspresso");
        assertEquals(10, site.options.length);
        assertEquals("developer/Development", site.options[2]);
        assertEquals("https://jobspresso.co/?feed=job_feed&search_keywords=java&job_categories=developer",
                site.buildUrl("UTF-8", params("query", "java", "location_id", "developer")));
    }

    @Test
    public void virtualVocationsTakesTheLocationFromTheTitle() {
        JobItem job = first(search("VirtualVocations US", "https://www.virtualvocations.com/jobs/c=full+time&d=7&q=java/p-[start]/rss",
                        params("query", "java", "employment", "fulltime", "age", "7")),
                2, 2, "Remote Java Developer in Texas", null, "Texas", "https://www.virtualvocations.com/job/101");
        assertEquals("https://www.virtualvocations.com/apply/job/101", job.get("apply"));
    }

    @Test
    public void virtualVocationsAsksAgainAfterAFailedSearch() {
        VirtualVocationsJobSource.resultCache.clear();
        assertEquals(2, searchAfterAFailure("VirtualVocations US", params("query", "java", "employment", "fulltime", "age", "7")).items.size());
    }

    @Test
    public void virtualVocationsSendsTheChosenState() {
        JobBoard site = loaded("VirtualVocations US");
        assertEquals(55, site.options.length);
        assertEquals("New York", site.codeMap.get("new+york"));
        assertEquals("https://www.virtualvocations.com/jobs/q=java&l=new+york/p-[start]/rss",
                site.buildUrl("UTF-8", params("query", "java", "location_id", "new+york")));
    }

    @Test
    public void monsterSearchesAndReadsTheJobView() {
        JobItem job = first(search("Monster us", "http://rss.jobsearch.monster.com/rssquery.ashx?cy=us&baseurl=www.monster.com&pp=1000"
                        + "&sort=dt.rv.di&where=Austin&q=java", params("query", "java", "location", "Austin", "orderby", "date")),
                2, 2, "Java Dev", null, "Austin, TX", "https://www.monster.com/job/m1");
        JobSiteRegistry.getSite("Monster us").enrichItem(job);
        assertEquals("Acme", job.get("company"));
        // The job page's properties lack location and salary: the feed's location stays.
        assertEquals("Austin, TX", job.get("location"));
        assertNull(job.get("salary"));
        assertEquals("2025-12-01", job.get("age"));
        assertEquals("https://job-openings.monster.com/v2/job/apply?jobId=m1", job.get("apply"));
    }

    @Test
    public void jobicySearches() {
        first(search("Jobicy", "https://jobicy.com/?feed=job_feed&search_keywords=java&job_types=full-time",
                        params("query", "java", "employment", "fulltime")),
                2, 2, "Java Dev", "Acme", "USA", "https://jobicy.com/jobs/7");
    }

    @Test
    public void jobicyOffersUsaAlone() {
        JobBoard site = loaded("Jobicy");
        assertEquals("usa/USA", String.join(",", site.options));
        assertEquals("https://jobicy.com/?feed=job_feed&search_keywords=java&search_region=usa",
                site.buildUrl("UTF-8", params("query", "java", "location_id", "usa")));
    }
}
