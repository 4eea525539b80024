/*
 * Supplies a ListResourceBundle holding one English log message keyed by code; getContents returns
 * the shared static table for lookup.
 */
package oracle.duma.cli.common;

import java.util.ListResourceBundle;

/**
 * Command-line ENGLISH log messages
 */
public class CommandLineENLogMessages extends ListResourceBundle
{
  /**
   * Constructor
   */
  public CommandLineENLogMessages()
  {
    super();
  }

  static final Object[][] m_contents = {

    {"DMU-65000", ""}

  };

  @Override
  protected Object[][] getContents()
  {
    return m_contents;
  }
}
