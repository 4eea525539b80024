/*
 * Supplies the English message for a failed update of the assumed database character set, as a
 * ListResourceBundle with one key.
 */
package oracle.duma.gui.common.properties;

import java.util.ListResourceBundle;

/**
 * English texts of the migration properties.
 */
public class PropertiesTranslations extends ListResourceBundle {

  static final Object[][] m_contents = {
    {"FAILED_UPDATE_ASSUME_CHARSET", "Failed to update the assumed database character set."}
  };

  @Override
  protected Object[][] getContents() {
    return m_contents;
  }
}
