package model;

import java.util.HashMap;

/**
 * One job: string fields by key (title, company, location, age, overview, html_desc, ...).
 */
public final class JobItem {
    public final HashMap<String, String> fields = new HashMap<>();

    public String get(String key) {
        return fields.get(key);
    }

    /** A null value leaves the key as it was, so a chain of puts keeps the last value found. */
    public void put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }
}
