package oracle.duma.data.init;

import oracle.duma.gui.common.status.RepositoryStatus;

/**
 * Thrown when the repository in the database cannot be used as it is; it carries the status the
 * check found, ERROR when the check names none.
 */
public class InvalidRepositoryException extends Exception {

  private static final long serialVersionUID = 1L;

  private final RepositoryStatus m_repositoryStatus;

  public InvalidRepositoryException(String message) {
    this(message, RepositoryStatus.ERROR);
  }

  public InvalidRepositoryException(String message, RepositoryStatus repositoryStatus) {
    super(message);
    m_repositoryStatus = repositoryStatus;
  }

  public RepositoryStatus getRepositoryStatus() {
    return m_repositoryStatus;
  }
}
