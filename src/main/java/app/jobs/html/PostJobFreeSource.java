package app.jobs.html;

import app.jobs.PagedJobBoard;
import boards.JobBoard;
import model.JobItem;
import model.JobPage;

import java.util.HashMap;
import java.util.Map;

/**
 * PostJobFree's HTML results page. PagedJobBoard reads pages of this kind (snippetPadding
 * listings, colorCompany, colorLocation, colorDate, a pager), so this site hands its work on to one.
 */
public final class PostJobFreeSource extends JobBoard {

    private final PagedJobBoard pages = new PagedJobBoard();

    @Override
    public final HashMap getParamMap() { return PagedJobBoard.paramNames; }

    @Override
    public final String buildUrl(String encoding, Map params)
    {
        return board().buildUrl(encoding, params);
    }

    @Override
    public final JobPage fetchJobs(Map params)
    {
        return board().fetchJobs(params);
    }

    @Override
    public final JobItem enrichItem(JobItem item)
    {
        return board().enrichItem(item);
    }

    /** The reader, with this site's settings. */
    private PagedJobBoard board()
    {
        pages.url = url;
        pages.homepage = homepage;
        pages.pageSize = pageSize;
        pages.pageCount = pageCount;
        return pages;
    }
}
