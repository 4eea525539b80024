package oracle.duma.gui.common;

import oracle.duma.gui.common.properties.MigrationProperties;

/**
 * A node of a database object or folder that views choosing objects (such as the problem data
 * report) can show with a check box and a tool tip.
 */
public class DBObjectNode extends FolderNode {

  private boolean m_checkAble;

  private boolean m_checkBoxEnabled = true;

  private String m_toolTipText;

  DBObjectNode(MigrationProperties properties) {
    super(properties);
  }

  public boolean isCheckAble() {
    return m_checkAble;
  }

  public void setCheckAble(boolean checkAble) {
    m_checkAble = checkAble;
  }

  public boolean isCheckBoxEnabled() {
    return m_checkBoxEnabled;
  }

  public void setCheckBoxEnabled(boolean enabled) {
    m_checkBoxEnabled = enabled;
  }

  public String getToolTipText() {
    return m_toolTipText;
  }

  public void setToolTipText(String text) {
    m_toolTipText = text;
  }
}
