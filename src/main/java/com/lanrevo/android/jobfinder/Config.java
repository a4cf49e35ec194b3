/*
 * Builds a registry of job-listing sources that the app looks up by name, filled once when the
 * class is first used. The static initializer first copies the two build-time flags into Source,
 * then reads them back through Source to choose which sources to register. Each source is stored
 * under the key returned by its getName(). The general set is registered only when neither flag is
 * on. The freelance set and the USA set are each added when their own flag is on, so both are
 * added if both flags are set.
 */
package com.lanrevo.android.jobfinder;

import com.lanrevo.android.jobfinder.model.source.Source;
import com.lanrevo.android.jobfinder.model.source.html.CollegeRecruiter;
import com.lanrevo.android.jobfinder.model.source.html.DaijobJp;
import com.lanrevo.android.jobfinder.model.source.html.Dribbble;
import com.lanrevo.android.jobfinder.model.source.html.FreelanceRu;
import com.lanrevo.android.jobfinder.model.source.html.FreelanceUa;
import com.lanrevo.android.jobfinder.model.source.html.FreelancehuntUa;
import com.lanrevo.android.jobfinder.model.source.html.HasJobIN;
import com.lanrevo.android.jobfinder.model.source.html.InfoJobsBr;
import com.lanrevo.android.jobfinder.model.source.html.JobboerseDE;
import com.lanrevo.android.jobfinder.model.source.html.Jobkorea;
import com.lanrevo.android.jobfinder.model.source.html.KadrofRu;
import com.lanrevo.android.jobfinder.model.source.html.Linkedin;
import com.lanrevo.android.jobfinder.model.source.html.PchelNetRu;
import com.lanrevo.android.jobfinder.model.source.html.PostJobFree;
import com.lanrevo.android.jobfinder.model.source.html.ProjectsCoId;
import com.lanrevo.android.jobfinder.model.source.html.Weblancer;
import com.lanrevo.android.jobfinder.model.source.html.ZipRecruiter;
import com.lanrevo.android.jobfinder.model.source.json.AarpUS;
import com.lanrevo.android.jobfinder.model.source.json.Adzuna;
import com.lanrevo.android.jobfinder.model.source.json.AllfreelancersSu;
import com.lanrevo.android.jobfinder.model.source.json.ArbeitsagenturDE;
import com.lanrevo.android.jobfinder.model.source.json.Careerjet;
import com.lanrevo.android.jobfinder.model.source.json.DevITJobs;
import com.lanrevo.android.jobfinder.model.source.json.DevJobsDe;
import com.lanrevo.android.jobfinder.model.source.json.Findwork;
import com.lanrevo.android.jobfinder.model.source.json.FreeWorkFr;
import com.lanrevo.android.jobfinder.model.source.json.Freelance;
import com.lanrevo.android.jobfinder.model.source.json.FreelanceNl;
import com.lanrevo.android.jobfinder.model.source.json.Freelancer;
import com.lanrevo.android.jobfinder.model.source.json.Freelancermap;
import com.lanrevo.android.jobfinder.model.source.json.Gulp;
import com.lanrevo.android.jobfinder.model.source.json.HabrCareerRu;
import com.lanrevo.android.jobfinder.model.source.json.HeadHunter;
import com.lanrevo.android.jobfinder.model.source.json.HeyJobsDe;
import com.lanrevo.android.jobfinder.model.source.json.ITJobsPt;
import com.lanrevo.android.jobfinder.model.source.json.IlanceEU;
import com.lanrevo.android.jobfinder.model.source.json.JobindexDk;
import com.lanrevo.android.jobfinder.model.source.json.JobliftDe;
import com.lanrevo.android.jobfinder.model.source.json.Jobs2CareersUS;
import com.lanrevo.android.jobfinder.model.source.json.JobsCh;
import com.lanrevo.android.jobfinder.model.source.json.JobsInNetwork;
import com.lanrevo.android.jobfinder.model.source.json.Jooble;
import com.lanrevo.android.jobfinder.model.source.json.KarriereAt;
import com.lanrevo.android.jobfinder.model.source.json.LandingJobs;
import com.lanrevo.android.jobfinder.model.source.json.MustakbilPk;
import com.lanrevo.android.jobfinder.model.source.json.NaukriIn;
import com.lanrevo.android.jobfinder.model.source.json.RabotaUa;
import com.lanrevo.android.jobfinder.model.source.json.ReedCoUk;
import com.lanrevo.android.jobfinder.model.source.json.RubrainRu;
import com.lanrevo.android.jobfinder.model.source.json.ShineIn;
import com.lanrevo.android.jobfinder.model.source.json.SimplyHired;
import com.lanrevo.android.jobfinder.model.source.json.StellenOnlineDE;
import com.lanrevo.android.jobfinder.model.source.json.TheMuse;
import com.lanrevo.android.jobfinder.model.source.json.Truelancer;
import com.lanrevo.android.jobfinder.model.source.json.USAJobs;
import com.lanrevo.android.jobfinder.model.source.json.WeAreDevelopers;
import com.lanrevo.android.jobfinder.model.source.json.Workana;
import com.lanrevo.android.jobfinder.model.source.json.WorkingNomads;
import com.lanrevo.android.jobfinder.model.source.json.YouDoRu;
import com.lanrevo.android.jobfinder.model.source.json.extra.JobStreet;
import com.lanrevo.android.jobfinder.model.source.json.extra.JobsDB;
import com.lanrevo.android.jobfinder.model.source.json.extra.Seek;
import com.lanrevo.android.jobfinder.model.source.xml.ClearedConnectionsUS;
import com.lanrevo.android.jobfinder.model.source.xml.ElutaCa;
import com.lanrevo.android.jobfinder.model.source.xml.Jobicy;
import com.lanrevo.android.jobfinder.model.source.xml.Jobspresso;
import com.lanrevo.android.jobfinder.model.source.xml.Monster;
import com.lanrevo.android.jobfinder.model.source.xml.NexxtUS;
import com.lanrevo.android.jobfinder.model.source.xml.RemoteOk;
import com.lanrevo.android.jobfinder.model.source.xml.VirtualVocationsUS;
import com.lanrevo.android.jobfinder.model.source.xml.WeWorkRemotely;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All members are static, so the registry is shared by the whole process, and the static block
 * below runs only once per class loader.
 */
public class Config {
    /**
     * A TreeMap keeps entries sorted by the natural order of the name strings, so iterating over
     * getSourceMap() lists sources alphabetically, whatever order they were registered in. A
     * TreeMap also rejects null keys.
     */
    private static final Map<String, Source> sourceMap = new TreeMap<>();

    static {

        // The setters must run before the isONLY_FREELANCE() and isONLY_USA() checks below,
        // because the branch choice reads the flags back from Source, not from BuildConfig.
        Source.setONLY_FREELANCE(BuildConfig.ONLY_FREELANCE);
        Source.setONLY_USA(BuildConfig.ONLY_USA);

        // The general catalogue applies only when no restriction is active. If either flag is on,
        // this whole block is skipped and only the matching block or blocks below add entries.
        if (!Source.isONLY_FREELANCE() && !Source.isONLY_USA()) {
            addToMap(new AarpUS());
            addToMap(new Careerjet());
            addToMap(new CollegeRecruiter());
            addToMap(new DaijobJp());
            addToMap(new Dribbble());
            addToMap(new ElutaCa());
            addToMap(new Findwork());
            addToMap(new Gulp());

            addToMap(new HabrCareerRu());
            addToMap(new HasJobIN());
            addToMap(new HeyJobsDe());
            addToMap(new InfoJobsBr());
            addToMap(new ITJobsPt());
            addToMap(new JobboerseDE());
            addToMap(new JobindexDk());
            addToMap(new Jobkorea());
            addToMap(new JobliftDe());
            addToMap(new JobsCh());
            addToMap(new Jobs2CareersUS());
            addToMap(new JobsInNetwork());
            addToMap(new Jobspresso());
            addToMap(new KarriereAt());
            addToMap(new Linkedin());
            addToMap(new LandingJobs());
            addToMap(new MustakbilPk());
            addToMap(new NaukriIn());
            addToMap(new NexxtUS());
            addToMap(new PostJobFree());
            addToMap(new RabotaUa());
            addToMap(new ReedCoUk());
            addToMap(new TheMuse());
            addToMap(new USAJobs());
            addToMap(new VirtualVocationsUS());
            addToMap(new WeAreDevelopers());
            addToMap(new WorkingNomads());
            addToMap(new ZipRecruiter());

            // Each of these getSourceList() calls can return several Source objects, which are
            // registered one by one. They all share one map, so two entries with the same
            // getName() value leave only the later one.
            addToMap(Adzuna.getSourceList());
            addToMap(HeadHunter.getSourceList());
            addToMap(JobStreet.getSourceList());
            addToMap(JobsDB.getSourceList());
            addToMap(Jooble.getSourceList());
            addToMap(DevITJobs.getSourceList());
            addToMap(Monster.getSourceList());
            addToMap(SimplyHired.getSourceList());
            addToMap(Seek.getSourceList());
            addToMap(new ShineIn());
            addToMap(new StellenOnlineDE());
            addToMap(new ClearedConnectionsUS());
            addToMap(new FreeWorkFr());
            addToMap(new ArbeitsagenturDE());
            addToMap(new DevJobsDe());
        }

        // FREELANCE
        if (Source.isONLY_FREELANCE()) {
            // Some classes here also appear in the general block, but the two blocks cannot both
            // run. Each call creates a fresh instance, so nothing is shared with objects created
            // in other branches.
            addToMap(new AllfreelancersSu());
            addToMap(new Careerjet());
            addToMap(new Dribbble());
            addToMap(new FreelancehuntUa());
            addToMap(new Freelancer());
            addToMap(new FreelanceRu());
            addToMap(new FreelanceUa());
            addToMap(new Gulp());
            addToMap(new ITJobsPt());
            addToMap(new Jobkorea());
            addToMap(new JobsCh());
            addToMap(new JobsInNetwork());
            addToMap(new Jobspresso());
            addToMap(new KadrofRu());
            addToMap(new Linkedin());
            addToMap(new MustakbilPk());
            addToMap(new PchelNetRu());
            addToMap(new ProjectsCoId());
            addToMap(new RemoteOk());
            addToMap(new RubrainRu());
            addToMap(new Truelancer());
            addToMap(new VirtualVocationsUS());
            addToMap(new Weblancer());
            addToMap(new WeWorkRemotely());
            addToMap(new Workana());
            addToMap(new WorkingNomads());
            addToMap(new YouDoRu());

            addToMap(Freelancermap.getSourceList());
            addToMap(Adzuna.getSourceList());
            addToMap(JobStreet.getSourceList());
            addToMap(JobsDB.getSourceList());
            addToMap(Jooble.getSourceList());
            addToMap(Seek.getSourceList());
            addToMap(Freelance.getSourceList());
            addToMap(SimplyHired.getSourceList());
            addToMap(new IlanceEU());
            addToMap(new FreelanceNl());
            addToMap(new FreeWorkFr());
            addToMap(new ArbeitsagenturDE());
            addToMap(new DevJobsDe());
        }

        // ONLY USA
        if (Source.isONLY_USA()) {
            // If ONLY_FREELANCE is also true, this block runs after the freelance block. Any
            // source here whose name matches one already registered, for example a second
            // Careerjet instance, replaces the earlier object under that key.
            addToMap(new AarpUS());
            addToMap(new Dribbble());
            addToMap(new Careerjet());
            addToMap(new ClearedConnectionsUS());
            addToMap(new Findwork());
            addToMap(new Jobs2CareersUS());
            addToMap(new Jobspresso());
            addToMap(new Linkedin());
            addToMap(new NexxtUS());
            addToMap(new PostJobFree());
            addToMap(new USAJobs());
            addToMap(new VirtualVocationsUS());
            addToMap(new WeWorkRemotely());
            addToMap(new WorkingNomads());

            // Only the first element of each multi-source list is registered in USA mode. get(0)
            // throws IndexOutOfBoundsException if the list is empty, and that would make the
            // static initializer, and so the class, fail to load.
            addToMap(DevITJobs.getSourceList().get(0));
            addToMap(Jooble.getSourceList().get(0));
            addToMap(SimplyHired.getSourceList().get(0));
            addToMap(new CollegeRecruiter());
            addToMap(Monster.getSourceList().get(0));
            addToMap(new Jobicy());
            addToMap(new TheMuse());
        }

    }

    /**
     * put overwrites, so a second source with an equal name silently replaces the first one, and
     * the map size counts distinct names, not calls. A null source, or one whose getName() returns
     * null, throws NullPointerException here. The method is public, so callers can add sources
     * after static setup has finished.
     */
    public static void addToMap(Source source) {
        sourceMap.put(source.getName(), source);

    }

    /**
     * Delegates to the single-source overload for each element in list order, so a later element
     * wins over an earlier one with the same name.
     */
    private static void addToMap(List<Source> sourceList) {
        for (Source source : sourceList) {
            addToMap(source);
        }
    }

    /**
     * Lookup is by exact, case-sensitive key as produced by getName(). It returns null when no
     * source is registered under that name, and TreeMap throws NullPointerException if name itself
     * is null.
     */
    public static Source getByName(String name) {
        return sourceMap.get(name);
    }

    /**
     * Returns the live registry itself rather than a copy, so a caller that adds or removes
     * entries changes what getByName() later returns for everyone.
     */
    public static Map<String, Source> getSourceMap() {
        return sourceMap;
    }

}
