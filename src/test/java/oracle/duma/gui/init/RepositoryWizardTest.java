package oracle.duma.gui.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import oracle.duma.StandinDb;
import oracle.duma.data.init.Repository;
import oracle.duma.data.init.SQLScriptExecutor;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.DUMAAddin;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.menu.Desktop;
import oracle.duma.gui.menu.ProjectAction;
import oracle.ide.Ide;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Migration > Configure Repository: the repository wizard installs the repository in migration or
 * validation mode, with a migration profile imported, uninstalls it and upgrades an older one.
 */
public class RepositoryWizardTest {

  @BeforeClass
  public static void start() throws Exception {
    // The desktop is started once and shared by all the tests of the class.
    Desktop.start();
  }

  @After
  public void disconnect() {
    ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
    // No node is connected when a test failed before connecting, so there is nothing to
    // disconnect.
    if (node != null) {
      new ProjectAction().disconnect(node);
    }
  }

  @Test
  public void installInMigrationModeThenUninstall() throws Exception {
    Project project = Desktop.connect("wiz_mig").getProject();
    Desktop.run("dmu.configRepository");
    JDialog wizard = Desktop.dialog("Uninstall the repository");
    // With no repository installed yet, no enabled button may offer to uninstall it.
    assertFalse("uninstall offered", Desktop.onScreen(() -> Desktop.components(wizard).stream().anyMatch(c -> c.isEnabled()
        && c instanceof AbstractButton && "Uninstall the repository".equals(((AbstractButton) c).getText()))));
    // Cancelling closes the wizard without changes, so configureRepository can open it again.
    Desktop.press(wizard, "Cancel");
    Desktop.configureRepository("Install the repository in migration mode", null);
    Desktop.answer("installed successfully", "OK");
    assertEquals(RepositoryStatus.INSTALLED, project.getRepositoryStatus());
    assertFalse(project.isValidationMode());

    Desktop.configureRepository("Uninstall the repository", null);
    // Both the project's status and its repository's own status must read NOT_INSTALLED.
    Desktop.waitFor("the repository removed", () -> project.getRepositoryStatus() == RepositoryStatus.NOT_INSTALLED
        && project.getRepository().getRepositoryStatus() == RepositoryStatus.NOT_INSTALLED);
  }

  @Test
  public void installInValidationModeShowsValidationMenu() throws Exception {
    // The property is cleared right after connecting, so it applies to the wiz_val database only
    // and not to services that later tests connect.
    System.setProperty("standin.db.charset", "AL32UTF8");
    Project project = Desktop.connect("wiz_val").getProject();
    System.clearProperty("standin.db.charset");
    Desktop.configureRepository("Install the repository in validation mode", null);
    Desktop.answer("installed successfully", "OK");
    assertTrue(project.isValidationMode());
    // In validation mode the validation menu shows and the migration menu is hidden.
    assertTrue(Desktop.onScreen(() -> Ide.getMainWindow().getJMenuBar().getComponent(
        DUMAAddin.INDEX_VALIDATION_PANEL).isVisible()
        && !Ide.getMainWindow().getJMenuBar().getComponent(DUMAAddin.INDEX_MIGRATION_PANEL).isVisible()));
  }

  @Test
  public void installWithProfileImportsItsSettings() throws Exception {
    // EMP must exist before connecting so that the profile can match it.
    StandinDb.sql("wiz_prof", "CREATE SCHEMA SCOTT", "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4), ENAME VARCHAR2(10))");
    File profile = new File(Desktop.DIR, "profile.xml");
    // The profile names two tables, EMP, which exists, and GONE, which does not, so only one table
    // is expected to be imported.
    Files.write(profile.toPath(), ("<migrationProfile><table userName=\"SCOTT\" tableName=\"EMP\" conversionMethod=\"2\"/>"
        + "<table userName=\"SCOTT\" tableName=\"GONE\"/></migrationProfile>").getBytes());
    Desktop.connect("wiz_prof");
    Desktop.configureRepository("Install the repository in migration mode and import a migration profile", profile.getPath());
    assertTrue(Desktop.answer("imported", "OK").contains("Imported 1 "));
  }

  @Test
  public void upgradeBringsOlderRepositoryToCurrentVersion() throws Exception {
    // The repository is installed directly and given a version 7.0 row. Dropping the session
    // history table then makes it look like an older one.
    ConnectionInfo ci = StandinDb.system("wiz_upg");
    new SQLScriptExecutor().installRepository(ci, "create_repository.sql", "USERS");
    SQLUtil.getInstance().execute(ci, "insert into system.dum$database(version, dbid, ddbcs_id, operation, udbcs_id) "
        + "values(7.0, (select dbid from v$database), 0, ?, ?)", Arrays.asList(Repository.MODE_CODE_MIGRATION,
            Repository.CHARSET_AL32UTF8));
    SQLUtil.getInstance().commit(ci);
    StandinDb.sql("wiz_upg", "DROP TABLE SYSTEM.DUM$SESSION_HISTORY");
    Project project = Desktop.connect("wiz_upg").getProject();
    // Connecting is expected to detect the older repository.
    assertEquals(RepositoryStatus.VERSION_TOO_OLD, project.getRepositoryStatus());

    Desktop.configureRepository("Upgrade the repository", null);
    // Querying dum$session_history below confirms that the upgrade created the table.
    Desktop.waitFor("the repository upgraded", () -> project.getRepositoryStatus() == RepositoryStatus.INSTALLED);
    // the table the older version lacked is there
    SQLUtil.getInstance().executeReturnOneValue(ci, "select count(*) from system.dum$session_history", Types.DECIMAL);
  }
}
