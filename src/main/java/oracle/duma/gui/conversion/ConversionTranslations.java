/*
 * Supplies the English texts of the conversion steps to ResourceBundle lookups by key;
 * ConvertorStepModel loads it as its base bundle through ResourceBundle.getBundle, so it also
 * answers for any locale without a more specific bundle.
 */
package oracle.duma.gui.conversion;

import java.util.ListResourceBundle;

/**
 * Conversion English translations: the texts of the conversion steps and of their errors.
 * LOADING_SQL_FAILED takes the step name as its one %s; the FAILED_EXPORT_* texts are followed by
 * the message of the error.
 */
public class ConversionTranslations extends ListResourceBundle
{
  /**
   * Constructor
   */
  public ConversionTranslations()
  {
    // The public no-argument constructor lets ResourceBundle.getBundle create the bundle by
    // reflection.
    super();
  }

  /**
   * Each row pairs a key with its text; the steps come in groups of a _TITLE, a _DES and a
   * *_GENERATE_INFO text, and a %s is filled in with String.format.
   */
  static final Object[][] m_contents = {

    {"PRE_TITLE", "Pre-Conversion"},
    {"PRE_DES", "Prepares the database for the conversion: restricts the sessions, stops the jobs, disables the triggers and drops or disables the constraints and indexes on the data to convert."},
    {"PRE_CONVERSION_GENERATE_INFO", "Generating the pre-conversion statements..."},
    {"CONV_TITLE", "Conversion"},
    {"CONV_DES", "Converts the data of the tables to the migration character set, then changes the character set of the database."},
    {"CONVERSION_GENERATE_INFO", "Generating the conversion statements..."},
    {"POST_TITLE", "Post-Conversion"},
    {"POST_DES", "Rebuilds what the conversion dropped or disabled: indexes, constraints, triggers, compiled objects and materialized views, then restores the system settings."},
    {"POST_PLAN_GENERATE_INFO", "Generating the post-conversion statements..."},
    {"LOADING_SQL_FAILED", "Failed to load the statements of step %s from the repository."},
    {"FAILED_EXPORT_SQL", "Failed to export the failed statement: "},
    {"FAILED_EXPORT_DOMAIN_INDEX", "Failed to export the statements of the domain indexes: "},
    {"FAILED_EXPORT_READONLY_MV", "Failed to export the refresh statements of the read-only materialized views: "},
    {"FAILED_EXPORT_UPDATABLE_MV", "Failed to export the refresh statements of the updatable materialized views: "},
    {"CONSTRUCT_EXPRESSION_WRONG", "Cannot build the conversion expression: the column is not of a character type."}
  };

  @Override
  protected Object[][] getContents()
  {
    // ListResourceBundle reads this table on the first lookup and answers later lookups from its
    // own map.
    return m_contents;
  }
}
