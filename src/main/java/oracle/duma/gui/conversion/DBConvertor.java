package oracle.duma.gui.conversion;

import java.util.HashMap;
import java.util.Map;

import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.conversion.model.DBConvertModel;

/**
 * The conversion of one project's database: the model its steps share, and whether it resumes a
 * conversion that stopped, in an earlier session or in this one (recovery mode: the repository
 * last recorded the converting state, and the steps then take their statements from the repository
 * instead of generating them). One convertor exists per project until its cache is cleared.
 */
public class DBConvertor {

  private static final Map<Project, DBConvertor> s_convertors = new HashMap<Project, DBConvertor>();

  private final Project m_project;
  private final DBConvertModel m_model;
  private final boolean m_recoveryMode;

  private DBConvertor(Project project) {
    m_project = project;
    m_model = new DBConvertModel(project);
    m_recoveryMode = project.isRepositoryInstalledAndValid()
        && project.getDatabase().getDBRecovery().getLastState() == ProcessingState.STATE_CONVERTING;
  }

  /**
   * @return the project's convertor, made on first use
   */
  public static synchronized DBConvertor getConvertor(Project project) {
    DBConvertor convertor = s_convertors.get(project);
    if (convertor == null) {
      convertor = new DBConvertor(project);
      s_convertors.put(project, convertor);
    }
    return convertor;
  }

  public Project getProject() {
    return m_project;
  }

  public DBConvertModel getModel() {
    return m_model;
  }

  public boolean isRecoveryMode() {
    return m_recoveryMode;
  }

  /**
   * Drops the convertor with its model and step state, so the project's next conversion starts
   * from what the repository holds then.
   */
  public void clearConvertCache() {
    synchronized (DBConvertor.class) {
      if (s_convertors.get(m_project) == this) {
        s_convertors.remove(m_project);
      }
    }
  }
}
