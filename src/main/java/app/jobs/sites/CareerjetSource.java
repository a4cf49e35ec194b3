package app.jobs.sites;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.JobItem;

/**
 * Careerjet's JSON search API. Its jobs have the fields that BasicAuthJobSource reads, so it reads them.
 */
public final class CareerjetSource extends ParsedJobSource {
    /** The device address, which the API asks for. */
    public static final String userIp = BasicAuthJobSource.localIp;
    private static final BasicAuthJobSource jobReader = new BasicAuthJobSource(0);

    public CareerjetSource(int format) {
        super(format);
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return BasicAuthJobSource.queryParamNames;
    }

    @Override
    public String buildUrl(String encoding, Map<String, String> params) {
        String url = super.buildUrl(encoding, params) + "&page=" + parsePage(params.get("position")) + "&pagesize=" + pageSize;
        // Full-time and part-time are periods, not contract types.
        return url.replace("contracttype=f", "contractperiod=f").replace("contracttype=p", "contractperiod=p");
    }

    @Override
    public JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
        return jobReader.parseJob(job, json);
    }
}
