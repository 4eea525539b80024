package oracle.duma.gui.menu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.duma.StandinDb;
import oracle.duma.data.init.Repository;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.ide.Ide;
import oracle.ide.IdeMain;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;

/**
 * Test support: the desktop as its start makes it (the IDE host stand-in's main on the project's
 * manifest, on a screen: run under Xvfb with DISPLAY set), its commands run as their menu items
 * run them, and the modal dialogs they open answered as a user answers them. Each test class runs
 * in its own JVM (.ci/run), so each starts its own desktop.
 */
public final class Desktop {

  static {
    System.setProperty("java.awt.headless", "false");
  }

  /** The launcher's folder: product/dmu.conf, config/global-config.xml, the stand-in's databases */
  public static final File DIR = StandinDb.DIR;

  private Desktop() {
  }

  /** Starts the desktop with the launcher's configuration file in place */
  public static void start() throws Exception {
    Files.write(new File(DIR, "product/dmu.conf").toPath(), "AddVMOption -Xmx2048M\n".getBytes());
    IdeMain.main(new String[0]);
  }

  /**
   * Adds the stand-in's database of the service to the navigator, connects it as the connection
   * dialog does and selects it
   */
  public static ProjectNode connect(String service) throws Exception {
    ProjectNode node = onScreen(() -> ProjectTree.getProjectTree().addProjectNode(StandinDb.system(service)));
    new ProjectAction().connect(node);
    onScreen(() -> {
      ProjectTree.getProjectTree().setSelectionPath(node.getTreePath());
      return null;
    });
    return node;
  }

  /**
   * Installs the repository of the node's database in migration mode to AL32UTF8, as the
   * repository wizard's Finish does
   */
  public static void installRepository(ProjectNode node) throws Exception {
    new ProjectAction().installRepositoryImpl(node.getDatabaseMigrationProperties(), "USERS",
        Repository.CHARSET_AL32UTF8, Repository.MODE_CODE_MIGRATION, false, new ProgressMonitor(null, "install"));
  }

  /**
   * Migration > Configure Repository... with the operation chosen (and the profile file typed),
   * finished on the tablespace page
   */
  public static void configureRepository(String operation, String profile) throws Exception {
    run("dmu.configRepository");
    JDialog wizard = dialog("Uninstall the repository");
    onScreen(() -> {
      components(wizard).stream().filter(c -> c instanceof AbstractButton
          && operation.equals(((AbstractButton) c).getText())).forEach(c -> ((AbstractButton) c).doClick());
      return null;
    });
    if (profile != null) {
      type(wizard, profile);
    }
    press(wizard, "Next >");
    dialog("Choose the tablespace");
    press(wizard, "Finish");
  }

  /** The child of the navigator's node that shows the text, or null; call on the event thread */
  public static FolderNode child(FolderNode parent, String text) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      if (((FolderNode) parent.getChildAt(i)).getText().equals(text)) {
        return (FolderNode) parent.getChildAt(i);
      }
    }
    return null;
  }

  /** Expands the navigator from the node down the children that show the texts and selects the last */
  public static void select(FolderNode node, String... texts) throws Exception {
    onScreen(() -> {
      FolderNode at = node;
      for (String text : texts) {
        ProjectTree.getProjectTree().expandPath(at.getTreePath());
        at = child(at, text);
      }
      ProjectTree.getProjectTree().setSelectionPath(at.getTreePath());
      return null;
    });
  }

  /**
   * Opens the popup of the schema of the node's Application Schemas in the navigator as a right
   * click does, and returns its item of the text
   */
  public static JMenuItem popupItem(ProjectNode node, String schema, String text) throws Exception {
    return onScreen(() -> {
      ProjectTree tree = ProjectTree.getProjectTree();
      tree.expandPath(node.getTreePath());
      FolderNode schemas = child(node, "Application Schemas");
      tree.expandPath(schemas.getTreePath());
      Rectangle row = tree.getPathBounds(child(schemas, schema).getTreePath());
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
          InputEvent.BUTTON3_DOWN_MASK, row.x + 4, row.y + 4, 1, true, MouseEvent.BUTTON3));
      for (Component c : UserNodePopup.getUserNodePopup().getComponents()) {
        if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
          return (JMenuItem) c;
        }
      }
      throw new AssertionError("No popup item " + text);
    });
  }

  /** Migration > Scan... with the wizard's values, until the scan has finished */
  public static void scanDatabase() throws Exception {
    enabledItems("MIGRATION_ID");
    run("dmu.scanDatabase");
    press(dialog("Number of scanning processes"), "Finish");
    answer("Scan finished successfully", "OK");
  }

  /**
   * Export... of the scan report on screen to the file, not opening it afterwards; the export's
   * progress has closed when it tells that it is done
   */
  public static void exportScanReport(File report) throws Exception {
    press(Ide.getMainWindow(), "Export...");
    JDialog chooser = dialog("File Name:");
    type(chooser, report.getPath());
    press(chooser, "Save");
    JDialog done = dialog("Open it now?");
    if (onScreen(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
        && "Exporting the scan report...".equals(((JDialog) w).getTitle())))) {
      throw new AssertionError("The export's progress is still shown");
    }
    press(done, "No");
  }

  /** The items of the menu a user can choose once it is open, by their text */
  public static List<String> enabledItems(String menuId) throws Exception {
    return onScreen(() -> {
      JMenu menu = MenuManager.getJMenu(menuId);
      menu.setSelected(true);
      List<String> items = new ArrayList<String>();
      for (Component c : menu.getMenuComponents()) {
        if (c.isVisible() && c.isEnabled()) {
          items.add(((JMenuItem) c).getText());
        }
      }
      menu.setSelected(false);
      return items;
    });
  }

  /** Runs the command as its menu item does, on the event thread, and returns at once */
  public static void run(String command) {
    final IdeAction action = IdeAction.get(Ide.findCmdID(command));
    SwingUtilities.invokeLater(() -> action.actionPerformed(null));
  }

  /** Runs the code on the event thread and returns its result */
  public static <T> T onScreen(Callable<T> code) throws Exception {
    FutureTask<T> task = new FutureTask<T>(code);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  /** Waits up to a minute for the code, run on the event thread, to give a result, and returns it */
  public static <T> T waitFor(String what, Callable<T> code) throws Exception {
    for (int i = 0; i < 600; i++) {
      T result = onScreen(code);
      if (result != null && !Boolean.FALSE.equals(result)) {
        return result;
      }
      Thread.sleep(100);
    }
    StringBuilder shown = new StringBuilder();
    for (Window w : Window.getWindows()) {
      shown.append(w instanceof JDialog && w.isShowing() ? "\n[" + text(w) + "]" : "");
    }
    throw new AssertionError("Waited in vain for " + what + "; dialogs showing:" + shown);
  }

  /** The dialog on the screen that shows the text, or null; call on the event thread */
  public static JDialog shown(String text) {
    for (Window w : Window.getWindows()) {
      if (w instanceof JDialog && w.isShowing() && text(w).contains(text)) {
        return (JDialog) w;
      }
    }
    return null;
  }

  /** Waits for a dialog showing the text and returns it */
  public static JDialog dialog(final String text) throws Exception {
    return waitFor("a dialog showing " + text, () -> shown(text));
  }

  /** Presses the button of the window as a user does, and returns at once */
  public static void press(final Container dialog, final String button) throws Exception {
    AbstractButton found = onScreen(() -> {
      for (Component c : components(dialog)) {
        if (c instanceof AbstractButton && c.isShowing() && button.equals(((AbstractButton) c).getText())) {
          return (AbstractButton) c;
        }
      }
      throw new AssertionError("No button " + button + " in " + text(dialog));
    });
    SwingUtilities.invokeLater(found::doClick);
  }

  /** Waits for a dialog showing the text, answers it with the button and returns its text */
  public static String answer(String text, String button) throws Exception {
    JDialog dialog = dialog(text);
    String shown = onScreen(() -> text(dialog));
    press(dialog, button);
    return shown;
  }

  /** Types the values into the dialog's text fields, in their order, and leaves each field */
  public static void type(final JDialog dialog, final String... values) throws Exception {
    onScreen(() -> {
      int i = 0;
      for (Component c : components(dialog)) {
        if (c instanceof JTextComponent && ((JTextComponent) c).isEditable() && i < values.length) {
          if (values[i] != null) {
            ((JTextComponent) c).setText(values[i]);
            if (c instanceof JFormattedTextField) {
              ((JFormattedTextField) c).commitEdit();
            }
          }
          i++;
        }
      }
      return null;
    });
  }

  /** The texts a component shows: its labels, buttons, fields and option pane messages */
  public static String text(Container container) {
    StringBuilder text = new StringBuilder();
    for (Component c : components(container)) {
      if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String) {
        text.append(((JOptionPane) c).getMessage()).append('\n');
      } else if (c instanceof JLabel) {
        text.append(((JLabel) c).getText()).append('\n');
      } else if (c instanceof AbstractButton || c instanceof JTextComponent) {
        text.append(c instanceof AbstractButton ? ((AbstractButton) c).getText() : ((JTextComponent) c).getText())
            .append('\n');
      }
    }
    return text.toString();
  }

  /** The component and all components inside it, depth first */
  public static List<Component> components(Container container) {
    List<Component> all = new ArrayList<Component>();
    all.add(container);
    for (Component c : container.getComponents()) {
      if (c instanceof Container) {
        all.addAll(components((Container) c));
      } else {
        all.add(c);
      }
    }
    return all;
  }
}
