package oracle.duma.gui.common.status;

/**
 * State of the conversion of a project's database as the desktop and the command line track it.
 */
public enum ConversionStatus {
  NOT_START,
  SUSPEND_BY_USER,
  ABORTED
}
