/*
 * Names the fields of a table profile and gives each two labels: a localized display name read
 * from the ProfileTranslations resource bundle, and a fixed XML element name. ALL_PROFILES holds
 * the five settings without the user and table identity fields. getValue maps a display name back
 * to its constant by comparing against toString.
 */
package oracle.duma.data.profile;

import java.util.ResourceBundle;

import oracle.duma.gui.profile.ProfileTranslations;

/**
 * 
 * This enum class simply names all of the columns returned by a query for Tables found in the 
 * MigrationProfileExportModel.
 *
 */
public enum TableProfile {

  UserName, TableName, RequiredLogging, SplitIfOverThreshold, UserPreferredMethod, ConvertFlags, TargetTableSpace;

  /**
   * Leaves out UserName and TableName, and lists the settings in an order different from the
   * declaration order.
   */
  public static final TableProfile[] ALL_PROFILES = new TableProfile[] { RequiredLogging, SplitIfOverThreshold,
                                                                         UserPreferredMethod, ConvertFlags, TargetTableSpace };

  /**
   * The bundle is loaded once when the enum class is initialized.
   */
  private static ResourceBundle s_bundle = ResourceBundle.getBundle(ProfileTranslations.class.getName());

  /**
   * Matches on the localized toString, not on the constant name, so the input must equal the
   * display text from the current bundle. It returns null when nothing matches.
   */
  public static TableProfile getValue(String value) {
    for (TableProfile p : TableProfile.values()) {
      if (p.toString().equals(value)) {
        return p;
      }
    }
    return null;
  }

  /**
   * Overrides toString with bundle text. name() still returns the constant identifier.
   */
  public String toString() {
    switch (this) {
    case UserName:
      return s_bundle.getString("USER_NAME");
    case TableName:
      return s_bundle.getString("TABLE_NAME");
    case RequiredLogging:
      return s_bundle.getString("ROWIDS_TO_COLLECT");
    case SplitIfOverThreshold:
      return s_bundle.getString("SPLIT_IF_OVER_THRESHOLD");
    case UserPreferredMethod:
      return s_bundle.getString("USER_PREFERRED_CONVERSION_METHOD");
    case ConvertFlags:
      return s_bundle.getString("PRESERVE_LONG_POSITION");
    case TargetTableSpace:
      return s_bundle.getString("Target Tablespace");
    default:
      return "";
    }
  }

  /**
   * These XML names are fixed strings that do not depend on the locale or the bundle.
   */
  public String toXmlString() {
    switch (this) {
    case UserName:
      return "userName";
    case TableName:
      return "tableName";
    case RequiredLogging:
      return "logging";
    case SplitIfOverThreshold:
      return "splitIfOverThreshold";
    case UserPreferredMethod:
      return "conversionMethod";
    case ConvertFlags:
      return "preservePositionLong";
    case TargetTableSpace:
      return "targetTableSpace";
    default:
      return "";
    }
  }
}
