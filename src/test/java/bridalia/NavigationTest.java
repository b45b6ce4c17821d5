/*
 * Tests four behaviours. ChainedException and NavigationException print traces in a set format.
 * SessionContext adopts a parent's expansion state once the parent is set.
 * NavigationTree.getInstance keeps one tree per root until reset. A lookup waits while another
 * thread is still building the tree. TemporaryFolder supplies real directories for the trees.
 */
package bridalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bridalia.domain.DirectoryItem;

/**
 * ChainedException, SessionContext and NavigationTree.getInstance.
 */
public class NavigationTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void printStackTracePrintsCauseAfterCausedByLine() throws IOException {
    StringWriter writer = new StringWriter();
    // The cause must follow a Caused by: line with a newline before its own header; the
    // PrintStream overload is checked for the same text.
    new ChainedException("outer", new IllegalStateException("inner")).printStackTrace(new PrintWriter(writer));
    String trace = writer.toString();
    assertTrue(trace.startsWith("bridalia.ChainedException: outer"));
    assertTrue(trace.indexOf("Caused by:\njava.lang.IllegalStateException: inner") > 0);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ChainedException("outer", new IllegalStateException("inner")).printStackTrace(new PrintStream(bytes, true));
    assertTrue(bytes.toString("UTF-8").indexOf("Caused by:\njava.lang.IllegalStateException: inner") > 0);

    writer = new StringWriter();
    new NavigationException("no such node").printStackTrace(new PrintWriter(writer));
    assertTrue(writer.toString().startsWith("bridalia.NavigationException: no such node"));
    // With no cause, no Caused by: line is printed.
    assertFalse(writer.toString().indexOf("Caused by:") >= 0);
  }

  @Test
  public void sessionContextSharesParentExpansionOnceSet() {
    SessionContext parent = new SessionContext(folder.getRoot(), 0);
    SessionContext child = new SessionContext(folder.getRoot(), 1);
    ExpansionState own = child.getExpansion();
    // After setParent, the child returns the parent's exact ExpansionState instance instead of its
    // own.
    child.setParent(parent);
    assertSame(parent.getExpansion(), child.getExpansion());
    assertNotSame(own, child.getExpansion());
  }

  @Test
  public void getInstanceBuildsOneTreePerRootOnFirstUseUntilReset() throws IOException {
    File root = folder.newFolder("root");
    File sub = new File(root, "sub");
    sub.mkdir();
    NodeTree tree = NavigationTree.getInstance(root, root);
    // The same root returns the cached tree even with a different selected file, another root gets
    // its own tree, and a null second argument is accepted.
    assertSame(tree, NavigationTree.getInstance(root, sub));
    assertNotSame(tree, NavigationTree.getInstance(folder.newFolder("other"), null));

    // idOf gives the name that findNode resolves; with only root and sub on disk, maxDepth is 2.
    TreeNode node = tree.findNode(NavigationTree.idOf(sub));
    assertEquals("sub", node.getLabel());
    assertEquals("root", node.getParent().getLabel());
    assertEquals(2, tree.maxDepth);

    // After reset, the next getInstance builds a new tree.
    NavigationTree.reset();
    assertNotSame(tree, NavigationTree.getInstance(root, root));
  }

  @Test
  public void lookupWaitsWhileAnotherThreadBuildsTheTree() throws Exception {
    final File root = folder.newFolder("root");
    final CountDownLatch building = new CountDownLatch(1);
    final CountDownLatch release = new CountDownLatch(1);
    // getItems signals that building has begun and then blocks on release, holding the builder
    // thread inside tree construction.
    final NavigationTree tree = new NavigationTree(root, root) {
      public DirectoryItem[] getItems(File dir) {
        building.countDown();
        try {
          release.await();
        } catch (InterruptedException e) {
          throw new IllegalStateException(e.getMessage());
        }
        return super.getItems(dir);
      }
    };
    Thread builder = new Thread() {
      public void run() {
        tree.getRoot();
      }
    };
    final TreeNode[] found = new TreeNode[1];
    Thread reader = new Thread() {
      public void run() {
        found[0] = tree.findNode(NavigationTree.idOf(root));
      }
    };
    builder.start();
    // The reader starts only after the build is underway.
    building.await();
    reader.start();
    // The reader should block on the tree's monitor instead of seeing an unbuilt tree; TERMINATED
    // also ends the loop, so the test cannot hang and the assertion decides.
    while (reader.getState() != Thread.State.BLOCKED && reader.getState() != Thread.State.TERMINATED) {
      Thread.sleep(10);
    }
    // Releasing lets the build finish, after which the reader must find the root node.
    release.countDown();
    reader.join();
    assertEquals("root", found[0].getLabel());
  }
}
