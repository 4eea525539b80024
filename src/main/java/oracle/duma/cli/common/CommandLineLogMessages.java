/*
 * Maps DMU error codes to English message templates for the command-line scanner through a
 * ListResourceBundle. Callers look up a code by key and fill each %s placeholder, in order, with
 * the parameter, operation or status named in the text.
 */
package oracle.duma.cli.common;

import java.util.ListResourceBundle;

/**
 * Command-line scanner log messages
 */
public class CommandLineLogMessages extends ListResourceBundle
{
  /**
   * Constructor
   */
  public CommandLineLogMessages()
  {
    super();
  }

  /**
   * Each row is a {code, template} pair; codes must be unique Strings, because the bundle builds a
   * map from them and a repeated code replaces the earlier row.
   */
  static final Object[][] m_contents = {

    {"DMU-60000", "Failed to parse parameter '%s'."},
    {"DMU-60001", "Missing parameter '%s'."},
    {"DMU-60002", "Multiple operation scopes requested: %s."},
    {"DMU-60003", "Unknown parameter name '%s'."},
    {"DMU-60004", "Failed to find parameter file."},
    {"DMU-60005", "Failed to parse parameter file."},
    {"DMU-60006", "Multiple values not allowed for parameter '%s'."},
    {"DMU-60007", "Failed to find DMU connection name: '%s'."},
    {"DMU-60008", "Multiple database connections specified."},
    {"DMU-60009", "Couldn't perform operation '%s' for repository status '%s'."},
    {"DMU-60010", "Invalid identifier for parameter '%s'."},
    {"DMU-60011", "Couldn't find database object %s."},
    {"DMU-60012", "'FOR_CONVERSION' is not a valid option for scanning in validation mode."},
    {"DMU-60013", "Couldn't find data with issues in the specified scope."},
    {"DMU-60014", "Unknown character set name '%s'."},
    {"DMU-60015", "'%s' is not a valid option for operation '%s'."}

  };

  @Override
  protected Object[][] getContents()
  {
    return m_contents;
  }
}
