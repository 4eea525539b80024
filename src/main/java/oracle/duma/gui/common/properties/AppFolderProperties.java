package oracle.duma.gui.common.properties;

import java.util.ArrayList;

/**
 * The folder of the application schemas of a database, beside the data dictionary folder.
 */
class AppFolderProperties extends MigrationProperties {

  AppFolderProperties(DatabaseProperties parent) {
    super(parent.getProject(), parent);
    m_children = new ArrayList<MigrationProperties>();
  }

  @Override
  public String getName() {
    return "Application Schemas";
  }

  @Override
  protected String getTypeName() {
    return "Folder";
  }
}
