package oracle.duma.gui.common.status;

import java.math.BigDecimal;

/**
 * Outcome of one statement of a conversion step, as SYSTEM.DUM$SQLTEXT.SQLCODE records it.
 */
public enum SQLStatus {
  FINISHED,
  FINISHED_WITHOUT_INFO,
  FINISHED_WITH_ERROR;

  /**
   * @param sqlCode the SQLCODE column: null while the statement has not run, 0 when it succeeded,
   *          the error number otherwise
   * @return null for a statement that has not run
   */
  public static SQLStatus parseSQLCode(BigDecimal sqlCode) {
    if (sqlCode == null) {
      return null;
    }
    return sqlCode.signum() == 0 ? FINISHED : FINISHED_WITH_ERROR;
  }
}
