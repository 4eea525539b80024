package oracle.duma.gui.common;

import java.util.ListResourceBundle;

/**
 * Common English texts of the program.
 */
public class Translations extends ListResourceBundle {

  /**
   * The product name the program's database sessions carry as their program name, whatever the
   * locale.
   */
  private static final String PRODUCT_NAME_EN = "DMU";

  static final Object[][] m_contents = {
    {"DMU_COPYRIGHT", "Copyright \u00a9 the authors. All rights reserved."},
    {"ERROR", "Error"},
    {"LOADING_SCHEMA", "Loading schema "},
    {"ELLIPSIS", "..."},
    {"PREFE_MAX_MEMORY", "Maximum memory (MB)"},
    {"PREFE_MIN_MEMORY", "Minimum memory (MB)"},
    {"PREFE_DEFAULT", "Default"},
    {"JVM_MEMORY_SET_TIP", "The maximum memory must be at least "},
    {"RESTART_TO_SAVE_CHANGE", "The new memory settings take effect after a restart. Restart now?"},
    {"CONFIRM_EXIT", "Confirm Exit"}
  };

  @Override
  protected Object[][] getContents() {
    return m_contents;
  }

  public static String getProductName_EN() {
    return PRODUCT_NAME_EN;
  }
}
