/*
 * Stand-in for the job sites, which cannot be reached here: it answers the program's http and
 * https requests with pages from the folder named by -Dsites=DIR, and prints each URL that it
 * answers. It is switched on by JVM settings alone: -Djava.protocol.handler.pkgs=standin.
 *
 * The page for https://host/a/b?x=1&y=2 is DIR/host/a/b?QUERY, where QUERY holds some or all of
 * the request's parameters (the file naming the most of them wins), else DIR/host/a/b; a path that
 * ends in "/" uses the name "index". The fields of a posted JSON body count as parameters too.
 * Anything else is answered 404. The last request's method and headers are kept in the
 * system property stand-in.request, for tests.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SiteConnection extends HttpURLConnection {
    private File page;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public SiteConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() {
        if (connected) {
            return;
        }
        // A system property, so that tests read it from any class loader.
        System.setProperty("stand-in.request", method + " " + getRequestProperties());
        connected = true;
        String path = url.getPath();
        File file = new File(System.getProperty("sites", "."), url.getHost() + (path.isEmpty() || path.endsWith("/") ? path + "index" : path));
        List<String> asked = new ArrayList<>();
        if (url.getQuery() != null) {
            asked.addAll(Arrays.asList(url.getQuery().split("&")));
        }
        Matcher field = Pattern.compile("\"(\\w+)\":\"?([^\",}]*)").matcher(body.toString());
        while (field.find()) {
            asked.add(field.group(1) + "=" + field.group(2));
        }
        int best = -1;
        File[] files = file.getParentFile().listFiles();
        for (File candidate : files == null ? new File[0] : files) {
            String name = candidate.getName();
            if (name.startsWith(file.getName() + "?")) {
                List<String> named = Arrays.asList(name.substring(file.getName().length() + 1).split("&"));
                if (asked.containsAll(named) && named.size() > best) {
                    best = named.size();
                    page = candidate;
                }
            }
        }
        if (page == null && file.isFile()) {
            page = file;
        }
        responseCode = page == null ? 404 : 200;
        System.out.println("stand-in " + responseCode + ": " + method + " " + url + (body.size() > 0 ? " " + body : ""));
    }

    @Override
    public int getResponseCode() {
        connect();
        return responseCode;
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        connect();
        if (page == null) {
            throw new FileNotFoundException(url.toString());
        }
        return new FileInputStream(page);
    }

    @Override
    public OutputStream getOutputStream() {
        return body;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
