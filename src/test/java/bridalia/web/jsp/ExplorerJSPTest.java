/*
 * Runs ExplorerJSP in an embedded Jetty on a loopback port over a small temporary tree: root holds
 * alpha/gamma and beta, and each of those holds a notes.txt. The tests check the rendered HTML.
 * get replays the session cookie from the first Set-Cookie, so requests share one visitor's
 * SessionContext until a test clears the cookie. The root reaches the servlet through the
 * explorer.root property, which start sets before any request.
 */
package bridalia.web.jsp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bridalia.NavigationTree;
import bridalia.StreamUtils;

/**
 * The explorer page served by Jetty, one visitor's session cookie kept.
 */
public class ExplorerJSPTest {
  /**
   * This style ends the selected node's link tag; the file name follows it directly.
   */
  private static final String SELECTED = "background-color: #0A246A; color: white; margin: 0px; padding: 0px; text-decoration: none;'>";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Server server;

  private File root;

  private String cookie;

  @Before
  public void start() throws Exception {
    root = folder.newFolder("root");
    new File(root, "alpha/gamma").mkdirs();
    new File(root, "beta").mkdir();
    new File(root, "alpha/gamma/notes.txt").createNewFile();
    new File(root, "beta/notes.txt").createNewFile();
    // Must be set before the first request, because the servlet's init reads it.
    System.setProperty("explorer.root", root.getPath());

    // Port 0 lets the system choose a free port, which get reads back from the connector.
    server = new Server(new InetSocketAddress("127.0.0.1", 0));
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.addServlet(ExplorerJSP.class, "/explorer");
    server.setHandler(context);
    server.start();
  }

  @After
  public void stop() throws Exception {
    server.stop();
    // Cleared so the root setting does not carry over into other tests in the same JVM.
    System.clearProperty("explorer.root");
  }

  private String get(String query) throws IOException {
    int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/explorer" + query)
        .openConnection();
    if (cookie != null) {
      // Sending the stored cookie keeps the same HTTP session, and with it the same expansion
      // state.
      connection.setRequestProperty("Cookie", cookie);
    }
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    StreamUtils.copy(connection.getInputStream(), page, true);
    String setCookie = connection.getHeaderField("Set-Cookie");
    if (setCookie != null) {
      // Keeps only the name=value part before the first semicolon, dropping attributes such as
      // Path.
      cookie = setCookie.substring(0, setCookie.indexOf(';'));
    }
    return page.toString("UTF-8");
  }

  private static String dir(File file) throws IOException {
    return "?dir=" + URLEncoder.encode(file.getPath(), "UTF-8");
  }

  @Test
  public void browseShowsHostRootAndSelectedDirectoryWithAncestorsOpen() throws IOException {
    String page = get("");
    // The host name title comes before the root link, and alpha is hidden because the root starts
    // collapsed.
    assertTrue(page.indexOf(">" + ExplorerJSP.hostName + "<") < page.indexOf(">root</a>"));
    assertFalse(page.contains(">alpha</a>"));

    File gamma = new File(root, "alpha/gamma");
    page = get(dir(gamma));
    // Selecting gamma opens its ancestors, so alpha and its sibling beta both appear.
    assertTrue(page.contains(SELECTED + "gamma</a>"));
    // The root's collapse link carries the current dir and the root's node id, with &amp; as the
    // HTML-escaped separator.
    assertTrue(page.contains(dir(gamma) + "&amp;action=collapse&amp;node=" + NavigationTree.idOf(root) + "'"));
    assertTrue(page.contains(">alpha</a>"));
    assertTrue(page.contains(">beta</a>"));
  }

  @Test
  public void togglesAreRememberedPerVisitorAndStaleNamesChangeNothing() throws IOException {
    String node = NavigationTree.idOf(root);
    assertTrue(get("").contains(dir(root) + "&amp;action=expand&amp;node=" + node + "'"));
    // Expanding the root shows alpha, and a later plain request still shows it because the state
    // lives in the session.
    assertTrue(get(dir(root) + "&action=expand&node=" + node).contains(">alpha</a>"));
    assertTrue(get("").contains(">alpha</a>"));
    // An unknown node name neither fails nor collapses anything.
    assertTrue(get(dir(root) + "&action=collapse&node=stale").contains(">alpha</a>"));

    String visitor = cookie;
    // Without the cookie, a new session starts with the root collapsed.
    cookie = null;
    assertFalse(get("").contains(">alpha</a>"));

    cookie = visitor;
    // Restoring the cookie resumes the first visitor's session, where collapse hides alpha again.
    assertFalse(get(dir(root) + "&action=collapse&node=" + node).contains(">alpha</a>"));
  }

  @Test
  public void searchListsMatchesByPathAndEmptyQueryShowsTreeAgain() throws IOException {
    // Matches are labelled by their path from the root and sorted, so gamma's file under alpha
    // comes before beta's file.
    String page = get("?action=search&query=notes");
    assertTrue(page.contains(">Search results<"));
    int first = page.indexOf(">root/alpha/gamma/notes.txt</a>");
    assertTrue(first > 0);
    assertTrue(page.indexOf(">root/beta/notes.txt</a>") > first);
    // The results page links back with an empty query.
    assertTrue(page.contains("href='?action=search&query='"));

    // An empty query skips the search and shows the tree again.
    page = get("?action=search&query=");
    assertFalse(page.contains("Search results"));
    assertTrue(page.contains(">root</a>"));
  }
}
