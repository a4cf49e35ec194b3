package helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import model.JobItem;
import util.JsonFields;
import util.TextUtils;

/**
 * String helpers shared by the sites.
 */
public final class StringUtil {

    public static ArrayList<String> listOf(String... items) {
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    public static void addAll(List<String> list, String... items) {
        Collections.addAll(list, items);
    }

    /** Puts the text between start and end into the item under key, when it is found. */
    public static void putBetween(String s, String start, String end, JobItem item, String key) {
        item.put(key, TextUtils.between(s, start, end));
    }

    /** Puts json's key into the item under itemKey, and returns json's returnKey ("" when missing). */
    public static String extractInto(JSONObject json, String key, JobItem item, String itemKey, String returnKey) {
        item.put(itemKey, JsonFields.extract(key, json));
        return json.optString(returnKey);
    }

    public static String join(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String part : parts) {
            b.append(part);
        }
        return b.toString();
    }
}
