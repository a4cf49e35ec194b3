/*
 * Sends HTTP requests through HttpURLConnection and hands back the response body as a string. The
 * public methods only choose the method, headers, body and charset for one static request routine,
 * which turns any error status or exception into null. A small XML helper parses text into its
 * root element the same way.
 */
package util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The program's HTTP client. Each request returns the body, or null on any failure.
 */
public final class HttpClient {
    public static final HttpClient shared = new HttpClient();

    /** GET, the body decoded with charset, or UTF-8 when it is null. */
    public String fetch(String url, String charset) {
        return request("GET", url, null, null, charset);
    }

    public String get(String url, Map<String, String> headers) {
        return request("GET", url, headers, null, null);
    }

    /**
     * No body means no output stream is opened, so the POST goes out empty.
     */
    public String post(String url, Map<String, String> headers) {
        return post(url, headers, null);
    }

    public String post(String url, Map<String, String> headers, String body) {
        return request("POST", url, headers, body, null);
    }

    private static String request(String method, String url, Map<String, String> headers, String body, String charset) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // Output must be enabled before getOutputStream is called.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 400 or more gives null without reading the error body.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // get and post pass no charset, so their bodies are always read as UTF-8. An
                // unknown charset name throws and ends in null below.
                return new String(in.readAllBytes(), charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The document element, not namespace-aware; null when the text does not parse. */
    public static Element parseXml(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            // A null string also ends here, because StringReader rejects it.
            return null;
        }
    }
}
