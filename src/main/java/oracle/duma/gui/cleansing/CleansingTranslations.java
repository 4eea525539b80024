/*
 * Supplies the English text, by key, for the progress of scheduling PeopleSoft columns for
 * character length semantics or for CLOB, which ListResourceBundle reads through getContents.
 */
package oracle.duma.gui.cleansing;

import java.util.ListResourceBundle;

/**
 * Cleansing English translations
 */
public class CleansingTranslations extends ListResourceBundle
{
  /**
   * PS_MIGRATION_PROGRESS_MESG takes one %s, the qualified column name.
   */
  static final Object[][] m_contents = {
    {"PS_MIGRATION_PROGRESS_TITLE", "PeopleSoft Schema Cleansing"},
    {"PS_MIGRATION_PROGRESS_DESC", "Scheduling the PeopleSoft columns for migration to character length semantics..."},
    {"PS_CLOB_PROGRESS_DESC", "Scheduling the PeopleSoft VARCHAR2 columns longer than 1333 bytes for migration to CLOB..."},
    {"PS_MIGRATION_LOADING_COLUMNS", "Loading the PeopleSoft columns..."},
    {"PS_SCHEDULED_CLEANSING_COLUMNS", "Scheduled the PeopleSoft columns for migration to character length semantics."},
    {"PS_SCHEDULED_CLEANSING_VARCHAR2_CLOB", "Scheduled the PeopleSoft VARCHAR2 columns longer than 1333 bytes for migration to CLOB."},
    {"PS_MIGRATION_PROGRESS_MESG", "Scheduled column %s"},
    {"PS_SCHEDULED_CLEANSE_FINISHED", "The cleansing actions for the PeopleSoft schemas have been scheduled."}
  };

  @Override
  protected Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy. Each row must be a String key with its
    // value, and a key absent here makes getString throw MissingResourceException.
    return m_contents;
  }
}
