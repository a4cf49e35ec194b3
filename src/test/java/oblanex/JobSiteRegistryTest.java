package oblanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boards.JobBoard;

@RunWith(RobolectricTestRunner.class)
public class JobSiteRegistryTest {
    @Test
    public void holdsTwentyThreeSitesWithUsEntriesOnly() {
        assertEquals("AARP, Careerjet, Cleared Connections US, College Recruiter US, DevITjobs us, Dice US, Dribbble, "
                + "Findwork, Jobicy, Jobs2Careers US, Jobspresso, Jooble us, Juju US, Linkedin, Monster us, Nexxt US, "
                + "Post Job Free, SimplyHired us, The Muse, USAJobs (US government's official website), "
                + "VirtualVocations US, We Work Remotely, Working Nomads", String.join(", ", JobSiteRegistry.sites.keySet()));
        assertEquals(1, app.jobs.sites.DevItJobsSource.allSources.size());
        assertEquals(1, app.jobs.sites.RegionalJobSite.countries.size());
        assertEquals(1, app.jobs.sites.SimplyHiredSource.sites.size());
        assertEquals(1, vallatec.MonsterJobSource.sources.size());
    }

    @Test
    public void encodesMappedParamsOnly() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("query", "c# dev");
        params.put("employment", "fulltime");
        params.put("radius", "25");
        params.put("position", "10");
        // College Recruiter maps query and employment, and fulltime to an encoded value; not radius or position.
        assertEquals("keyword=c%23+dev&employmenttype=Full+time",
                JobSiteRegistry.getSite("College Recruiter US").encodeParams("UTF-8", params));
    }

    @Test
    public void sendsTypedTextAsTyped() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("query", "contract");
        params.put("employment", "contract");
        assertEquals("keyword=contract&employmenttype=Contractor",
                JobSiteRegistry.getSite("College Recruiter US").encodeParams("UTF-8", params));
    }

    @Test
    public void failedFetchGivesNoPage() {
        // No page answers this query: the stand-in says 404.
        assertNull(JobSiteRegistry.getSite("USAJobs (US government's official website)").fetchJobs(new HashMap<>(Map.of("query", "none"))));
    }

    @Test
    public void positionGivesSitePageAndOffset() {
        JobBoard aarp = JobSiteRegistry.getSite("AARP");
        assertEquals(1, aarp.parsePage(null));
        assertEquals(1, aarp.parsePage("24"));
        assertEquals(2, aarp.parsePage("25"));
        assertEquals(0, aarp.parseOffset(null));
        assertEquals(5, aarp.parseOffset("30"));
    }
}
