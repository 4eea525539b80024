package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import oracle.duma.StandinDb;
import oracle.duma.gui.common.ConnectionXMLOperator;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The navigator from the desktop's start, in the order a user goes: a stored connection listed
 * and connected from it; its schemas after the repository is installed once the node was
 * browsed; its loaded nodes, and other sessions, after either refresh; the conversion of the
 * database connected anew with nothing expanded.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NavigatorTest {

  private static ProjectNode s_node;

  @BeforeClass
  public static void start() throws Exception {
    StandinDb.sql("nav", "CREATE SCHEMA SCOTT",
        "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10))",
        "CREATE TABLE SCOTT.DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))",
        "INSERT INTO SCOTT.EMP VALUES (7499, 'M\u00dcLLER')");
    ConnectionXMLOperator.saveConnection("nav", "localhost", "1521", "nav", "system", null);
    Desktop.start();
  }

  /** The node at the path of texts below the database's node, or null; call on the event thread */
  private static FolderNode at(String... path) {
    FolderNode node = s_node;
    for (int i = 0; i < path.length && node != null; i++) {
      node = Desktop.child(node, path[i]);
    }
    return node;
  }

  /** Opens each node of the path of texts below the database's node, as a user does */
  private static void expand(String... path) throws Exception {
    Desktop.onScreen(() -> {
      for (int i = 1; i <= path.length; i++) {
        ProjectTree.getProjectTree().expandPath(at(Arrays.copyOf(path, i)).getTreePath());
      }
      return null;
    });
  }

  /**
   * The texts of the children of the node at the path, or an empty list while it does not show
   * expanded; call on the event thread
   */
  private static List<String> children(String... path) {
    List<String> texts = new ArrayList<String>();
    FolderNode node = at(path);
    for (int i = 0; node != null && ProjectTree.getProjectTree().isExpanded(node.getTreePath())
        && i < node.getChildCount(); i++) {
      texts.add(((FolderNode) node.getChildAt(i)).getText());
    }
    return texts;
  }

  /** Waits until the navigator shows the child at the path, or no longer shows it */
  private static void waitFor(boolean shown, String... path) throws Exception {
    String[] parent = Arrays.copyOf(path, path.length - 1);
    Desktop.waitFor(Arrays.toString(path) + (shown ? " shown" : " gone"), () -> Desktop.shown("Refreshing") == null
        && children(parent).contains(path[path.length - 1]) == shown);
  }

  @Test
  public void a_storedConnectionIsListedAndConnectsWhenOpened() throws Exception {
    s_node = Desktop.onScreen(() -> {
      TreeNode root = (TreeNode) ProjectTree.getProjectTree().getModel().getRoot();
      for (int i = 0; i < root.getChildCount(); i++) {
        ProjectNode node = (ProjectNode) root.getChildAt(i);
        if (node.getProject().getConnectionInfo().toString().startsWith("nav (")) {
          return node;
        }
      }
      return null;
    });
    assertFalse(s_node.getProject().isConnected());

    SwingUtilities.invokeLater(() -> ProjectTree.getProjectTree().expandPath(s_node.getTreePath()));
    JDialog prompt = Desktop.dialog("Password for nav");
    Desktop.type(prompt, "x");
    Desktop.press(prompt, "OK");
    waitFor(true, "Application Schemas");
    assertTrue(s_node.getProject().isConnected());
  }

  @Test
  public void b_installAfterBrowsingListsSchemasToNavigatorAndScan() throws Exception {
    expand("Application Schemas");
    assertEquals(Arrays.asList(), Desktop.onScreen(() -> children("Application Schemas")));
    Desktop.configureRepository("Install the repository in migration mode", null);
    Desktop.answer("installed successfully", "OK");
    waitFor(true, "Application Schemas", "SCOTT");
    Desktop.scanDatabase();
  }

  @Test
  public void c_refreshesChangeLoadedNodesAndOtherSessions() throws Exception {
    expand("Application Schemas", "SCOTT", "Tables");
    waitFor(true, "Application Schemas", "SCOTT", "Tables", "EMP");

    StandinDb.sql("nav", "CREATE TABLE SCOTT.BONUS (ENAME VARCHAR2(10))");
    Desktop.enabledItems("MIGRATION_ID");
    Desktop.run("dmu.refreshRepository");
    waitFor(true, "Application Schemas", "SCOTT", "Tables", "BONUS");
    assertTrue(MigrationJobsTest.listed("nav", "BONUS"));

    StandinDb.sql("nav", "DROP TABLE SCOTT.BONUS");
    JMenuItem refresh = Desktop.popupItem(s_node, "SCOTT", "Refresh");
    SwingUtilities.invokeLater(refresh::doClick);
    waitFor(false, "Application Schemas", "SCOTT", "Tables", "BONUS");
    assertFalse(MigrationJobsTest.listed("nav", "BONUS"));
  }

  @Test
  public void d_convertDatabaseConnectedAnewWithNothingExpanded() throws Exception {
    new ProjectAction().disconnect(s_node);
    Desktop.connect("nav");
    Desktop.enabledItems("MIGRATION_ID");
    Desktop.run("dmu.convertDatabase");
    Desktop.answer("Convert the database", "Yes");
    assertTrue(Desktop.answer("The conversion has ended", "OK").contains("Post-Conversion: FINISHED"));
  }
}
