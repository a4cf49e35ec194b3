/*
 * Stand-in: hands https requests to standin.SiteConnection, which serves them from a folder.
 */
package standin.https;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import standin.SiteConnection;

public final class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL url) {
        return new SiteConnection(url);
    }
}
