// Stand-in for OracleStatement of the database vendor's JDBC driver: the driver's own kind of
// statement.
package oracle.jdbc;

import java.sql.Statement;

/**
 * A statement of the driver stand-in; every statement its connections create is one.
 */
public interface OracleStatement extends Statement {
}
