package oracle.duma.util;

import java.util.logging.Level;

/**
 * Logs the SQL calls the tool makes, by DMU id, into the session log under its own logger name,
 * so they can be told apart and switched on by level.
 */
public class SQLLogUtil
{
  private static final SQLLogUtil s_instance = new SQLLogUtil();

  private final DMULogger m_logger = DMULogger.getLogger(SQLLogUtil.class.getName());

  private SQLLogUtil()
  {
  }

  public static SQLLogUtil getInstance()
  {
    return s_instance;
  }

  public void logMessage(Level level, String id, Object... args)
  {
    m_logger.logMessage(level, id, args);
  }
}
