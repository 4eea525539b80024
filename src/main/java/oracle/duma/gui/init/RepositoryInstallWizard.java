/*
 * Drives the repository wizard: it adds the controller's pages, moves between them, and on finish
 * installs, reinstalls, upgrades or uninstalls the repository according to the operation code. The
 * constructor picks an initial code from the project mode and database character set, and the
 * controller or pages can change it through setOperationCode before finish reads it. Install and
 * upgrade check the chosen tablespace's block size, run the work in a ProgressMonitor background
 * task, and then check the character set before reporting success. Cancelling that task resets the
 * repository flags and refreshes the menu and status panel on the Swing event thread.
 */
package oracle.duma.gui.init;

import java.awt.Component;
import java.awt.Image;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.duma.data.common.TableSpace;
import oracle.duma.gui.cleansing.bulk.PeopleSoftProfile;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.menu.MigrationMenu;
import oracle.duma.gui.menu.ProjectAction;
import oracle.duma.gui.panel.StatusPanel;
import oracle.duma.gui.profile.ProfileImportEditorController;
import oracle.duma.gui.util.GuiUtil;
import oracle.duma.gui.util.WrappedLabel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.IBackgroundTask;
import oracle.duma.util.LogUtil;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.dialogs.MessageDialog;

public class RepositoryInstallWizard extends Wizard implements Traversable
{

  private RepositoryWizardController m_controller;
  private Image m_wizard_image;
  /**
   * Character set id passed unchanged to installRepositoryImpl; callers may replace it through
   * setDatabaseCharsetId before finish.
   */
  private int m_udbcsid                 = 873;

  /**
   * Read by finish to choose the action. The inline comment there lists the codes it handles; the
   * constructor only ever sets 1 or 2.
   */
  private int m_operationCode           = 1;

  private DMULogger m_logger            = LogUtil.getInstance().getLogger(RepositoryInstallWizard.class.getName());

  protected RepositoryInstallWizard(RepositoryWizardController controller)
  {
    m_controller = controller;

    setRoadmapVisible(true);
    setDefaultWizardSize(0);
    String charset = null;
    try
    {
      // If the lookup throws, charset stays null, so the code below falls back to 1 unless the
      // project is in validation mode.
      charset = m_controller.getDatabaseProperties().getDatabase().getDBCharacterSet();
    }
    catch (SQLException e)
    {
      // nothing need to do with the exception here
    }

    // The match ignores case, so a reported "al32utf8" also selects code 2.
    if (controller.getProject().isValidationMode() || (charset != null && charset.equalsIgnoreCase("AL32UTF8")))
    {
      m_operationCode = 2;
    }
    else
    {
      m_operationCode = 1;
    }
  }

  public RepositoryWizardController getController()
  {
    return m_controller;
  }

  /**
   * Pages are added in the order the controller returns them, and that order decides getNextPage
   * and getPreviousPage. The selection listener is registered once, after all pages are present,
   * so calling this more than once would add the pages and the listener again.
   */
  public void initWizard()
  {
    WizardPage page = null;
    for (Iterator it = m_controller.getPages().iterator(); it.hasNext();)
    {
      page = (WizardPage) it.next();
      addPage(page);
    }
    addDiagPackageWizardListener();
  }

  public void setDatabaseCharsetId(int id)
  {
    this.m_udbcsid = id;
  }

  public int getOperationCode()
  {
    return m_operationCode;
  }

  public void setOperationCode(int code)
  {
    this.m_operationCode = code;
  }

  public void selectPage(WizardPage page)
  {

    super.setSelectedPage(page);
  }

  protected Image getWizardImage()
  {
    // The image is loaded once and cached; later calls return the same Image.
    if (null == this.m_wizard_image)
    {
      ImageIcon icon = new ImageIcon(GuiUtil.class.getResource("images/scan_wizard_image.gif"));
      this.m_wizard_image = icon.getImage();
    }
    return this.m_wizard_image;
  }

  protected void doPrevious()
  {
    WizardPage currentPage = this.getSelectedPage();
    // The current page gets its doBack hook first. The selected page is then read again, so the
    // step back starts from whatever page is selected after that hook.
    if (currentPage != null && currentPage instanceof RepositoryWizardPage)
    {
      ((RepositoryWizardPage) currentPage).doBack();
    }
    WizardPage prevPage = this.getPreviousPage(this.getSelectedPage());
    if (null != prevPage)
    {
      selectPage(prevPage, false);
    }
  }

  protected void doFinish()
  {
    super.doFinish();
    this.finish();
  }

  protected void doClose()
  {
    // Clearing the in-process flag lets the project be worked on again after the wizard closes.
    super.doClose();
    this.getController().getDatabaseProperties().setInProcess(ExtBoolean.No);
  }

  protected void doHelp()
  {
    // Assumes every page is a RepositoryWizardPage; any other page type would fail this cast.
    RepositoryWizardPage page = (RepositoryWizardPage) this.getSelectedPage();
    HelpSystem.getHelpSystem().showHelp(page.getHelpInfo());
  }

  public void finish()
  {
    // 3: uninstall, 4/5: upgrade, 6: install with profile, otherwise install
    if (this.getOperationCode() == 3)
    {
      ProjectAction projectAction = new ProjectAction();
      ProjectNode currentNode = ProjectTree.getProjectTree().getCurrentProjectNode();
      // Any status other than NOT_INSTALLED triggers a full uninstall, which also receives the
      // delete-archived choice. With nothing installed, only the archived repository can be
      // dropped, and only when that option is selected.
      if (this.getController().getDatabaseProperties().getProject().getRepositoryStatus() != RepositoryStatus.NOT_INSTALLED)
      {
        projectAction.uninstallRepository(currentNode, this.getController().isDeleteArchivedRepSelected());
      }
      else
      {
        if (this.getController().isDeleteArchivedRepSelected())
        {
          projectAction.dropArchivedRepository(currentNode.getProject());
        }
      }
    }
    else if (this.getOperationCode() == 4 || this.getOperationCode() == 5)
    {
      this.upgradeRepository();
    }
    else if (this.getOperationCode() == 6)
    {
      this.installRepositoryWithProfile();
    }
    else
    {
      this.installRepository();
    }
  }

  /**
   * Same steps as installRepository, except that the task always passes operation code 1 instead
   * of m_operationCode. On success it opens the profile import editor in place of dispatching the
   * installed event and showing the success dialog.
   */
  public void installRepositoryWithProfile()
  {
    final DatabaseProperties propertie = this.getController().getDatabaseProperties();
    final String tableSpaceName = this.getController().getTableSpace();

    TableSpace tablespace = null;
    long block_size = 0;

    try
    {
      tablespace = getController().getProject().getDatabase().getTableSpace(tableSpaceName);
    }
    catch (SQLException ex)
    {
      // A failed tablespace lookup is only logged; the wizard returns without showing a dialog.
      m_logger.logMessage(Level.SEVERE, "DMU-16050");
      return;
    }
    block_size = tablespace.getBlockSize();
    // A tablespace with a block size below 8192, for example 4096, stops the install before any
    // work starts.
    if (block_size < 8192)
    {
      MessageDialog.error(Ide.getMainWindow(), new WrappedLabel(DialogConstants.getString("BLOCK_SIZE_CHECKING_WARN")), DialogConstants.getString("LABEL_ERROR"), null);
      return;
    }

    /** pop-up waiting dialog **/
    String waiting_info = DialogConstants.INSTALL_REPOSITORY_WAITING_INFO;
    // Any status other than NOT_INSTALLED means a repository already exists, so the reinstall
    // waiting text is shown instead.
    if (propertie.getProject().getRepositoryStatus() != RepositoryStatus.NOT_INSTALLED)
    {
      waiting_info = DialogConstants.getString("REINSTALL_REPOSITORY_WAITING_INFO");
    }
    final ProgressMonitor monitor = new ProgressMonitor(Ide.getMainWindow(), DialogConstants.PROGRESS_PENDING_INFO, waiting_info);

    monitor.invokeAndWait(false, new IBackgroundTask<Object>()
    {
      public void cancel()
      {
        // Cancelling from the progress dialog routes to cancelInstallation, which marks the
        // repository as not installed.
        cancelInstallation();
      }

      public Object doWork() throws Exception
      {
        ProjectAction action = new ProjectAction();
        action.installRepositoryImpl(propertie, getController().getTableSpace(), m_udbcsid, 1,
            getController().isArchiveRepSelected(), monitor);

        return null;
      }
    });

    // Only a completed and valid install goes on, so a cancelled or failed run ends here quietly.
    if (propertie.getProject().isRepositoryInstalledAndValid())
    {
      if (!checkCharset(propertie))
        return;
      final ProfileImportEditorController controller = new ProfileImportEditorController(this.getController().getDatabaseProperties());
      controller.setEnvParamSelected(m_controller.isEnvParamSelected());
      controller.setFilePath(m_controller.getFilePath());
      // The editor is opened later on the Swing event thread. The cache is cleared in the current
      // call, without waiting for the editor.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          controller.openEditor();
        }
      });
      propertie.getProject().clearCache();
    }
  }

  public void installRepository()
  {
    final DatabaseProperties propertie = this.getController().getDatabaseProperties();
    final String tableSpaceName = this.getController().getTableSpace();

    TableSpace tablespace = null;
    long block_size = 0;

    try
    {
      tablespace = getController().getProject().getDatabase().getTableSpace(tableSpaceName);
    }
    catch (SQLException ex)
    {
      m_logger.logMessage(Level.SEVERE, "DMU-16050");
      return;
    }
    block_size = tablespace.getBlockSize();
    if (block_size < 8192)
    {
      MessageDialog.error(Ide.getMainWindow(), new WrappedLabel(DialogConstants.getString("BLOCK_SIZE_CHECKING_WARN")), DialogConstants.getString("LABEL_ERROR"), null);
      return;
    }

    /** pop-up waiting dialog **/
    String waiting_info = DialogConstants.INSTALL_REPOSITORY_WAITING_INFO;
    if (propertie.getProject().getRepositoryStatus() != RepositoryStatus.NOT_INSTALLED)
    {
      waiting_info = DialogConstants.getString("REINSTALL_REPOSITORY_WAITING_INFO");
    }
    final ProgressMonitor monitor = new ProgressMonitor(Ide.getMainWindow(), DialogConstants.PROGRESS_PENDING_INFO, waiting_info);

    monitor.invokeAndWait(false, new IBackgroundTask<Object>()
    {
      public void cancel()
      {
        cancelInstallation();
      }

      public Object doWork() throws Exception
      {
        ProjectAction action = new ProjectAction();
        // m_operationCode is passed as set by the constructor or setOperationCode.
        action.installRepositoryImpl(propertie, getController().getTableSpace(), m_udbcsid, m_operationCode, getController().isArchiveRepSelected(), monitor);

        return null;
      }
    });

    if (propertie.getProject().isRepositoryInstalledAndValid())
    {
      if (!checkCharset(propertie))
        return;
      // Listeners hear of the install only after the character set check has passed. A failed
      // check has already uninstalled the repository and returned.
      EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.REPOSITORY_INSTALLED, propertie));

      MessageDialog.information(Ide.getMainWindow(), DialogConstants.INSTALL_REPOSITORY_SUCCESS_INFO, DialogConstants.INSTALL_REPOSITORY_DIALOG_TITLE, null);
      // In validation mode the PeopleSoft schedule step is skipped.
      if (propertie.isValidationMode() == false)
        scheduledPSSchema();
    }
  }

  /**
   * @return false when the check rolled the repository back
   */
  private boolean checkCharset(DatabaseProperties props)
  {
    // Only a non-validation project on a PDB is checked; every other case returns true without a
    // query.
    if (!props.getProject().isValidationMode())
    {
      if (props.getProject().getDatabase().isPDB())
      {
        try
        {
          String message = props.getProject().characterSetCheckForPDB(true);
          // A null message means there is nothing to warn about. Either way the install is kept
          // and true is returned.
          if (message != null)
            JOptionPane.showMessageDialog(getController().getGUI(), GuiUtil.createMoreMessage(message, null), DialogConstants
                .getString("WARNING"), JOptionPane.WARNING_MESSAGE);
          return true;
        }
        catch (SQLException sqlExe)
        {
          // Error code 1031 skips the rollback: the install is kept and the project is marked with
          // setDisableConForPDB(true). Any other code removes the repository again.
          if (sqlExe.getErrorCode() != 1031)
          {
            boolean failedUninstall = false;
            m_logger.logMessage(Level.SEVERE, "DMU-16050");
            try
            {
              props.getProject().getRepository().uninstallRepository();
              props.setRepositoryInstalled(ExtBoolean.No);
            }
            catch (Exception ex)
            {
              // If the uninstall itself fails, the status becomes ERROR instead of leaving the
              // repository marked as not installed.
              failedUninstall = true;
            }
            if (failedUninstall == true)
              props.getProject().setRepositoryStatus(RepositoryStatus.ERROR);
            JOptionPane.showMessageDialog(Ide.getMainWindow(), DialogConstants.INSTALL_REPOSITORY_FAILED_INFO, DialogConstants
                .getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          props.getProject().setDisableConForPDB(true);
        }
      }
    }
    return true;
  }

  private void scheduledPSSchema()
  {
    // Uses the connected project node, not the node currently selected in the tree.
    ProjectNode projectNode = ProjectTree.getProjectTree().getConnectedProjectNode();
    try
    {
      // Only PeopleSoft databases get the schema job. A SQLException while checking or scheduling
      // is ignored, so the install still counts as successful.
      if (projectNode.getProject().getDatabase().isPeopleSoftDB() == true)
        (new PeopleSoftProfile(projectNode)).scheduledPSSchema(false, false);
    }
    catch (SQLException ex)
    {
      // don't finish PS's schedule job if error happens
    }
  }

  public boolean isFinish()
  {
    return false;
  }

  protected void doNext()
  {
    RepositoryWizardPage nextPage = null;

    // Moving forward stops if the current page does not validate. The page's own doNext hook runs
    // before the selection changes.
    if (!validateSelectedPage()) return;

    WizardPage currentPage = this.getSelectedPage();
    if (null != currentPage && currentPage instanceof RepositoryWizardPage)
    {
      ((RepositoryWizardPage) currentPage).doNext();
    }
    WizardPage nxtPage = this.getNextPage(this.getSelectedPage());
    if (null != nxtPage)
    {
      selectPage(nxtPage, false);
      // Assumes the next page is a RepositoryWizardPage; goIntoPage lets it prepare itself after
      // it has been selected.
      nextPage = (RepositoryWizardPage) nxtPage;
      nextPage.goIntoPage();
    }
  }

  /**
   * Unlike doNext, this skips validation and the current page's doNext hook, and goes straight to
   * the next page's goIntoPage.
   */
  public void doNextWithoutValidate()
  {
    RepositoryWizardPage nextPage = null;
    WizardPage nxtPage = this.getNextPage(this.getSelectedPage());
    if (null != nxtPage)
    {
      selectPage(nxtPage, false);
      nextPage = (RepositoryWizardPage) nxtPage;
      nextPage.goIntoPage();
    }
  }

  public void doCancel()
  {
    // Same reset as doClose, plus a menu refresh so the menu text matches the cleared in-process
    // state.
    super.doCancel();
    this.getController().getDatabaseProperties().setInProcess(ExtBoolean.No);
    MigrationMenu.getMenu().updateMenuText();
  }

  public void cancelInstallation()
  {
    ProjectTree.getProjectTree().getConnectedProjectNode().collapseNode();
    final DatabaseProperties dbProp = getController().getDatabaseProperties();

    // The repository is asked to stop first; only then is the flag set to No, so the rest of the
    // UI treats the repository as absent.
    dbProp.getDatabase().getRepository().cancelInstallation();

    dbProp.setRepositoryInstalled(ExtBoolean.No);

    // The logging and the menu and status panel refresh are queued on the Swing event thread.
    SwingUtilities.invokeLater(new Runnable()
    {

      public void run()
      {
        m_logger.logMessage(Level.FINE, "DMU-15048");
        MigrationMenu.getMenu().updateMenuText();
        StatusPanel.openAsEditor(dbProp);
        StatusPanel.getPanel(dbProp).updateGui();
      }
    });

  }

  private void addDiagPackageWizardListener()
  {
    WizardListener listener = new WizardListener()
    {
      public void wizardFinished(WizardEvent e)
      {
      }

      public void wizardCanceled(WizardEvent e)
      {
      }

      public void wizardSelectionChanged(WizardEvent selectionEvent)
      {
        WizardPage selectedPage = selectionEvent.getPage();
        WizardPage prevPage = getPreviousPage(selectedPage);
        // When the user arrives at the tablespace page from the parameter page, invalid parameters
        // only raise a warning; navigation is not blocked.
        if (selectedPage instanceof TableSpaceSelectPage && prevPage instanceof ParameterPage)
        {
          if (((ParameterPage) prevPage).isParameterValid() == false)
            JOptionPane.showMessageDialog(Ide.getMainWindow(), GuiUtil.createMoreMessage(
                DialogConstants.getString("PARAMETER_PAGE_WARNING_MESSAGE"), null),
                DialogConstants.getString("WARNING"), JOptionPane.WARNING_MESSAGE);
        }
        else if (selectedPage instanceof ParameterPage)
        {
          // This uses the wizard's current selection, not the event's page, to run the doNext and
          // goIntoPage hooks.
          WizardPage currentPage = getSelectedPage();

          if (null != currentPage && currentPage instanceof RepositoryWizardPage)
          {
            ((RepositoryWizardPage) currentPage).doNext();
            ((RepositoryWizardPage) currentPage).goIntoPage();
          }
        }

      }

      public void wizardApplyState(WizardEvent e)
      {
      }
    };
    this.addWizardListener(listener);
  }

  public void upgradeRepository()
  {
    final DatabaseProperties dbProp = this.getController().getDatabaseProperties();

    final String tableSpaceName = this.getController().getTableSpace();

    TableSpace tablespace = null;
    long block_size = 0;

    /** pop-up waiting dialog **/
    String waiting_upinfo = DialogConstants.UPGRADE_REPOSITORY_WAITING_INFO;
    // Both branches use a text under the same key, so the waiting text is the same whatever the
    // status.
    if (dbProp.getProject().getRepositoryStatus() != RepositoryStatus.NOT_INSTALLED)
    {
      waiting_upinfo = DialogConstants.getString("UPGRADE_REPOSITORY_WAITING_INFO");
    }
    // The monitor exists before the tablespace checks, so every early return below calls abort on
    // it.
    final ProgressMonitor monitor = new ProgressMonitor(Ide.getMainWindow(), DialogConstants.PROGRESS_PENDING_INFO, waiting_upinfo);

    try
    {
      tablespace = getController().getProject().getDatabase().getTableSpace(tableSpaceName);
    }
    catch (SQLException ex)
    {
      monitor.abort();
      m_logger.logMessage(Level.SEVERE, "DMU-16051");

      return;
    }
    block_size = tablespace.getBlockSize();
    // The same 8192 block size minimum as for install applies to an upgrade.
    if (block_size < 8192)
    {
      MessageDialog.error(Ide.getMainWindow(), new WrappedLabel(DialogConstants.getString("BLOCK_SIZE_CHECKING_WARN")), DialogConstants.getString("LABEL_ERROR"), null);
      monitor.abort();
      return;
    }

    monitor.invokeAndWait(false, new IBackgroundTask<Object>()
    {
      public void cancel()
      {
        // Cancelling the upgrade leaves the old repository marked as too old, not as removed.
        cancelUpgrade();
      }

      public Object doWork() throws Exception
      {
        ProjectAction action = new ProjectAction();
        action.upgradeRepositoryImpl(dbProp, monitor);

        return null;
      }
    });

    if (dbProp.getProject().isRepositoryInstalledAndValid())
    {
      if (!checkCharset(dbProp))
        return;
      EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.REPOSITORY_INSTALLED, dbProp));

      MessageDialog.information(Ide.getMainWindow(), DialogConstants.UPGRADE_REPOSITORY_SUCCESS_INFO, DialogConstants.UPGRADE_REPOSITORY_DIALOG_TITLE, null);
      if (dbProp.isValidationMode() == false)
        scheduledPSSchema();
    }
  }

  private void cancelUpgrade()
  {
    ProjectTree.getProjectTree().getConnectedProjectNode().collapseNode();
    final DatabaseProperties dbProp = getController().getDatabaseProperties();

    dbProp.getDatabase().getRepository().cancelInstallation();

    // NA together with VERSION_TOO_OLD keeps the existing repository on record as needing an
    // upgrade, unlike cancelInstallation, which sets No.
    dbProp.setRepositoryInstalled(ExtBoolean.NA);
    dbProp.getProject().setRepositoryStatus(RepositoryStatus.VERSION_TOO_OLD);

    SwingUtilities.invokeLater(new Runnable()
    {

      public void run()
      {
        m_logger.logMessage(Level.FINE, "DMU-15049");
        MigrationMenu.getMenu().updateMenuText();
        StatusPanel.openAsEditor(dbProp);
        StatusPanel.getPanel(dbProp).updateGui();
      }
    });
  }

  public Component getComponent()
  {
    // The wizard supplies no panel component to the Traversable host; the pages are shown by the
    // wizard itself.
    return null;
  }

  public Object getExitTransition()
  {
    return null;
  }

  public String getHelpID()
  {
    // A fixed help id, separate from the per-page help that doHelp shows.
    return "DUMAC773";
  }

  public void onEntry(TraversableContext traversableContext)
  {
  }

  public void onExit(TraversableContext traversableContext) throws TraversalException
  {
  }

}
