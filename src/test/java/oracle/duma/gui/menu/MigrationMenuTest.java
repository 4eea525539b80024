package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import oracle.duma.data.init.Repository;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.components.ProgressMonitor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which items of the Migration menu a user can choose, as the menu computes them when it opens,
 * for a connected database whose repository is not installed, installed, and converting.
 */
public class MigrationMenuTest {

  @BeforeClass
  public static void start() throws Exception {
    Desktop.start();
  }

  @Test
  public void itemsFollowTheRepository() throws Exception {
    assertEquals(Arrays.asList(), Desktop.enabledItems("MIGRATION_ID"));

    ProjectNode node = Desktop.connect("rules");
    assertEquals(Arrays.asList("Migration Status", "Configure Repository..."), Desktop.enabledItems("MIGRATION_ID"));

    // as the repository wizard installs it
    new ProjectAction().installRepositoryImpl(node.getDatabaseMigrationProperties(), "USERS",
        Repository.CHARSET_AL32UTF8, Repository.MODE_CODE_MIGRATION, false, new ProgressMonitor(null, "install"));
    assertEquals(Arrays.asList("Migration Status", "Configure Repository...", "Refresh", "Scan...", "Bulk Cleansing...",
        "Export Migration Profile...", "Generate Replication Parameters..."), Desktop.enabledItems("MIGRATION_ID"));

    node.getProject().setConverting(true);
    assertEquals(Arrays.asList("Migration Status"), Desktop.enabledItems("MIGRATION_ID"));
  }
}
