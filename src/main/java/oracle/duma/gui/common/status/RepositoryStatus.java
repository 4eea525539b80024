package oracle.duma.gui.common.status;

/**
 * State of the migration repository of a database. Only INSTALLED lets scans, reports and
 * conversions run; the VERSION_* and ERROR states come from the checks of Repository.
 */
public enum RepositoryStatus {
  NOT_INSTALLED,
  INSTALLED,
  ERROR,
  VERSION_TOO_NEW,
  VERSION_TOO_OLD,
  VERSION_TOO_OLD_NOT_UPGRADE
}
