package oracle.duma.data.util;

/**
 * The facts needed to open a session on a database: a display name, host, port and service of the
 * listener, the user and the password, and whether the password is kept when the connection is
 * saved. SQLUtil opens its sessions from these facts.
 */
public class ConnectionInfo {

  private String m_name;
  private String m_host;
  private String m_port;
  private String m_serviceName;
  private String m_user;
  private String m_password;
  private boolean m_savePass;

  /**
   * @param name the display name of the connection
   * @param host the host of the listener
   * @param port the port of the listener
   * @param serviceName the database service
   * @param user the user to log in as
   * @param password the password, or null when it is to be asked for
   * @param savePass whether the password is kept with a saved connection
   */
  public ConnectionInfo(String name, String host, String port, String serviceName, String user, String password,
      boolean savePass) {
    m_name = name;
    m_host = host;
    m_port = port;
    m_serviceName = serviceName;
    m_user = user;
    m_password = password;
    m_savePass = savePass;
  }

  public String getHost() {
    return m_host;
  }

  public String getPort() {
    return m_port;
  }

  public String getDBServiceName() {
    return m_serviceName;
  }

  public String getUser() {
    return m_user;
  }

  public String getPassword() {
    return m_password;
  }

  public void setPassword(String password) {
    m_password = password;
  }

  public boolean isSavePass() {
    return m_savePass;
  }

  /**
   * The connection as name (user@//host:port/service), without the password. Two ConnectionInfo
   * objects with the same text stand for the same connection.
   */
  @Override
  public String toString() {
    return m_name + " (" + m_user + "@//" + m_host + ":" + m_port + "/" + m_serviceName + ")";
  }
}
