/*
 * Supplies the app's default site provider; the class itself declares no members.
 */
package oblanex;

import app.sites.SiteProvider;

public final class JobSiteDefault implements SiteProvider {}
