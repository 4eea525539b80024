package oracle.duma.gui.common.status;

/**
 * State of a long running job such as a scan or a conversion step.
 */
public enum RunStatus {
  NOT_START,
  RUNNING,
  SUSPEND,
  SUSPEND_WITH_ERROR,
  FINISHED,
  FINISHED_WITH_ERROR,
  ABORTED
}
