package oracle.duma.util;

import java.util.logging.Level;

/**
 * Access to the loggers of the tool for the desktop part
 */
public class LogUtil
{
  private static final LogUtil s_instance = new LogUtil();

  private LogUtil()
  {
  }

  public static LogUtil getInstance()
  {
    return s_instance;
  }

  public DMULogger getLogger(String name)
  {
    return DMULogger.getLogger(name);
  }

  /**
   * Logs an exception, with its stack trace, as an error
   */
  public static void logException(DMULogger logger, Exception e)
  {
    logger.logException(Level.SEVERE, e);
  }
}
