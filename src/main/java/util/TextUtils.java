package util;

import android.text.Html;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Text helpers for the sites' pages. Each returns null for null.
 */
public final class TextUtils {
    /** The device address, once worked out. */
    public static String cachedIp;

    /** The text between the first start and the next end after it; null when s or a marker is missing. */
    public static String between(String s, String start, String end) {
        if (s == null) {
            return null;
        }
        int from = s.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = s.indexOf(end, from);
        return to < 0 ? null : s.substring(from, to);
    }

    /** Tags stripped, entities decoded, white space folded, trimmed. */
    public static String clean(String html) {
        if (html == null) {
            return null;
        }
        String text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        return text.replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
    }

    /** Entities decoded; tags are kept as text. */
    public static String unescape(String html) {
        return html == null ? null : Html.fromHtml(html.replace("<", "&lt;"), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** Whether the text is there: not null, not empty. */
    public static boolean present(String text) {
        return text != null && !text.isEmpty();
    }

    /** The parts that are there, joined with the separator. */
    public static String joinPresent(String separator, String... parts) {
        StringBuilder b = new StringBuilder();
        for (String part : parts) {
            if (present(part)) {
                b.append(b.length() > 0 ? separator : "").append(part);
            }
        }
        return b.toString();
    }

    /** The text of the first element named tag under element. */
    public static String childText(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    /** The date as yyyy-MM-dd, or the text as it was when it does not parse. */
    public static String parseDate(String text, SimpleDateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(format.parse(text.trim()));
        } catch (ParseException e) {
            return text;
        }
    }
}
