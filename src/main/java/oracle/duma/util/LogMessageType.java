package oracle.duma.util;

/**
 * Stage of a piece of work that a log message reports
 */
public enum LogMessageType
{
  START,
  END,
  ABORT
}
