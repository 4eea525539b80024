package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import oracle.duma.gui.common.ProjectNode;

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
    Desktop.installRepository(node);
    assertEquals(Arrays.asList("Migration Status", "Configure Repository...", "Refresh", "Scan...", "Bulk Cleansing...",
        "Export Migration Profile...", "Generate Replication Parameters..."), Desktop.enabledItems("MIGRATION_ID"));

    node.getProject().setConverting(true);
    assertEquals(Arrays.asList("Migration Status"), Desktop.enabledItems("MIGRATION_ID"));
  }
}
