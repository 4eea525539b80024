package oracle.duma.gui.menu.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import oracle.duma.gui.cleansing.bulk.BulkCleansingModel;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.Node;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.menu.MenuTranslations;
import oracle.duma.gui.menu.ProjectAction;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * The bulk cleansing command of the Migration and Validation menus and of the schema popup. It
 * works on the node selected in the navigator, or on the whole database when none is: every
 * VARCHAR2 and CHAR column of byte length semantics below it outside the data dictionary, and the
 * character attributes of the type of every column of an object type below it, are moved to
 * character length semantics, scheduled for the conversion or applied at once, as the user chooses.
 */
public class ColumnBulkCleansingAction implements Controller {

	public static final int BULK_CLEANSING_ID = Ide.findOrCreateCmdID("dmu.bulkCleansing");

	private static final ResourceBundle s_bundle = ResourceBundle.getBundle(MenuTranslations.class.getName());

	private static IdeAction s_action = null;

	/**
	 * The one action of the bulk cleansing command, named and handled by this class.
	 */
	public static synchronized IdeAction getAction() {
		if (s_action == null) {
			IdeAction action = IdeAction.get(BULK_CLEANSING_ID);
			action.addController(new ColumnBulkCleansingAction());
			action.setName(s_bundle.getString("BULK_CLEANSING"));
			s_action = action;
		}
		return s_action;
	}

	@Override
	public boolean handleEvent(IdeAction action, Context context) {
		if (action.getCommandId() != BULK_CLEANSING_ID) {
			return false;
		}
		ProjectTree tree = ProjectTree.getProjectTree();
		final DatabaseProperties dbProps = tree.getConnectedProjectNode().getDatabaseMigrationProperties();
		TreePath path = tree.getSelectionPath();
		Node node = path == null ? null : tree.getNode(path);
		final MigrationProperties target = node instanceof FolderNode ? ((FolderNode) node).getMigrationProperties()
				: dbProps;

		String title = s_bundle.getString("BULK_CLEANSING_TITLE");
		Object[] options = { s_bundle.getString("BULK_CLEANSING_SCHEDULE"), s_bundle.getString("BULK_CLEANSING_NOW"),
				s_bundle.getString("BULK_CLEANSING_CANCEL") };
		int choice = JOptionPane.showOptionDialog(Ide.getMainWindow(),
				String.format(s_bundle.getString("BULK_CLEANSING_CONFIRM"), target.getName()), title,
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		if (choice != 0 && choice != 1) {
			return true;
		}

		final BulkCleansingModel model = new BulkCleansingModel(dbProps, new Properties());
		model.setImmediateCleansing(choice == 1);
		final String[] error = new String[1];
		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("TASK_FINISH_WITH_ERROR".equals(evt.getPropertyName())) {
					error[0] = ((SQLException) evt.getOldValue()).getMessage();
				}
			}
		});
		ProjectAction.runWithoutCancel(title, new Runnable() {
			public void run() {
				addColumns(model, target);
				model.doCleansingJob(false);
			}
		});

		if (error[0] != null) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), error[0], title, JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					String.format(s_bundle.getString("BULK_CLEANSING_DONE"), model.getTaskUnitList().size()), title,
					JOptionPane.INFORMATION_MESSAGE);
		}
		return true;
	}

	/**
	 * Adds every column below props; the model leaves the columns it does not move unchanged.
	 */
	private static void addColumns(BulkCleansingModel model, MigrationProperties props) {
		if (props instanceof ColumnProperties) {
			model.addColumnForCleansing((ColumnProperties) props);
			return;
		}
		List<MigrationProperties> children = props.getChildren();
		for (MigrationProperties child : children) {
			addColumns(model, child);
		}
	}

	@Override
	public boolean update(IdeAction action, Context context) {
		return false;
	}
}
