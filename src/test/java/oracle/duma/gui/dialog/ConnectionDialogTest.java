package oracle.duma.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.menu.Desktop;

import org.junit.Test;

/**
 * File > Create New Connection: the dialog connects the stand-in's database, which then shows in
 * the navigator, selected; a form with a value missing is asked again.
 */
public class ConnectionDialogTest {

  @Test
  public void newConnectionShowsConnectedInNavigator() throws Exception {
    Desktop.start();
    Desktop.run("dmu.new");
    JDialog dialog = Desktop.dialog("Service Name:");
    Desktop.type(dialog, "mydb", null, "x1521", "newconn", "system", "secret");
    Desktop.press(dialog, "OK");
    Desktop.answer("numeric port", "OK");

    dialog = Desktop.dialog("Service Name:");
    Desktop.type(dialog, null, null, "1521");
    Desktop.press(dialog, "OK");
    ProjectNode node = Desktop.waitFor("the database selected in the navigator",
        () -> ProjectTree.getProjectTree().getCurrentProjectNode());
    assertEquals("newconn", node.getProject().getConnectionInfo().getDBServiceName());
    assertTrue(node.getProject().isConnected());
  }
}
