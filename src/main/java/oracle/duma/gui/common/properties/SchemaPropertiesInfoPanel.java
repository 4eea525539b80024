package oracle.duma.gui.common.properties;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.Ide;

/**
 * Shows the migration properties of a schema: its name, whether it belongs to the data
 * dictionary, its scan state and its number of tables.
 */
public class SchemaPropertiesInfoPanel extends JPanel {

  private final SchemaProperties m_properties;

  public SchemaPropertiesInfoPanel(SchemaProperties properties) {
    super(new GridLayout(0, 2, 12, 6));
    m_properties = properties;
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    int tables = 0;
    for (MigrationProperties folder : properties.getChildren()) {
      tables += folder.getChildren().size();
    }
    addRow("Schema", properties.getName());
    addRow("Data dictionary", properties.getDBObject().isDataDictionary() ? "Yes" : "No");
    addRow("Scan status", String.valueOf(properties.getScanStatus()));
    addRow("Tables", String.valueOf(tables));
  }

  /**
   * Opens the panel in a window of its own beside the main window.
   */
  public void openAsEditor() {
    JDialog dialog = new JDialog(Ide.getMainWindow(), m_properties.getName(), false);
    dialog.getContentPane().add(this);
    dialog.pack();
    dialog.setLocationRelativeTo(Ide.getMainWindow());
    dialog.setVisible(true);
  }

  private void addRow(String label, String value) {
    add(new JLabel(label + ":"));
    add(new JLabel(value));
  }
}
