/*
 * Modal dialog that lets the user choose which columns the scan report table shows. The
 * constructor picks the full or the validation column set from the table model's mode, adds a
 * check box for each column except ObjectId and ObjectName, ticks the ones the model already shows
 * and assigns each a mnemonic. OK disposes the dialog and passes the ticked columns, with
 * ObjectName always first, to the table's customize method. showUI sets the title, sizes and shows
 * the dialog.
 */
package oracle.duma.gui.scan.report;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import oracle.duma.gui.common.components.button.AccessableButton;
import oracle.ide.Ide;

public class ScanReportCustomizeDialog extends JDialog {

	private ScanReportTable                m_table;
	/**
	 * Holds the boxes in the order they are shown, which is also the order of the columns passed
	 * to customize.
	 */
	private ArrayList<CheckBox>            m_checkBoxes = new ArrayList<CheckBox>();
	private static ResourceBundle          s_bundle = ResourceBundle.getBundle("oracle.duma.gui.scan.ScanTranslations");
	/**
	 * Full column list. ObjectName is listed but gets no box, because getChooseColumns always adds
	 * it.
	 */
	private static final ScanReportColumn[] s_defaultColumns = new ScanReportColumn[] {
		ScanReportColumn.ObjectName,
		ScanReportColumn.ObjectType,
	    ScanReportColumn.NoChange,
	    ScanReportColumn.RequireConversion,
	    ScanReportColumn.InvalidBinary,
	    ScanReportColumn.ExceedColumnLimit,
	    ScanReportColumn.ExceedTypeLimit,
	    ScanReportColumn.NoChangeScheduled,
		ScanReportColumn.RequireConversionScheduled,
		ScanReportColumn.InvalidBinaryScheduled,
		ScanReportColumn.ExceedColumnLimitScheduled,
		ScanReportColumn.ExceedTypeLimitScheduled,
	    ScanReportColumn.RowsToBeConverted,
	    ScanReportColumn.RowNumber,
	    ScanReportColumn.ScheduledCleansingAction,
	    ScanReportColumn.ConversionMethod,
	    ScanReportColumn.AssumedCharacterSet,
	    ScanReportColumn.AvailableCellInfo
	};

	/**
	 * Smaller column set used when the table model is in validation mode.
	 */
	private final ScanReportColumn[] s_validation_default_columns = new ScanReportColumn[]{
		ScanReportColumn.ObjectName,
		ScanReportColumn.NoChange,
	    ScanReportColumn.RequireConversion,
	    ScanReportColumn.InvalidBinary,
	    ScanReportColumn.ExceedColumnLimit,
	    ScanReportColumn.ExceedTypeLimit,
		ScanReportColumn.AssumedCharacterSet,
		ScanReportColumn.AvailableCellInfo,
		ScanReportColumn.RowNumber
	};

	public ScanReportCustomizeDialog(ScanReportTable table) {
		
		// Modal on the IDE main window, so setVisible in showUI blocks until the dialog is
		// disposed.
		super(Ide.getMainWindow(), true);
		m_table = table;
		// The table's tree model reports both the current columns and the validation mode.
		ScanReportTableModel model = (ScanReportTableModel) m_table.getTree().getModel();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		// gridx is fixed at 0 and gridy is left relative, so each added component goes below the
		// previous one in a single column.
		c.gridx = 0;
		c.insets = new Insets(6, 10, 0, 10);
		
		ScanReportColumn [] columns = s_defaultColumns;
		boolean validationMode = false;
		// validationMode selects mnemonics that stay unique within the smaller
		// set. For example, ExceedTypeLimit takes 't' because ObjectType is absent, and RowNumber
		// takes 'w' because RowsToBeConverted is absent.
		if(model.isValidationMode()){
			columns = s_validation_default_columns;
			validationMode = true;
		}
		
		for (ScanReportColumn column : columns) {
			if (column != ScanReportColumn.ObjectId 
					&& column != ScanReportColumn.ObjectName) {
				CheckBox box = new CheckBox(column);

				// A box starts ticked only if the model already shows that column.
				if (ScanReportColumn.contains(
						model.getColumns(), column)) {
					box.setSelected(true);
				
					
				}
				add(box, c);
				// Mnemonics depend on the mode so that they stay unique within the set shown. In
				// validation mode AvailableCellInfo takes 'r' because InvalidBinaryScheduled is
				// absent, and AssumedCharacterSet takes 'a' because RowNumber uses 'w'.
				switch( column ){
				case ObjectType:box.setMnemonic('t');break;
				case NoChange:box.setMnemonic('n');break;
				case RequireConversion:box.setMnemonic('c');break;
				case InvalidBinary:box.setMnemonic('i');break;
				case ExceedColumnLimit:box.setMnemonic('v');break;					
				case ExceedTypeLimit:
				    if(validationMode)
				        box.setMnemonic('t');
				    else
				        box.setMnemonic('l');
				    break;
				case NoChangeScheduled:box.setMnemonic('e');break;
				case RequireConversionScheduled:box.setMnemonic('d');break;
				case InvalidBinaryScheduled:box.setMnemonic('r');break;
				case ExceedColumnLimitScheduled:box.setMnemonic('u');break;
				case ExceedTypeLimitScheduled:box.setMnemonic('y');break;
				case RowsToBeConverted:box.setMnemonic('w');break;
				case RowNumber:
				    if(validationMode)
				        box.setMnemonic('w');
				    else
				        box.setMnemonic('a');
				    break;
				case ScheduledCleansingAction:box.setMnemonic('h');break;
				case ConversionMethod:box.setMnemonic('m');break;
				case AssumedCharacterSet:
				    if(validationMode)
				        box.setMnemonic('a');
				    else
				        box.setMnemonic('s');
				    break;
				case AvailableCellInfo:
				    if(validationMode)
				        box.setMnemonic('r');
				    else
				        box.setMnemonic('b');
				    break;					
				// A column with no case here gets no mnemonic.
				default:break;
				}
				m_checkBoxes.add(box);
			}
		}

		// The OK button is centred below the boxes, with a larger bottom margin.
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(6, 10, 10, 10);
		final AccessableButton  okButton = new AccessableButton(s_bundle.getString("OK"));
		ActionListener okListener=new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is disposed first, then the table is rebuilt with the chosen columns.
				ScanReportCustomizeDialog.this.dispose();
                m_table.customize(getChooseColumns());						
			}
		};
		okButton.setMnemonic('O');
		// Enter triggers the same listener as a click.
		okButton.setHotKey(KeyEvent.VK_ENTER, 0, okListener);
		add(okButton, c);
		okButton.addActionListener(okListener);
	}

	public void showUI() {
		
		setTitle(s_bundle.getString("CUSTOMIZE_SCAN_REPORT"));
		pack();
		setVisible(true);
		
	}

	/**
	 * Example: in validation mode with only NoChange and RowNumber ticked, the result is
	 * ObjectName, NoChange, RowNumber. With nothing ticked, it is ObjectName alone.
	 */
	private ScanReportColumn[] getChooseColumns() {
		
		ArrayList<ScanReportColumn> list = new  ArrayList<ScanReportColumn>();
		// Add ObjectName by default to the list
		list.add(ScanReportColumn.ObjectName);
		for (CheckBox box : m_checkBoxes)
			if (box.isSelected())
				list.add(box.getData());
		
		return list.toArray(new ScanReportColumn[list.size()]);
		
	}

	/**
	 * Check box labelled with the column's toString that remembers its column for
	 * getChooseColumns.
	 */
	private class CheckBox extends JCheckBox {

		private ScanReportColumn column;

		public CheckBox(ScanReportColumn column) {
			super(column.toString());
			this.column = column;
		}

		public ScanReportColumn getData() {
			return column;
		}

	}

}
