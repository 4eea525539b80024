package oracle.duma.gui.conversion;

import java.util.ListResourceBundle;

/**
 * English texts written into the exported SQL scripts, which stay English whatever the user's
 * language. Every line is a script comment; COMMENTS_FOR_EXPORTED_SQL takes the time of the export
 * as its one %s, and COMMENTS_SHOW_ERRORS closes a script.
 */
public class ConversionENText extends ListResourceBundle
{
  /**
   * Constructor
   */
  public ConversionENText()
  {
    super();
  }

  static final Object[][] m_contents = {

    {"COMMENTS_FOR_REMARK", "REM ======================================================================"},
    {"COMMENTS_FOR_EXPORTED_SQL", "REM Exported by the character set migration tool at %s"},
    {"COMMENTS_FOR_DOMAIN_INDEX_SQL", "REM Statements that recreate the domain indexes after the conversion"},
    {"COMMENTS_FOR_MV_SQL", "REM Materialized view refreshes that failed during the conversion"},
    {"COMMENTS_FOR_READONLY_MV_SQL", "REM Statements that refresh the read-only materialized views after the conversion"},
    {"COMMENTS_FOR_UPDATABLE_MV_SQL", "REM Statements that refresh the updatable materialized views after the conversion"},
    {"COMMENTS_FOR_OTHER_INDEX_SQL", "REM Index statements that failed during the conversion"},
    {"COMMENTS_FOR_SQL_USER", "REM Run this script as a user with the DBA role"},
    {"COMMENTS_SHOW_ERRORS", "SHOW ERRORS\n"}
  };

  @Override
  protected Object[][] getContents()
  {
    return m_contents;
  }
}
