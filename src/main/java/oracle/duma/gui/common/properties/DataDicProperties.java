package oracle.duma.gui.common.properties;

import java.util.ArrayList;

/**
 * The folder of the data dictionary schemas of a database; what lies below it counts as data
 * dictionary.
 */
public class DataDicProperties extends MigrationProperties {

  DataDicProperties(DatabaseProperties parent) {
    super(parent.getProject(), parent);
    m_children = new ArrayList<MigrationProperties>();
  }

  @Override
  public String getName() {
    return "Data Dictionary";
  }

  @Override
  protected String getTypeName() {
    return "Folder";
  }
}
