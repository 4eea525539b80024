/*
 * Part of the stand-in for the database server (see OracleDriver): errors are reported with the
 * server's error numbers, as its callers test them.
 */
package oracle.jdbc.standin;

import java.sql.SQLException;

import org.h2.jdbc.JdbcException;

/**
 * Builds server errors ("ORA-00942: ...", error code 942) and translates the errors of the H2
 * engine into them where the server has a number for the same fault.
 */
final class Errors {

  /** H2 error code, server error number and text, in threes */
  private static final Object[] MAP = {
    42102, 942, "table or view does not exist",
    42103, 942, "table or view does not exist",
    42104, 942, "table or view does not exist",
    90037, 942, "table or view does not exist",
    42101, 955, "name is already used by an existing object",
    42111, 955, "name is already used by an existing object",
    90045, 955, "name is already used by an existing object",
    90017, 2260, "table can have only one primary key",
    42112, 1418, "specified index does not exist",
    90079, 1918, "user does not exist",
    42122, 904, "invalid identifier",
    90022, 904, "invalid identifier",
    42000, 900, "invalid SQL statement",
    42001, 900, "invalid SQL statement",
    23505, 1, "unique constraint violated",
    23502, 1400, "cannot insert NULL",
    22001, 12899, "value too large for column",
    90057, 2443, "Cannot drop constraint - nonexistent constraint",
    90067, 3113, "end-of-file on communication channel",
    90007, 1012, "not logged on",
    90121, 28, "your session has been killed",
  };

  private Errors() {
  }

  static SQLException oracle(int code, String text) {
    return new SQLException(String.format("ORA-%05d: %s", code, text), "99999", code);
  }

  /** The error a PL/SQL block gives when it can't be compiled, with its PLS error */
  static SQLException plsql(int pls, String text) {
    return oracle(6550, String.format("line 1, column 1:%nPLS-%05d: %s", pls, text));
  }

  /**
   * The server's error for an H2 error, keeping the H2 text after it; a server error that a
   * stand-in function raised inside a statement keeps its own text, without the statement that H2
   * adds to it; others pass unchanged
   */
  static SQLException map(SQLException e) {
    if (e instanceof JdbcException && String.valueOf(((JdbcException) e).getOriginalMessage()).startsWith("ORA-")) {
      return new SQLException(((JdbcException) e).getOriginalMessage(), e.getSQLState(), e.getErrorCode());
    }
    for (int i = 0; i < MAP.length; i += 3) {
      if (e.getErrorCode() == (Integer) MAP[i]) {
        int code = (Integer) MAP[i + 1];
        SQLException mapped = new SQLException(String.format("ORA-%05d: %s%n%s", code, MAP[i + 2], e.getMessage()),
            e.getSQLState(), code, e);
        mapped.setNextException(e.getNextException());
        return mapped;
      }
    }
    return e;
  }
}
