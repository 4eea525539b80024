package oracle.duma.gui.common;

import oracle.duma.gui.common.properties.DatabaseProperties;

/**
 * The project the program currently works on and the migration properties of its database. The
 * command line sets both when it connects; DUMAContext.clean forgets them.
 */
public class DUMAContext {

  private static DUMAContext s_context = new DUMAContext();

  private Project m_currentProject;

  private DatabaseProperties m_currentDBProperties;

  public static DUMAContext getContext() {
    return s_context;
  }

  /**
   * Forgets the current project and its properties, as after a disconnect.
   */
  public static void clean() {
    s_context = new DUMAContext();
  }

  public void setCurrentProject(Project project) {
    m_currentProject = project;
  }

  public DatabaseProperties getCurrentDBProperties() {
    return m_currentDBProperties;
  }

  public void setCurrentDBProperties(DatabaseProperties properties) {
    m_currentDBProperties = properties;
  }

  /**
   * The main connection is available while the current project is connected and no repository
   * operation (install, upgrade, or a run of another session holding the database lock) keeps
   * the database in process.
   */
  public boolean isMainConnectionAvailable() {
    return m_currentProject != null && m_currentProject.isConnected() && m_currentDBProperties != null
        && m_currentDBProperties.isInProcess() != ExtBoolean.Yes;
  }
}
