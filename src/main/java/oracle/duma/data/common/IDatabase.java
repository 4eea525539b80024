package oracle.duma.data.common;

import java.sql.SQLException;

import oracle.duma.data.init.Repository;
import oracle.duma.data.recovery.DatabaseRecovery;
import oracle.duma.data.scan.DatabaseScanner;
import oracle.duma.data.util.ConnectionInfo;

/**
 * A database the tool connects to, with its repository, its recovery state and its scanner.
 */
public interface IDatabase {

  void connect() throws SQLException;

  ConnectionInfo getConnectionInfo();

  Repository getRepository();

  DatabaseRecovery getDBRecovery();

  DatabaseScanner getDBScanner();
}
