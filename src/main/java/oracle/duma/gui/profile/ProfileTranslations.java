package oracle.duma.gui.profile;

import java.util.ListResourceBundle;

/**
 * Migration profile English translations
 */
public class ProfileTranslations extends ListResourceBundle
{
  /**
   * PROFILE_IMPORTED takes the number imported, the file and the number not imported;
   * PROFILE_IMPORT_FAILED the file and the error.
   */
  static final Object[][] m_contents = {
    {"USER_NAME", "User Name"},
    {"TABLE_NAME", "Table Name"},
    {"ROWIDS_TO_COLLECT", "Rowids to Collect"},
    {"SPLIT_IF_OVER_THRESHOLD", "Split If Over Threshold"},
    {"USER_PREFERRED_CONVERSION_METHOD", "User Preferred Conversion Method"},
    {"PRESERVE_LONG_POSITION", "Preserve Position of LONG Columns"},
    {"Target Tablespace", "Target Tablespace"},
    {"PROFILE_IMPORT_TITLE", "Import Migration Profile"},
    {"PROFILE_IMPORTED", "Imported %d migration settings from %s. %d settings could not be imported; see the log."},
    {"PROFILE_IMPORT_FAILED", "The migration profile %s could not be read:\n%s"}
  };

  @Override
  protected Object[][] getContents()
  {
    return m_contents;
  }
}
