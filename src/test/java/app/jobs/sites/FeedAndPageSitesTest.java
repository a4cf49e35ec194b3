package app.jobs.sites;

import static app.jobs.sites.JsonSitesTest.params;
import static app.jobs.SiteSearchTest.assertLdJsonDetails;
import static app.jobs.SiteSearchTest.first;
import static app.jobs.SiteSearchTest.search;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import model.JobItem;
import model.JobPage;
import oblanex.JobSiteRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boards.JobBoard;

/** The RSS feeds (Nexxt, We Work Remotely) and Post Job Free's HTML results page. */
@RunWith(RobolectricTestRunner.class)
public class FeedAndPageSitesTest {
    @Test
    public void nexxtSearchesAndReadsDetails() {
        JobItem job = first(search("Nexxt US", "https://www.nexxt.com/jobs/search/rss?ps=300&city=Boston&pstn=1&rdus=25&rvsd=7&kwrd=java", params("radius", "25", "employment", "fulltime", "age", "7")),
                2, 2, "Java Dev", "Acme", "Boston, MA", "https://www.nexxt.com/job/1");
        assertEquals("2026-11-19", job.get("age"));
        assertLdJsonDetails("Nexxt US", job);
    }

    @Test
    public void weWorkRemotelySearchesItsDefaultCategory() {
        first(search("We Work Remotely", "https://weworkremotely.com/categories/remote-programming-jobs.rss", params()), 2, 2, "Java Dev", "Acme", "Anywhere", "https://weworkremotely.com/remote-jobs/1");
    }

    @Test
    public void feedsStartAtPosition() {
        for (String name : new String[] {"Nexxt US", "We Work Remotely"}) {
            JobPage page = JobSiteRegistry.getSite(name).fetchJobs(params("position", "1"));
            assertEquals(name, 1, page.items.size());
            assertEquals(name, "QA", page.items.get(0).get("title"));
        }
    }

    @Test
    public void weWorkRemotelySendsTheChosenCategory() {
        JobBoard site = JobSiteRegistry.getSite("We Work Remotely");
        site.loadOptions();
        assertEquals(8, site.options.length);
        assertEquals("remote-programming-jobs/Programming", site.options[0]);
        assertEquals("Design", site.codeMap.get("remote-design-jobs"));
        assertEquals("https://weworkremotely.com/categories/remote-design-jobs.rss",
                site.buildUrl("UTF-8", params("location_id", "remote-design-jobs")));
    }

    @Test
    public void postJobFreeSearchesPagesAndReadsDetail() {
        JobBoard site = JobSiteRegistry.getSite("Post Job Free");
        JobItem job = first(search("Post Job Free", "https://www.postjobfree.com/jobs?r=30&l=Boston&radius=25&q=java", params("radius", "25")),
                1041, 2, "Java Dev", "Acme", "Boston, MA", "https://www.postjobfree.com/job/a1");
        site.enrichItem(job);
        assertEquals("Write <b>Java</b>", job.get("html_desc"));
        assertEquals("https://www.postjobfree.com/apply/a1", job.get("apply"));
        HashMap<String, String> p = params("position", String.valueOf(site.pageSize));
        assertEquals("https://www.postjobfree.com/jobs?r=30&l=Boston&q=java&p=2", site.buildUrl("UTF-8", new HashMap<>(p)));
        JobPage next = site.fetchJobs(p);
        assertEquals(1, next.items.size());
        assertEquals("Go Dev", next.items.get(0).get("title"));
    }
}
