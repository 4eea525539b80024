package oracle.duma.gui.common;

import oracle.duma.gui.common.properties.MigrationProperties;

/**
 * The folder of the application schemas of a database.
 */
public class AppFolderNode extends FolderNode {

  AppFolderNode(MigrationProperties properties) {
    super(properties);
  }
}
