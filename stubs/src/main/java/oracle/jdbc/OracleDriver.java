/*
 * Stand-in for the JDBC driver of the database server. The program needs an Oracle database, a
 * server these machines can't have: this driver accepts the thin URLs, dials no host or port, and
 * hands each session on to an embedded H2 database in Oracle mode, one per service (the package
 * oracle.jdbc.standin is the rest of the stand-in). It is registered through
 * META-INF/services/java.sql.Driver.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.standin.Server;

/**
 * Accepts jdbc:oracle:thin:@//HOST:PORT/SERVICE, jdbc:oracle:thin:@HOST:PORT:SID and
 * jdbc:oracle:thin:@(DESCRIPTION=...(CONNECT_DATA=(SERVICE_NAME=SERVICE))) (or SID=); the service
 * names the database. The user is the session's user; the password is not checked.
 */
public class OracleDriver implements Driver {

  private static final String PREFIX = "jdbc:oracle:thin:";
  private static final Pattern EZCONNECT = Pattern.compile("//[^/]+/([^/:?\\s]+).*");
  private static final Pattern SID = Pattern.compile("[^:/()]+:\\d+:([^:/()\\s]+)");
  private static final Pattern TNS = Pattern.compile("(?is)\\(DESCRIPTION=.*\\((?:SERVICE_NAME|SID)\\s*=\\s*([^)\\s]+)\\s*\\).*");

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    String address = url.substring(url.indexOf('@') + 1).trim();
    for (Pattern form : new Pattern[] { EZCONNECT, SID, TNS }) {
      Matcher m = form.matcher(address);
      if (m.matches()) {
        return Server.get(m.group(1)).connect(info.getProperty("user"));
      }
    }
    throw new SQLException("ORA-12154: TNS:could not resolve the connect identifier specified", "08001", 12154);
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 19;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
