package app.jobs;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boards.JobBoard;
import model.JobItem;
import model.JobPage;
import oblanex.JobSiteRegistry;

/** The HTML and JSON sites of app.jobs and app.jobs.sites, answered by src/test/resources/sites. */
@RunWith(RobolectricTestRunner.class)
public class SiteSearchTest {
    public static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Checks the URL, then fetches it (each from a copy, as the screen does: some sites change the map). */
    public static JobPage search(String site, String url, HashMap<String, String> params) {
        assertEquals(url, JobSiteRegistry.getSite(site).buildUrl("UTF-8", new HashMap<>(params)));
        return JobSiteRegistry.getSite(site).fetchJobs(new HashMap<>(params));
    }

    public static JobItem first(JobPage page, int total, int count, String title, String company, String location, String link) {
        assertEquals(total, page.total);
        assertEquals(count, page.items.size());
        JobItem job = page.items.get(0);
        assertEquals(title, job.get("title"));
        assertEquals(company, job.get("company"));
        assertEquals(location, job.get("location"));
        assertEquals(link, job.get("original_url"));
        return job;
    }

    /** Searches while the sites cannot be reached, then once they can (each from a copy): the failure is not kept. */
    public static JobPage searchAfterAFailure(String site, HashMap<String, String> params) {
        String sites = System.getProperty("sites");
        System.setProperty("sites", sites + "/unreachable");
        JobPage failed = JobSiteRegistry.getSite(site).fetchJobs(new HashMap<>(params));
        System.setProperty("sites", sites);
        assertEquals(0, failed.items.size());
        return JobSiteRegistry.getSite(site).fetchJobs(new HashMap<>(params));
    }

    /** The detail pages hold an ld+json JobPosting: full time, "Write code". */
    public static void assertLdJsonDetails(String site, JobItem job) {
        JobSiteRegistry.getSite(site).enrichItem(job);
        assertEquals("FULL_TIME", job.get("employment"));
        assertEquals("Write code", job.get("overview"));
    }

    @Test
    public void linkedinSearchesAndReadsDetails() {
        JobItem job = first(search("Linkedin", "https://www.linkedin.com/jobs/search?geoId=&trk=public_jobs_jobs-search-bar_search-submit"
                        + "&redirect=false&position=1&pageNum=0&location=Austin&f_JT=F&keywords=java",
                params("query", "java", "location", "Austin", "employment", "fulltime")),
                1200, 2, "Java Dev", "Acme & Co", "Austin, TX", "https://www.linkedin.com/jobs/view/1");
        assertLdJsonDetails("Linkedin", job);
    }

    @Test
    public void linkedinSecondPageStartsAfterThePageSizeAndKeepsTheCount() {
        JobSiteRegistry.getSite("Linkedin").fetchJobs(params("query", "java"));
        first(search("Linkedin", "https://www.linkedin.com/jobs-guest/jobs/api/seeMoreJobPostings/search?geoId="
                        + "&trk=public_jobs_jobs-search-bar_search-submit&keywords=java&start=24",
                params("query", "java", "position", "24")), 1200, 1, "Go Dev", null, null, "https://www.linkedin.com/jobs/view/3");
    }

    @Test
    public void aarpSearchesAndReadsDetails() {
        JobItem job = first(search("AARP", "https://api.webscribble.com/jobs.aarp.org/api/v1/jobs?city_state_zip=Austin"
                        + "&position_type_filter=Full+Time&keywords=java&page=1", params("query", "java", "location", "Austin", "employment", "fulltime")),
                30, 2, "Java Dev", "Acme", "Austin, TX", "https://jobs.aarp.org/job/1");
        assertLdJsonDetails("AARP", job);
    }

    @Test
    public void aarpSecondPage() {
        first(search("AARP", "https://api.webscribble.com/jobs.aarp.org/api/v1/jobs?keywords=java&page=2", params("query", "java", "position", "25")),
                30, 1, "Go Dev", null, null, "https://jobs.aarp.org/job/3");
    }

    @Test
    public void dribbbleSearchesAndReadsDetails() {
        JobItem job = first(search("Dribbble", "https://dribbble.com/jobs?utf8=%E2%9C%93&fulltime=true&location=Austin&keyword=designer",
                        params("query", "designer", "location", "Austin", "employment", "fulltime")),
                2, 2, "Senior Designer", "Acme", "Austin, TX", "https://dribbble.com/jobs/1");
        assertLdJsonDetails("Dribbble", job);
    }

    @Test
    public void dribbbleSlicesItsCachedListFromThePosition() {
        JobBoard site = JobSiteRegistry.getSite("Dribbble");
        first(site.fetchJobs(params("query", "designer", "location", "Austin", "employment", "fulltime", "position", "1")),
                2, 1, "UX Lead", null, null, "https://dribbble.com/jobs/2");
        assertEquals(0, site.fetchJobs(params("query", "designer", "location", "Austin", "employment", "fulltime", "position", "2")).items.size());
    }

    @Test
    public void dribbbleAsksAgainAfterAFailedSearch() {
        assertEquals(2, searchAfterAFailure("Dribbble", params("query", "designer", "employment", "fulltime")).items.size());
    }

    @Test
    public void dribbbleSendsTheChosenSpecialty() {
        JobBoard site = JobSiteRegistry.getSite("Dribbble");
        site.loadOptions();
        assertEquals(10, site.options.length);
        assertEquals("6/UI, Visual Design", site.options[6]);
        assertEquals("https://dribbble.com/jobs?utf8=%E2%9C%93&keyword=designer&[specialty_ids][]=6",
                site.buildUrl("UTF-8", params("query", "designer", "location_id", "6")));
    }

    @Test
    public void collegeRecruiterSearchesAndReadsDetails() {
        JobItem job = first(search("College Recruiter US", "https://www.collegerecruiter.com/job-search?locMatches=0&location=Austin&employmenttype=Intern"
                        + "&keyword=java", params("query", "java", "location", "Austin", "employment", "internship")),
                12, 2, "Java Intern", "Acme", "Austin, TX", "https://www.collegerecruiter.com/job/1");
        assertEquals("2 days ago", job.get("age"));
        assertLdJsonDetails("College Recruiter US", job);
    }

    @Test
    public void collegeRecruiterSecondPage() {
        first(search("College Recruiter US", "https://www.collegerecruiter.com/job-search?locMatches=0&keyword=java&page=2",
                params("query", "java", "position", "10")), 12, 1, "Go Intern", null, null, "https://www.collegerecruiter.com/job/3");
    }

    @Test
    public void diceSearchesAndReadsDetails() {
        JobItem job = first(search("Dice US", "https://www.dice.com/jobs?location=Austin&filters.employmentType=CONTRACTS"
                        + "&filters.postedDate=SEVEN&q=java&page=1", params("query", "java", "location", "Austin", "employment", "contract", "age", "7")),
                16, 2, "Java Dev", "Acme & Co", "Austin, TX", "https://www.dice.com/job-detail/1");
        assertLdJsonDetails("Dice US", job);
    }

    @Test
    public void diceSecondPage() {
        first(search("Dice US", "https://www.dice.com/jobs?q=java&page=2", params("query", "java", "position", "15")),
                16, 1, "Go Dev", null, null, "https://www.dice.com/job-detail/3");
    }

    @Test
    public void jujuSearchesAndReadsDetails() {
        JobItem job = first(search("Juju US", "https://www.juju.com/jobs?l=Austin&r=25&k=java",
                        params("query", "java", "location", "Austin", "radius", "25")),
                40, 2, "Java Dev", "Acme", "Austin, TX", "https://www.juju.com/job/1");
        JobSiteRegistry.getSite("Juju US").enrichItem(job);
        assertEquals("https://apply.juju.com/1", job.get("apply"));
        assertEquals("<p>Write code</p>", job.get("html_desc"));
    }

    @Test
    public void jujuSecondPage() {
        first(search("Juju US", "https://www.juju.com/jobs?k=java&page=2", params("query", "java", "position", "20")),
                40, 1, "Go Dev", null, null, "https://www.juju.com/job/3");
    }

    @Test
    public void devItFiltersTheWholeListAndReadsDetails() {
        JobItem job = first(search("DevITjobs us", "https://devitjobs.us/api/jobsLight?location=Austin&jobType=Full-Time&query=Java",
                        params("query", "Java", "location", "Austin", "employment", "fulltime")),
                2, 2, "Java Dev", "Acme", "Austin", "https://devitjobs.us/jobs/java-dev");
        assertEquals("https://devitjobs.us/api/jobWithUrl/java-dev", job.get("details_url"));
        JobSiteRegistry.getSite("DevITjobs us").enrichItem(job);
        assertEquals("90000-120000 USD", job.get("salary"));
    }
}
