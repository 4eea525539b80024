/*
 * Keeps the Tools menu's "Create Diagnostic Package..." item in step with the project state.
 * showMenuItems registers a popup listener on the menu. Each time the popup is about to appear,
 * updateMenuItemEnabled finds the item among those given to the constructor. It then enables or
 * disables the item based on the connected project node, the project's connection and the current
 * scan, conversion or cleansing phase.
 */
package oracle.duma.gui.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.conversion.DBConvertor;

public class ToolsMenuShow {

	private JMenu m_toolsMenu;
	private List<JMenuItem> m_menuItems;

	private static ResourceBundle bundle = ResourceBundle.getBundle(MenuTranslations.class.getName());

	public ToolsMenuShow(JMenu menu, JMenuItem... items) {

		m_toolsMenu = menu;
		m_menuItems = new ArrayList<JMenuItem>();
		for (JMenuItem item : items) {
			m_menuItems.add(item);
		}

	}

	public void showMenuItems() {
		// 在需要监控的按钮上添加监听器
		PopupmenuItem popupmenuItem = new PopupmenuItem();
		m_toolsMenu.getPopupMenu().addPopupMenuListener(popupmenuItem);
	}

	private void setEnable(boolean enable, JMenuItem... items) {
		for (JMenuItem item : items) {
			item.setEnabled(enable);
		}

	}

	private class PopupmenuItem implements PopupMenuListener {

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			updateMenuItemEnabled();
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent evt) {
		}
	}

	private void updateMenuItemEnabled() {

		String mname = "";
		JMenuItem createDiagnosticPackage = null;

		// The label match ignores case. If several items match, the last one is used; if none
		// match, the method returns without changing anything.
		for (int i = 0; i < m_menuItems.size(); i++) {
			mname = m_menuItems.get(i).getText();
			if (mname.equalsIgnoreCase(ToolsMenu.CREATE_DIAGNOSTIC_PACKAGE_LABEL)) {
				createDiagnosticPackage = m_menuItems.get(i);
			}
		}
		if (createDiagnosticPackage == null) {
			return;
		}

		// Four gates must pass before any phase is checked: a connected project node, a selection
		// inside that node's database, a connected project and an available main connection.
		// Failing any one disables the item.
		ProjectNode connectedNode = ProjectTree.getProjectTree().getConnectedProjectNode();
		if (connectedNode == null) {
			setEnable(false, createDiagnosticPackage);
			return;
		} else if (!connectedNode.isSelectedNodeBlongToConnectedDBNode()) {
			setEnable(false, createDiagnosticPackage);
			return;
		}

		DatabaseProperties dbProps = connectedNode.getDatabaseMigrationProperties();
		if (!dbProps.getProject().isConnected()) {
			setEnable(false, createDiagnosticPackage);
			return;

		} else if (!DUMAContext.getContext().isMainConnectionAvailable()) {
			setEnable(false, createDiagnosticPackage);
			return;
		}

		setEnable(true, createDiagnosticPackage);

		// In verification mode the item is off during bulk cleansing and on after conversion.
		// Otherwise it is on only once scanning has stopped.
		if (connectedNode.isVerificationMode()) {
			if (dbProps.getProject().isBulkCleansingInProcess()) {
				setEnable(false, createDiagnosticPackage);
			} else {
				if (dbProps.getProject().isPostConversionMode()) {
					setEnable(true, createDiagnosticPackage);
				} else {
					boolean isAfterScan = !dbProps.getProject().isScanning();
					setEnable(isAfterScan, createDiagnosticPackage);
				}
			}
		} else {
			// An aborted conversion allows the package only when ADCS is done; for example,
			// ABORTED with isADCSDone false disables the item.
			if (dbProps.getProject().getConversionStatus() == ConversionStatus.ABORTED) {
				if (dbProps.isADCSDone()) {
					setEnable(true, createDiagnosticPackage);
				} else {
					setEnable(false, createDiagnosticPackage);
				}
			} else {

				if (dbProps.getProject().isPostConversionMode()) {
					setEnable(true, createDiagnosticPackage);
				} else if (dbProps.getProject().isConverting()) {
					// 正在转换状态，增加生成了ADCS之后还是允许导出诊断包的代码。
					if (dbProps.isADCSDone()) {
						setEnable(true, createDiagnosticPackage);
					} else {
						// While converting without ADCS, the convertor's model decides whether
						// creation is allowed.
						DBConvertor convertor = DBConvertor.getConvertor(dbProps.getProject());
						boolean enabled = convertor.getModel().diagnosticPackageCreationEnabled();
						setEnable(enabled, createDiagnosticPackage);
					}
				} else {

					if (dbProps.getProject().isBulkCleansingInProcess()) {
						setEnable(false, createDiagnosticPackage);
					} else {
						boolean isAfterScan = !dbProps.getProject().isScanning();
						setEnable(isAfterScan, createDiagnosticPackage);
					}
				}
			}
		}
	}
}
