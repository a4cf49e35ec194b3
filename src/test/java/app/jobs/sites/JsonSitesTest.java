package app.jobs.sites;

import static app.jobs.SiteSearchTest.assertLdJsonDetails;
import static app.jobs.SiteSearchTest.first;
import static app.jobs.SiteSearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import model.JobItem;
import model.JobPage;
import oblanex.JobSiteRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boards.JobBoard;

/** The JSON sites: pages under src/test/resources/sites, named by the parameters each request must carry. */
@RunWith(RobolectricTestRunner.class)
public class JsonSitesTest {
    /** query=java, location=Boston, then more key/value pairs. */
    static HashMap<String, String> params(String... more) {
        HashMap<String, String> p = app.jobs.SiteSearchTest.params(more);
        p.put("query", "java");
        p.put("location", "Boston");
        return p;
    }

    /** position = the site's page size: the next site page, whose file holds one job, "Go Dev". */
    private static void secondPage(String name, String urlEnd) {
        JobBoard site = JobSiteRegistry.getSite(name);
        HashMap<String, String> p = params("position", String.valueOf(site.pageSize));
        if (urlEnd != null) {
            assertTrue(name, site.buildUrl("UTF-8", new HashMap<>(p)).endsWith(urlEnd));
        }
        JobPage page = site.fetchJobs(p);
        assertEquals(name, 1, page.items.size());
        assertEquals(name, "Go Dev", page.items.get(0).get("title"));
    }

    @Test
    public void workingNomadsSearchesAndReadsDetail() {
        JobBoard site = JobSiteRegistry.getSite("Working Nomads");
        JobItem job = first(search("Working Nomads", site.url + "&q=java&from=0", params()), 31, 2,
                "Java Dev", "Acme", "USA, Canada", "https://www.workingnomads.com/jobs/java-dev");
        site.enrichItem(job);
        assertEquals("Remote & async", job.get("overview"));
    }

    /** Careerjet posts with its auth headers, keeps the where up to its first comma and shows six jobs an app page. */
    @Test
    public void careerjetSearchesAndReadsDetails() {
        JobBoard site = JobSiteRegistry.getSite("Careerjet");
        HashMap<String, String> p = params("employment", "fulltime", "orderby", "date");
        p.put("location", "Boston, MA");
        JobItem job = first(search("Careerjet", site.url + "&sort=date&location=Boston&contractperiod=f&keywords=java&page=1&pagesize=10", p),
                25, 6, "Java Dev", "Acme", "Boston, MA", "https://jobs.example/1");
        assertTrue(System.getProperty("stand-in.request").matches("POST \\{.*Authorization=\\[Basic WU9VUl9BUElfS0VZOg==].*"));
        JobItem unplaced = site.fetchJobs(params("position", "6")).items.get(0);
        assertEquals("F", unplaced.get("title"));
        // F has no location: its details open all the same.
        assertEquals(unplaced, site.enrichItem(unplaced));
        assertLdJsonDetails("Careerjet", job);
        // Permanent is a contract type; only part-time moves into contractperiod.
        assertTrue(site.buildUrl("UTF-8", params("employment", "permanent")).contains("&contracttype=p&"));
    }

    @Test
    public void jobs2CareersSearches() {
        first(search("Jobs2Careers US", "https://j2cweb-backend-prod.jobs2careers.com/api/v1/jobAds/result?limit=30&l=Boston&d=25&q=java&offset=0",
                params("radius", "25")), 45, 2, "Java Dev", "Acme", "Boston, MA", "https://j2c.example/1");
    }

    @Test
    public void usaJobsSearches() {
        first(search("USAJobs (US government's official website)",
                "https://data.usajobs.gov/api/search?ResultsPerPage=6&LocationName=Boston&PositionScheduleTypeCode=2&Keyword=java&Page=1",
                params("employment", "parttime")), 8, 2, "IT Specialist", "NASA", "Boston, MA", "https://www.usajobs.gov/job/1");
    }

    @Test
    public void findworkSearches() {
        JobItem job = first(search("Findwork", "https://findwork.dev/api/jobs/?format=json&location=Boston&employment_type=full%20time&search=java&page=1",
                params("employment", "fulltime")), 12, 1, "Java Developer", "Acme", "Boston, MA", "https://findwork.dev/1");
        assertEquals("Build & ship", job.get("overview"));
    }

    @Test
    public void theMuseSearches() {
        first(search("The Muse", "https://www.themuse.com/api/public/jobs?location=Boston&category=java&page=0", params()),
                40, 2, "Java Dev", "Acme", "Boston, MA, Remote", "https://www.themuse.com/jobs/acme/1");
    }

    /** The search is a posted body: the page's file name lists the body fields it must carry. */
    @Test
    public void joobleSearches() {
        first(JobSiteRegistry.getSite("Jooble us").fetchJobs(params("radius", "25")), 21, 2, "Java Dev", "Acme", "Boston, MA", "https://jooble.org/desc/1");
    }

    @Test
    public void simplyHiredSearchesAndReadsDetail() {
        JobBoard site = JobSiteRegistry.getSite("SimplyHired us");
        JobItem job = first(search("SimplyHired us", "https://www.simplyhired.com/search?l=Boston&q=java&pn=1", params()), 41, 2, "Java Dev", "Acme", "Boston, MA", "https://www.simplyhired.com/job/k1");
        site.enrichItem(job);
        assertEquals("<p>Remote &amp; async</p>", job.get("html_desc"));
    }

    @Test
    public void secondPagesAskTheNextSitePage() {
        secondPage("Working Nomads", "&from=30");
        secondPage("Careerjet", "&page=2&pagesize=10");
        secondPage("Jobs2Careers US", "&offset=30");
        secondPage("USAJobs (US government's official website)", "&Page=2");
        secondPage("Findwork", "&page=2");
        secondPage("The Muse", "&page=1");
        secondPage("Jooble us", null);
        secondPage("SimplyHired us", "&pn=2");
    }
}
