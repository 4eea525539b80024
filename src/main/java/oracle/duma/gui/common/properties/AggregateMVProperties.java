package oracle.duma.gui.common.properties;

import java.util.ArrayList;

/**
 * The folder of the tables of a schema that hold materialized views.
 */
public class AggregateMVProperties extends MigrationProperties {

  AggregateMVProperties(SchemaProperties parent) {
    super(parent.getProject(), parent);
    m_children = new ArrayList<MigrationProperties>();
  }

  @Override
  public String getName() {
    return "Materialized Views";
  }

  @Override
  protected String getTypeName() {
    return "Folder";
  }
}
