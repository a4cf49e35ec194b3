package model;

import java.util.ArrayList;

/**
 * One page of jobs and the site's total.
 */
public final class JobPage {
    public int total;
    public final ArrayList<JobItem> items = new ArrayList<>();

    public JobPage(int total) {
        this.total = total;
    }

    public void add(JobItem item) {
        items.add(item);
    }

    /** Same total, at most count items from offset; an offset past the end gives an empty page. */
    public JobPage slice(int offset, int count) {
        JobPage page = new JobPage(total);
        for (int i = offset; i < offset + count && i < items.size(); i++) {
            page.add(items.get(i));
        }
        return page;
    }
}
