package oracle.duma.gui.cleansing.model;

import javax.swing.JTable;

/**
 * The table of the cleansing editor, showing a CleansingDataGridModel.
 */
public class CleansingDataGrid extends JTable {

    public CleansingDataGrid(CleansingDataGridModel model) {
        super(model);
    }

    @Override
    public CleansingDataGridModel getModel() {
        return (CleansingDataGridModel) super.getModel();
    }
}
