/*
 * An empty interface with no members, for site providers.
 */
package app.sites;

public interface SiteProvider {}
