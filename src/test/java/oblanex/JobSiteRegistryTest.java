package oblanex;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import model.JobItem;
import model.JobPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boards.JobBoard;

@RunWith(RobolectricTestRunner.class)
public class JobSiteRegistryTest {
    @Test
    public void findworkSearches() {
        JobBoard site = JobSiteRegistry.getSite("Findwork");
        HashMap<String, String> params = new HashMap<>();
        params.put("query", "java");
        params.put("location", "Boston");
        params.put("employment", "fulltime");
        assertEquals("https://findwork.dev/api/jobs/?format=json&search=java&location=Boston&employment_type=full%20time&page=1",
                site.buildUrl("UTF-8", params));
        JobPage page = site.fetchJobs(params);
        assertEquals(12, page.total);
        assertEquals(1, page.items.size());
        JobItem job = page.items.get(0);
        assertEquals("Java Developer", job.get("title"));
        assertEquals("Build & ship", job.get("overview"));
        assertEquals("2026-12-01", job.get("age"));
    }
}
