/*
 * Serves the explorer page. Each GET finds or creates the visitor's SessionContext in the HTTP
 * session and picks a tree to show: the per-root NavigationTree, or, for a non-empty search, a
 * SearchNavigator over the sorted matches. It renders that tree with the session's expansion state
 * and the selected file, after applying any expand or collapse toggle named by the node parameter.
 * init must run before any request, because it sets the root and the static context path that
 * getImagePath and the links read.
 */
package bridalia.web.jsp;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import bridalia.ExpansionState;
import bridalia.NavigationTree;
import bridalia.NodeTree;
import bridalia.SearchNavigator;
import bridalia.SessionContext;
import bridalia.TreeNode;
import bridalia.TreeRenderer;
import bridalia.domain.DirectoryItem;
import bridalia.util.StringFunctions;

/**
 * The explorer page: the directory tree under one root, or the matches of a search.
 */
public class ExplorerJSP extends HttpServlet {

  /**
   * Context path of the web application, set by init.
   */
  public static String contextPath = "";

  /**
   * This machine's host name, the title of the directory tree.
   */
  public static String hostName;

  static {
    // Resolved once when the class loads; if the host lookup fails, the title falls back to
    // localhost.
    try {
      hostName = InetAddress.getLocalHost().getHostName();
    } catch (IOException e) {
      hostName = "localhost";
    }
  }

  private File root;

  /**
   * For example, context path /app and name folder.gif give /app/images/folder.gif.
   */
  public static String getImagePath(String name) {
    return contextPath + "/images/" + name;
  }

  /**
   * The explorer page's address with the current file selected.
   */
  public static String getTreeLink(File file, String contextPath, File rootFile, File currentFile) {
    // Only currentFile shapes the link; its path is URL-encoded as the dir parameter, so /srv/a b
    // becomes dir=%2Fsrv%2Fa+b.
    try {
      return contextPath + "/explorer?dir=" + URLEncoder.encode(currentFile.getPath(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not expected to run.
      throw new IllegalStateException(e.getMessage());
    }
  }

  public static String getLink(DirectoryItem item, String contextPath, File currentDir, File rootDir) {
    // Links to the item's own file by passing it to getTreeLink as the current file.
    return getTreeLink(rootDir, contextPath, rootDir, item.file);
  }

  public void init() {
    // The explorer.root system property chooses the root; without it, the working directory in
    // user.dir is used.
    root = new File(System.getProperty("explorer.root", System.getProperty("user.dir")));
    contextPath = getServletContext().getContextPath();
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    HttpSession session = request.getSession();
    // One SessionContext per HTTP session carries the visitor's expansion state across requests,
    // so toggles persist between page loads.
    SessionContext context = (SessionContext) session.getAttribute("sessionContext");
    if (context == null) {
      context = new SessionContext(root, 0);
      session.setAttribute("sessionContext", context);
    }
    ExpansionState expansion = context.getExpansion();

    String dir = request.getParameter("dir");
    // With no dir parameter the root is the selected file.
    File selected = dir != null ? new File(dir) : root;
    String action = request.getParameter("action");
    String query = request.getParameter("query");

    NodeTree tree = NavigationTree.getInstance(root, root);
    // A missing or empty query falls through to the plain tree, even when action is search.
    if ("search".equals(action) && !StringFunctions.isEmpty(query)) {
      List matches = new ArrayList();
      search(root, query, matches);
      // File compares by path, so matches are listed in lexicographic path order.
      Collections.sort(matches);
      tree = new SearchNavigator(root, root, (File[]) matches.toArray(new File[0]));
    }

    // The renderer opens the selected file's ancestors, so a toggle is applied after it is made.
    TreeRenderer renderer = new TreeRenderer(tree, root, contextPath, "", expansion, selected);
    String nodeName = request.getParameter("node");
    // A toggle acts only when the node name resolves to a node in the tree now shown.
    TreeNode node = nodeName != null ? tree.findNode(nodeName) : null;
    if (node != null && "expand".equals(action)) {
      expansion.expand(node);
    } else if (node != null && "collapse".equals(action)) {
      expansion.collapse(node);
    }

    // The charset must be set before getWriter is called for the writer to encode the page as
    // UTF-8.
    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println("<html><head><title>Explorer</title></head><body>");
    out.print(renderer.render());
    out.println("<form method='get' action='" + contextPath + "/explorer'>"
        + "<input type='hidden' name='action' value='search'>"
        + "<input type='text' name='query'> <input type='submit' value='Search'></form>");
    out.println("</body></html>");
  }

  /**
   * Adds every file and directory under dir whose name contains the query.
   */
  private static void search(File dir, String query, List matches) {
    // listFiles gives null for a non-directory or an unreadable one; the loop condition treats
    // that as no entries.
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      // The test is a case-sensitive substring match on the bare name, so query notes matches
      // notes.txt but not Notes.txt.
      if (files[i].getName().indexOf(query) >= 0) {
        matches.add(files[i]);
      }
      // The search descends into every directory whether or not its own name matched.
      if (files[i].isDirectory()) {
        search(files[i], query, matches);
      }
    }
  }
}
