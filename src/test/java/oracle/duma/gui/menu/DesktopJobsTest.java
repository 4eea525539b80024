/*
 * Checks the desktop's jobs that need no database, with the desktop started once for the class.
 * The class setup serves an update list over HTTP on a free local port. It writes the launcher's
 * global-config.xml to point the update center at that port, and only then starts the desktop, so
 * the start reads that configuration. Each test runs a command through Desktop and waits for what
 * it shows or writes.
 */
package oracle.duma.gui.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTable;

import com.sun.net.httpserver.HttpServer;

import oracle.duma.gui.common.DUMAAddin;
import oracle.duma.gui.common.ProjectTree;
import oracle.ide.Ide;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the desktop that need no database, from its start: the start page, the View and
 * Tools > Preferences commands, and Help > Check for Updates against an update list served on
 * this machine, where global-config.xml points the update center.
 */
public class DesktopJobsTest {

  /**
   * Read on the server's handler thread and replaced by the test thread, hence volatile; the
   * update center serves exactly this text.
   */
  private static volatile String s_updateList;
  private static HttpServer s_updateCenter;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system pick a free port, which is read back below into the configuration.
    s_updateCenter = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    s_updateCenter.createContext("/updates.txt", exchange -> {
      byte[] body = s_updateList.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    s_updateCenter.start();
    s_updateList = "EXTENSION 8.0\n";
    new File(Desktop.DIR, "config").mkdirs();
    Files.write(new File(Desktop.DIR, "config/global-config.xml").toPath(),
        ("<global-config><update-center name=\"Local\">http://localhost:" + s_updateCenter.getAddress().getPort()
            + "/updates.txt</update-center></global-config>").getBytes(StandardCharsets.UTF_8));
    Desktop.start();
  }

  @AfterClass
  public static void stop() {
    s_updateCenter.stop(0);
  }

  @Test
  public void startShowsStartPageAndHidesValidationMenu() throws Exception {
    Desktop.waitFor("the start page", () -> Desktop.text(Ide.getMainWindow()).contains("Migrating a database"));
    assertFalse(Ide.getMainWindow().getJMenuBar().getComponent(DUMAAddin.INDEX_VALIDATION_PANEL).isVisible());
  }

  @Test
  public void viewShowsNavigatorAndProperties() throws Exception {
    Desktop.onScreen(() -> {
      // Hides the container two levels above the navigator first, so the check below passes only
      // if the View command shows it again.
      ProjectTree.getProjectTree().getParent().getParent().setVisible(false);
      return null;
    });
    Desktop.run("dmu.navigator");
    Desktop.run("Ide.INSPECTOR_CMD_ID");
    // run returns at once, but onScreen queues behind both commands on the event thread, so both
    // have run by the time this check runs.
    assertTrue(Desktop.onScreen(() -> ProjectTree.getProjectTree().isShowing()));
    assertTrue(Desktop.onScreen(() -> Desktop.components(Ide.getMainWindow()).stream().anyMatch(
        c -> c instanceof JTable && c.isShowing() && "Property".equals(((JTable) c).getColumnName(0)))));
  }

  @Test
  public void preferencesWriteMemorySettingsToLauncherConfiguration() throws Exception {
    Desktop.run("Ide.IDE_SETTINGS_CMD_ID");
    JDialog preferences = Desktop.dialog("Maximum memory");
    Desktop.type(preferences, "1024");
    Desktop.press(preferences, "OK");
    Desktop.answer("restart", "No");
    File conf = new File(Desktop.DIR, "product/dmu.conf");
    // The start wrote only -Xmx2048M; the saved 1024 must replace it, followed by the minimum heap
    // line.
    Desktop.waitFor("the setting in dmu.conf", () -> new String(Files.readAllBytes(conf.toPath())).contains(
        "AddVMOption -Xmx1024M\nAddVMOption -Xms128M"));
  }

  @Test
  public void checkForUpdatesOffersAnotherVersionOnly() throws Exception {
    Desktop.run("CheckForUpdates");
    assertTrue(Desktop.answer("version 8.0", "OK").contains("No update"));
    // The first list names the running version 8.0, so the first answer says No update; this list
    // adds a comment line, which must be skipped, and 8.1, which must be offered.
    s_updateList = "# type version\nEXTENSION 8.1\n";
    Desktop.run("CheckForUpdates");
    assertTrue(Desktop.answer("version 8.0", "OK").contains("8.1 is available"));
  }
}
