package oracle.duma.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.duma.cli.util.CmdUtil;

/**
 * Logger of the tool. Messages are logged by their DMU-nnnnn id: the text comes from
 * DMULogFormatter and is filled with the given arguments. Every logger of the tool writes, through
 * java.util.logging, to one log file per session in the folder CmdUtil.USER_DIR/log/yyyyMMddHHmmss.
 */
public class DMULogger
{
  /**
   * Parent of the loggers of the tool, which are named after their classes, and of the libraries'
   * (POI logs through log4j-api, handed on to java.util.logging); the session log file is attached
   * to it.
   */
  private static final Logger s_toolLogger = Logger.getLogger("");

  /**
   * Folder of this session's log file, set when the first logger is made
   */
  private static String s_logDir;

  private final Logger m_logger;

  private DMULogger(Logger logger)
  {
    m_logger = logger;
  }

  public static DMULogger getLogger(String name)
  {
    openLogFile();
    return new DMULogger(Logger.getLogger(name));
  }

  /**
   * Opens the session log file once. Log records go only there, not to the console, where the
   * command line prints its own messages.
   */
  private static synchronized void openLogFile()
  {
    if (s_logDir != null)
    {
      return;
    }
    File dir = new File(CmdUtil.USER_DIR + "/log/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    dir.mkdirs();
    s_logDir = dir.getAbsolutePath();
    for (Handler console : s_toolLogger.getHandlers())
    {
      s_toolLogger.removeHandler(console);
    }
    try
    {
      FileHandler handler = new FileHandler(new File(dir, "dmu%u.log").getPath());
      handler.setFormatter(new SimpleFormatter());
      s_toolLogger.addHandler(handler);
    }
    catch (IOException e)
    {
      System.err.println("Cannot open the log file in " + s_logDir + ": " + e.getMessage());
    }
  }

  /**
   * @return the folder that holds this session's log file
   */
  public String getLogFilePath()
  {
    return s_logDir;
  }

  public void logMessage(Level level, String id)
  {
    logMessage(level, id, (LogMessageType) null);
  }

  public void logMessage(Level level, String id, Object... args)
  {
    logMessage(level, id, (LogMessageType) null, args);
  }

  /**
   * Logs the message of a DMU id, filled with args, marked with the stage of the work it reports
   * (start, end or abort) when one is given.
   */
  public void logMessage(Level level, String id, LogMessageType type, Object... args)
  {
    if (!m_logger.isLoggable(level))
    {
      return;
    }
    String text = String.format(DMULogFormatter.getLogMessage(id), args);
    m_logger.logp(level, m_logger.getName(), null, id + ": " + (type == null ? "" : "[" + type + "] ") + text);
  }

  public void logException(Level level, Exception e)
  {
    m_logger.logp(level, m_logger.getName(), null, String.valueOf(e), e);
  }

  public void logError(Level level, Error e)
  {
    m_logger.logp(level, m_logger.getName(), null, String.valueOf(e), e);
  }
}
