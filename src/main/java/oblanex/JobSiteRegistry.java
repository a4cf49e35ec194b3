/*
 * Builds a fixed catalogue of job boards once, when the class loads, and keeps it in a static map
 * sorted by name. The static block configures each board in turn: its name, endpoint, icons,
 * paging values and the JSON or XML node names used to find totals and items. It then stores the
 * board under its name. Some boards come ready-made from other classes' lists and are added
 * through register. Callers look boards up by exact name with getSite, and because the map is
 * public and mutable, register can add or replace boards later.
 */
package oblanex;

import boards.JobBoard;
import app.jobs.FreelanceJobSource;
import app.jobs.JobListSource;
import app.jobs.KeywordJobSource;
import app.jobs.LinkedInJobs;
import app.jobs.html.PostJobFreeSource;
import app.jobs.sites.CareerjetSource;
import app.jobs.sites.DevItJobsSource;
import app.jobs.sites.IndeedSource;
import app.jobs.sites.JobAdsSite;
import app.jobs.sites.JsonLdJobSite;
import app.jobs.sites.RegionalJobSite;
import app.jobs.sites.SearchAnalyticsJobSource;
import app.jobs.sites.SimplyHiredSource;
import app.jobs.sites.TheMuseSource;
import app.jobs.sites.USAJobsSource;
import app.jobs.sites.WorkingNomadsSource;
import app.settings.AppLocale;

import com.lanrevo.android.jobfinder.usa.R;

import java.util.Locale;
import java.util.TreeMap;

import vallatec.CategoryJobSource;
import vallatec.MonsterJobSource;
import vallatec.NexxtJobSource;
import vallatec.RegionJobSource;
import vallatec.RssJobSource;
import vallatec.VirtualVocationsJobSource;
import vallatec.WeWorkRemotelySource;

/**
 * Central registry of default job sites.
 */
public abstract class JobSiteRegistry {

    /**
     * Keyed by board name, so iteration follows alphabetical key order, not the order of the puts
     * below. A second board with the same name silently replaces the first, and a null name makes
     * put throw a NullPointerException, since the map uses natural String ordering.
     */
    public static final TreeMap<String, JobBoard> sites = new TreeMap<>();
    static {
        // Set before any board below is constructed, so anything that reads this flag during
        // construction already sees true.
        JobBoard.usOnly = true;

        LinkedInJobs linkedIn = new LinkedInJobs();
        linkedIn.name = "Linkedin";
        // The LinkedIn board's countries value is null here, while the boards configured with "us"
        // carry an explicit country.
        linkedIn.url = "https://www.linkedin.com/jobs-guest/jobs/api/seeMoreJobPostings/search?geoId=&trk=public_jobs_jobs-search-bar_search-submit";
        linkedIn.homepage = "https://www.linkedin.com/";
        linkedIn.offset = 0;
        linkedIn.logoIcon = R.drawable.logo_linkedin;
        linkedIn.typeCode = 11;
        linkedIn.pageSize = 24;
        linkedIn.countries = null;
        sites.put(linkedIn.name, linkedIn);

        JobBoard workingNomads = new WorkingNomadsSource(0);
        workingNomads.name = "Working Nomads";
        workingNomads.flagIcon = R.drawable.empty;
        workingNomads.logoIcon = R.drawable.logo_workingnomads;
        workingNomads.homepage = "https://www.workingnomads.com/";
        // The page size is assigned before the URL because the URL string copies the current value
        // when it is built. With 30 the URL ends in "size=30", and changing pageSize later does
        // not update the URL.
        workingNomads.pageSize = 30;
        workingNomads.url =
                "https://www.workingnomads.com/jobsapi/_search?track_total_hits=true&sort=premium:desc,pub_date:desc&_source=company,company_slug,category_name,locations,location_base,salary_range,salary_range_short,number_of_applicants,instructions,id,external_id,slug,title,pub_date,tags,source,apply_option,apply_email,apply_url,premium,expired,use_ats,position_type&size="
                        + workingNomads.pageSize;
        workingNomads.typeCode = 8;
        workingNomads.rootNode = "hits";
        workingNomads.totalNode = "total.value";
        workingNomads.itemsNode = "hits";
        // A new array is built here; boards assigned JobBoard.defaultFeatures instead share one
        // array object.
        workingNomads.features = new int[]{2, 1};
        workingNomads.extraFeatures = JobBoard.defaultExtraFeatures;
        sites.put(workingNomads.name, workingNomads);

        JobBoard aarp = new IndeedSource(0);
        aarp.name = "AARP";
        aarp.url = "https://api.webscribble.com/jobs.aarp.org/api/v1/jobs";
        aarp.homepage = "https://jobs.aarp.org/";
        aarp.flagIcon = R.drawable.flag_us;
        aarp.logoIcon = R.drawable.logo_aarp_us;
        aarp.typeCode = 9;
        aarp.pageSize = 25;
        aarp.pageMode = 5;
        aarp.countries = "us";
        aarp.itemsNode = "data";
        aarp.totalNode = "meta.total";
        sites.put(aarp.name, aarp);

        JobBoard freelance = new FreelanceJobSource();
        freelance.name = "Dribbble";
        freelance.homepage = "https://dribbble.com";
        // The query parameter is a percent-encoded UTF-8 character and is passed through
        // unchanged.
        freelance.url = "https://dribbble.com/jobs?utf8=%E2%9C%93";
        freelance.logoIcon = R.drawable.logo_dribbble;
        freelance.typeCode = 8;
        freelance.pageSize = 48;
        freelance.pageMode = 6;
        freelance.countries = null;
        sites.put(freelance.name, freelance);

        JobBoard careerjet = new CareerjetSource(0);
        careerjet.name = "Careerjet";
        // The locale is read only once, at class load, so later changes to AppLocale.locale do not
        // reach this URL. When it is null the code falls back to "en_US"; otherwise the locale's
        // own toString is used, which for Locale.US also gives "en_US".
        Locale locale = AppLocale.locale;
        careerjet.url = "https://search.api.careerjet.net/v4/query?locale_code="
                + (locale == null ? "en_US" : locale.toString()) + "&user_ip=" + CareerjetSource.localIp
                + "&user_agent=\"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36\"";
        careerjet.logoIcon = R.drawable.logo_careerjet;
        careerjet.flagIcon = R.drawable.empty;
        careerjet.typeCode = 8;
        careerjet.homepage = "https://www.careerjet.net/";
        careerjet.totalNode = "hits";
        careerjet.itemsNode = "jobs";
        sites.put(careerjet.name, careerjet);

        JobBoard jobs2Careers = new JobAdsSite(0);
        jobs2Careers.name = "Jobs2Careers US";
        jobs2Careers.homepage = "https://www.jobs2careers.com/";
        jobs2Careers.pageSize = 30;
        // The limit is taken from pageSize at this moment, giving "limit=30". The two values stay
        // in step only as long as pageSize is not changed afterwards.
        jobs2Careers.url = "https://j2cweb-backend-prod.jobs2careers.com/api/v1/jobAds/result?limit=" + jobs2Careers.pageSize;
        jobs2Careers.flagIcon = R.drawable.flag_us;
        jobs2Careers.logoIcon = R.drawable.logo_jobs2careers;
        jobs2Careers.typeCode = 10;
        jobs2Careers.totalNode = "total";
        jobs2Careers.countries = "us";
        sites.put(jobs2Careers.name, jobs2Careers);

        JobBoard clearedconnections = new RssJobSource(1);
        clearedconnections.name = "Cleared Connections US";
        clearedconnections.homepage = "https://www.clearedconnections.com";
        clearedconnections.pageSize = 200;
        clearedconnections.url = "https://www.clearedconnections.com/JobSeekerX/SearchJobsRSS.asp";
        clearedconnections.flagIcon = R.drawable.flag_us;
        clearedconnections.logoIcon = R.drawable.logo_clearedconnections_us;
        clearedconnections.typeCode = 8;
        // Set explicitly to null, in contrast with boards that name a total node; the same pattern
        // recurs for the other feed boards below.
        clearedconnections.totalNode = null;
        clearedconnections.itemsNode = "item";
        sites.put(clearedconnections.name, clearedconnections);

        JobBoard jobspresso = new CategoryJobSource(1);
        jobspresso.name = "Jobspresso";
        jobspresso.url = "https://jobspresso.co/?feed=job_feed";
        jobspresso.homepage = "https://jobspresso.co";
        jobspresso.flagIcon = R.drawable.empty;
        jobspresso.logoIcon = R.drawable.logo_jobspresso;
        jobspresso.typeCode = 8;
        jobspresso.pageSize = 1000;
        // Holds several country codes in one semicolon-separated string, unlike the single-code
        // boards.
        jobspresso.countries = "us;ca;au;nz;gb;in";
        jobspresso.totalNode = null;
        jobspresso.itemsNode = "item";
        jobspresso.features = JobBoard.defaultFeatures;
        jobspresso.extraFeatures = JobBoard.defaultExtraFeatures;
        sites.put(jobspresso.name, jobspresso);

        JobBoard usaJobs = new USAJobsSource(0);
        usaJobs.name = "USAJobs (US government's official website)";
        // The ResultsPerPage value of 6 is written as a literal rather than taken from pageSize,
        // so both must be edited together to stay equal.
        usaJobs.url = "https://data.usajobs.gov/api/search?ResultsPerPage=6";
        usaJobs.homepage = "https://www.usajobs.gov/";
        usaJobs.flagIcon = R.drawable.flag_us;
        usaJobs.logoIcon = R.drawable.logo_usajobs;
        usaJobs.typeCode = 10;
        usaJobs.pageSize = 6;
        usaJobs.countries = "us";
        // This is the only board in the registry that sets sendHeaders.
        usaJobs.sendHeaders = true;
        usaJobs.rootNode = "SearchResult";
        usaJobs.totalNode = "SearchResultCountAll";
        usaJobs.itemsNode = "SearchResultItems";
        sites.put(usaJobs.name, usaJobs);


        JobBoard nexxt = new NexxtJobSource(1);
        nexxt.pageSize = 300;
        nexxt.name = "Nexxt US";
        nexxt.homepage = "https://www.nexxt.ca/";
        // The ps parameter is built from pageSize, set just above, so the URL reads "ps=300".
        nexxt.url = "https://www.nexxt.com/jobs/search/rss?ps=" + nexxt.pageSize;
        nexxt.flagIcon = R.drawable.flag_us;
        nexxt.logoIcon = R.drawable.logo_nexxt_us;
        nexxt.typeCode = 8;
        nexxt.countries = "us";
        nexxt.pageMode = 6;
        nexxt.rootNode = null; // no main node
        nexxt.totalNode = null;
        nexxt.itemsNode = "item";
        sites.put(nexxt.name, nexxt);

        JobBoard postJobFree = new PostJobFreeSource();
        postJobFree.pageSize = 30;
        // The r parameter is built from pageSize, set just above, so the URL reads "r=30".
        postJobFree.url = "https://www.postjobfree.com/jobs?r=" + postJobFree.pageSize;
        postJobFree.logoIcon = R.drawable.logo_postjobfree;
        postJobFree.name = "Post Job Free";
        postJobFree.typeCode = 10;
        postJobFree.homepage = "https://www.postjobfree.com";
        sites.put(postJobFree.name, postJobFree);

        JobBoard virtualVocations = new VirtualVocationsJobSource(1);
        virtualVocations.name = "VirtualVocations US";
        virtualVocations.homepage = "https://www.virtualvocations.com/";
        virtualVocations.pageSize = 200;
        virtualVocations.url = "https://www.virtualvocations.com/jobs";
        virtualVocations.flagIcon = R.drawable.flag_us;
        virtualVocations.logoIcon = R.drawable.logo_virtualvocations_us;
        virtualVocations.typeCode = 8;
        virtualVocations.countries = "us";
        virtualVocations.pageMode = 5;
        virtualVocations.features = JobBoard.defaultFeatures;
        virtualVocations.totalNode = null;
        virtualVocations.itemsNode = "item";
        sites.put(virtualVocations.name, virtualVocations);

        JobBoard weworkremotely = new WeWorkRemotelySource(1);
        weworkremotely.name = "We Work Remotely";
        weworkremotely.homepage = "https://weworkremotely.com";
        // The bracketed [cat] token is kept literally in the stored URL; nothing in this registry
        // substitutes it.
        weworkremotely.url = "https://weworkremotely.com/categories/[cat].rss";
        weworkremotely.flagIcon = R.drawable.empty;
        weworkremotely.logoIcon = R.drawable.logo_weworkremotely;
        weworkremotely.typeCode = 9;
        weworkremotely.pageSize = 1000;
        weworkremotely.features = new int[]{2};
        weworkremotely.totalNode = null;
        weworkremotely.itemsNode = "item";
        sites.put(weworkremotely.name, weworkremotely);

        JobBoard findwork = new JsonLdJobSite(0);
        findwork.name = "Findwork";
        findwork.homepage = "https://findwork.dev";
        findwork.url = "https://findwork.dev/api/jobs/?format=json";
        findwork.flagIcon = R.drawable.empty;
        findwork.logoIcon = R.drawable.logo_findwork;
        findwork.typeCode = 14;
        findwork.pageSize = 100;
        findwork.totalNode = "count";
        findwork.itemsNode = "results";
        sites.put(findwork.name, findwork);

        // Adds the first entry of that class's list under the entry's own name. The list must
        // already hold at least one board when this block runs, or the get call fails. A name that
        // matches an existing key replaces the earlier board.
        register(DevItJobsSource.allSources.get(0));

        // Registered the same way, from the first element of another class's collection.
        register(RegionalJobSite.countries.get(0));

        // Registered the same way, from the first element of another class's collection.
        register(SimplyHiredSource.sites.get(0));

        JobBoard collegeRecruiterUS = new KeywordJobSource();
        collegeRecruiterUS.name = "College Recruiter US";
        collegeRecruiterUS.url = "https://www.collegerecruiter.com/job-search?locMatches=0";
        collegeRecruiterUS.flagIcon = R.drawable.flag_us;
        collegeRecruiterUS.logoIcon = R.drawable.logo_collegerecruiter_us;
        collegeRecruiterUS.typeCode = 10;
        collegeRecruiterUS.countries = "us";
        collegeRecruiterUS.pageSize = 10;
        collegeRecruiterUS.pageMode = 5;
        collegeRecruiterUS.homepage = "https://www.collegerecruiter.com/";
        sites.put(collegeRecruiterUS.name, collegeRecruiterUS);

        // The Monster board is added the same way, so its key is whatever name that source object
        // already carries.
        register(MonsterJobSource.sources.get(0));

        JobBoard jobicy = new RegionJobSource(1);
        jobicy.name = "Jobicy";
        jobicy.url = "https://jobicy.com/?feed=job_feed";
        jobicy.homepage = "https://jobicy.com";
        jobicy.flagIcon = R.drawable.empty;
        jobicy.logoIcon = R.drawable.logo_jobicy;
        jobicy.typeCode = 10;
        jobicy.pageSize = 50;
        jobicy.itemsNode = "item";
        jobicy.features = JobBoard.defaultFeatures;
        sites.put(jobicy.name, jobicy);

        JobBoard theMuse = new TheMuseSource(0);
        theMuse.name = "The Muse";
        theMuse.homepage = "https://www.themuse.com";
        theMuse.logoIcon = R.drawable.logo_themuse;
        theMuse.flagIcon = R.drawable.empty;
        theMuse.typeCode = 10;
        theMuse.pageSize = 20;
        theMuse.pageMode = 5;
        theMuse.url = "https://www.themuse.com/api/public/jobs";
        theMuse.totalNode = "total";
        theMuse.itemsNode = "results";
        // Copies the array reference rather than the contents. Because jobicy.features is
        // JobBoard.defaultFeatures, both boards point at that same shared array, and changing an
        // element through either board changes it for every board assigned that array.
        theMuse.features = jobicy.features;
        sites.put(theMuse.name, theMuse);

        JobBoard diceUS = new SearchAnalyticsJobSource(0);
        diceUS.name = "Dice US";
        diceUS.url = "https://www.dice.com/jobs";
        diceUS.homepage = "https://www.dice.com/";
        diceUS.flagIcon = R.drawable.flag_us;
        diceUS.logoIcon = R.drawable.logo_dice_us;
        diceUS.typeCode = 8;
        diceUS.pageSize = 15;
        diceUS.pageMode = 5;
        diceUS.countries = "us";
        sites.put(diceUS.name, diceUS);

        JobBoard jujuUS = new JobListSource();
        jujuUS.name = "Juju US";
        jujuUS.url = "https://www.juju.com/jobs";
        jujuUS.homepage = "https://www.juju.com/";
        jujuUS.flagIcon = R.drawable.flag_us;
        jujuUS.logoIcon = R.drawable.logo_juju_us;
        jujuUS.typeCode = 8;
        jujuUS.pageSize = 20;
        jujuUS.countries = "us";
        jujuUS.pageMode = 5;
        sites.put(jujuUS.name, jujuUS);
    }

    /**
     * Stores the board under its current name. An existing key is overwritten, and a null name
     * throws from the TreeMap. Renaming the board after this call does not move its entry in the
     * map.
     */
    public static void register(JobBoard site) {
        sites.put(site.name, site);
    }

    /**
     * The lookup is exact and case-sensitive on the key used at registration. It returns null when
     * no board has that name, and a null argument throws from the TreeMap.
     */
    public static JobBoard getSite(String name) {
        return sites.get(name);
    }
}
