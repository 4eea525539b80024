package oracle.duma.gui.menu;

import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.LongSupplier;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import oracle.duma.data.common.CompatibilityException;
import oracle.duma.data.common.Database;
import oracle.duma.data.conversion.FeasibilityTester;
import oracle.duma.data.init.InvalidRepositoryException;
import oracle.duma.data.init.NotInstalledException;
import oracle.duma.data.init.Repository;
import oracle.duma.data.profile.AttributeProfile;
import oracle.duma.data.profile.ColumnProfile;
import oracle.duma.data.profile.DatabaseProfile;
import oracle.duma.data.profile.MigrationProfileExportModel;
import oracle.duma.data.profile.TableProfile;
import oracle.duma.data.recovery.DatabaseRecovery;
import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.data.replication.GenParameters;
import oracle.duma.data.replication.IGenParamConstants;
import oracle.duma.data.scan.problemReport.ProblemDataReportModel;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.Translations;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.XMLTypeInfo;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.model.step.ConversionModel;
import oracle.duma.gui.conversion.model.step.PostConversionModel;
import oracle.duma.gui.conversion.model.step.PreConversionModel;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.init.RepositoryWizardController;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.scan.problemReport.ProblemDataReportWizardController;
import oracle.duma.gui.scan.report.ScanReportAddin;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.util.DMULogFormatter;
import oracle.duma.util.DMULogger;
import oracle.duma.util.IBackgroundTask;
import oracle.duma.util.LogUtil;
import oracle.duma.util.ProgressEvent;
import oracle.ide.Ide;

/**
 * The actions on a connected database that the menus, the repository wizard and the command line
 * share: connecting and disconnecting, installing, upgrading, uninstalling and refreshing the
 * repository, the reports, the conversion, the migration profile and the replication parameters.
 * The command line only calls waitCalculation, which needs no screen.
 */
public class ProjectAction {

	private static final DMULogger s_logger = LogUtil.getInstance().getLogger(ProjectAction.class.getName());

	private static final ResourceBundle s_bundle = ResourceBundle.getBundle(MenuTranslations.class.getName());

	/** Number of column settings read from the repository at a time for a profile. */
	private static final int PROFILE_PAGE_SIZE = 1000;

	/** The names of the replication parameters GenParameters reads, in the order they are asked. */
	private static final String[] GENPARAMS_KEYS = { "extract_credentialstore_useridalias",
			"extract_credentialstore_domain", "replicat_oracle_home", "replicat_oracle_sid",
			"replicat_credentialstore_useridalias", "replicat_credentialstore_domain", "ogg_schema", "ogg_rmthost" };

	/** Set when the user cancels the refresh of refreshRepository. */
	private volatile boolean m_cancel = false;

	/**
	 * Waits until the background calculation of the repository's table sizes has finished.
	 */
	public static void waitCalculation() {
		synchronized (Repository.m_lock) {
			while (!Repository.isDone()) {
				try {
					Repository.m_lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Connects the database of the node as the command line does: opens the session, takes the
	 * database lock, checks compatibility and character sets, reads the repository status and,
	 * for an installed repository, refreshes it, reads the scan status and starts loading the
	 * schemas and tables in the background, as the command line's scan does. Any check that fails
	 * disconnects again and is thrown. Listeners get DB_CONNECT.
	 */
	public void connect(ProjectNode node) throws SQLException, CompatibilityException {
		Project project = node.getProject();
		DatabaseProperties props = node.getDatabaseMigrationProperties();
		Database db = project.getDatabase();

		System.setProperty("oracle.jdbc.v$session.program", Translations.getProductName_EN());
		db.connect();
		DUMAContext.getContext().setCurrentProject(project);
		DUMAContext.getContext().setCurrentDBProperties(props);
		project.setConnected(true);
		try {
			if (!"false".equalsIgnoreCase(System.getProperty("duma.db.lock"))) {
				DatabaseRecovery recovery = db.getDBRecovery();
				if (!recovery.acquireDatabaseLock()) {
					throw new SQLException(DMULogFormatter.getLogMessage("DMU-10010"));
				}
				if (!recovery.acquireThreadLock()) {
					throw new SQLException(DMULogFormatter.getLogMessage("DMU-10011"));
				}
				recovery.releaseThreadLock();
			}
			db.checkCompatibility();
			project.setCompatible(true);
			SQLUtil.getInstance().execute(project.getConnectionInfo(),
					"ALTER SESSION SET EVENTS '14535 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
			if (!db.checkCharacterSetConsistency()) {
				throw new SQLException(DMULogFormatter.getLogMessage("DMU-00010"));
			}
		} catch (SQLException e) {
			disconnect(node);
			throw e;
		} catch (CompatibilityException e) {
			disconnect(node);
			throw e;
		}

		project.setConversionStatus(ConversionStatus.NOT_START);
		try {
			db.getRepository().checkRepository();
			props.setRepositoryInstalled(ExtBoolean.Yes);
			db.getRepository().checkModeConsistency(db.getOperationModeCode());
		} catch (NotInstalledException e) {
			props.setRepositoryInstalled(ExtBoolean.No);
		} catch (InvalidRepositoryException e) {
			props.setRepositoryInstalled(ExtBoolean.Yes);
			project.setRepositoryStatus(e.getRepositoryStatus());
		} catch (SQLException e) {
			LogUtil.logException(s_logger, e);
		}
		props.initCpuInfo();

		if (project.isRepositoryInstalledAndValid()) {
			ProcessingState lastState = db.getDBRecovery().getPreviousSessionState();
			if (lastState != ProcessingState.STATE_CONVERTING && !project.isPostConversionMode()) {
				try {
					db.getRepository().refreshRepository();
				} catch (SQLException e) {
					LogUtil.logException(s_logger, e);
				}
			}
			db.getDBRecovery().recoverPKOfException();
			try {
				props.setScanStatus(project.getDBScanner().queryDatabaseScanStatus());
			} catch (SQLException e) {
				s_logger.logMessage(Level.SEVERE, "DMU-10001");
			}
			if (lastState != ProcessingState.STATE_CONVERTING) {
				props.initProjectInfo();
			}
			if (!project.isPostConversionMode()) {
				ScanStatus status = props.getScanStatus();
				int refreshMode = status == ScanStatus.NOT_SCANNED || status == ScanStatus.PARTIALLY_SCANNED
						|| status == ScanStatus.IN_PROGRESS ? 0 : 3;
				if (project.isValidationMode()) {
					FeasibilityTester.getInstance().doValidationFeasibilityTest(project);
				} else {
					FeasibilityTester.getInstance().doFeasibilityCheck(project, refreshMode);
				}
			}
			PropertiesCache.getPropertiesCache(project).createCacheInThread();
		}
		EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.DB_CONNECT, props));
	}

	/**
	 * Disconnects the database of the node as the command line does, after the table size
	 * calculation has ended. Listeners get DB_WILL_DISCONNECT before and DB_DISCONNECT after.
	 */
	public void disconnect(ProjectNode node) {
		Project project = node.getProject();
		DatabaseProperties props = node.getDatabaseMigrationProperties();
		EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.DB_WILL_DISCONNECT, props));
		project.getDatabase().killSessions(6);
		waitCalculation();
		try {
			// Nothing may be left half done for the session footprint to be removed.
			boolean cleanFootprint = !project.isConverting() && !project.isScanning()
					&& project.getConversionStatus() != ConversionStatus.ABORTED
					&& project.getDatabase().getDBRecovery().getLastState() != ProcessingState.STATE_CONVERTING;
			project.getDatabase().disconnect(cleanFootprint);
		} catch (SQLException e) {
			s_logger.logMessage(Level.SEVERE, "DMU-10007", e.getMessage());
		} finally {
			project.setConnected(false);
			project.clearCache();
			ConnectionInfo connInfo = project.getConnectionInfo();
			if (!connInfo.isSavePass()) {
				connInfo.setPassword("");
			}
			DUMAContext.clean();
		}
		EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.DB_DISCONNECT, props));
	}

	/**
	 * Runs the repository wizard on the database; the database is in process until it closes.
	 */
	public void configureRepository(DatabaseProperties props) {
		props.setInProcess(ExtBoolean.Yes);
		RepositoryWizardController.runRepositoryWizard(props);
	}

	/**
	 * Installs the repository, as the command line does, for the repository wizard. An installed
	 * repository is removed first, archived before when asked; what was loaded of the former
	 * repository is dropped, to be read at its next use. A failure is shown and the repository
	 * removed again; the caller judges success by the project's repository status.
	 */
	public void installRepositoryImpl(DatabaseProperties props, String tableSpace, int charsetId, int mode,
			boolean archive, ProgressMonitor monitor) {
		Project project = props.getProject();
		Repository repository = props.getDatabase().getRepository();
		props.setInProcess(ExtBoolean.Yes);
		try {
			if (project.getRepositoryStatus() != RepositoryStatus.NOT_INSTALLED) {
				if (archive) {
					monitor.updateInfo(s_bundle.getString("ARCHIVING_REPOSITORY"));
					repository.archiveExistingRepository();
				}
				monitor.updateInfo(s_bundle.getString("UNINSTALLING_REPOSITORY"));
				repository.uninstallRepository(archive);
				props.setRepositoryInstalled(ExtBoolean.No);
			}
			monitor.updateInfo(DialogConstants.INSTALL_REPOSITORY_WAITING_INFO);
			repository.installRepository(tableSpace, charsetId, mode);
			props.setRepositoryInstalled(ExtBoolean.Yes);
			props.initProjectInfo();
			project.clearCache();
		} catch (Repository.CancelException e) {
			// the repository undid the installation itself
		} catch (Exception e) {
			s_logger.logMessage(Level.SEVERE, "DMU-10008");
			LogUtil.logException(s_logger, e);
			try {
				repository.uninstallRepository();
				props.setRepositoryInstalled(ExtBoolean.No);
			} catch (Exception ex) {
				project.setRepositoryStatus(RepositoryStatus.ERROR);
			}
			showError(DialogConstants.INSTALL_REPOSITORY_FAILED_INFO, e);
		} finally {
			props.setInProcess(ExtBoolean.No);
			project.refreshFlags();
		}
	}

	/**
	 * Upgrades the repository, as the command line does, for the repository wizard, and starts
	 * reading it again in the background, as a connect does: an upgraded repository may hold a
	 * scan whose reports and conversion wait for it. A failure is shown and leaves the repository
	 * status ERROR.
	 */
	public void upgradeRepositoryImpl(DatabaseProperties props, ProgressMonitor monitor) {
		Project project = props.getProject();
		Repository repository = props.getDatabase().getRepository();
		props.setInProcess(ExtBoolean.Yes);
		try {
			if (repository.getRepositoryVersionFromDB() < 1000.0) {
				repository.updateVersion(repository.getRepositoryVersionFromDB() + 1000.0);
			}
			repository.upgradeRepository();
			props.setRepositoryInstalled(ExtBoolean.Yes);
			project.refreshFlags();
			repository.updateVersion(8.0);
			props.setRepositoryInstalled(ExtBoolean.Yes);
			project.refreshFlags();
			project.setRepositoryStatus(RepositoryStatus.INSTALLED);
			project.clearCache();
			PropertiesCache.getPropertiesCache(project).createCacheInThread();
		} catch (Repository.CancelException e) {
			// the wizard's cancel marks the old repository as kept
		} catch (Exception e) {
			s_logger.logMessage(Level.SEVERE, "DMU-10083");
			project.setRepositoryStatus(RepositoryStatus.ERROR);
			showError(s_bundle.getString("UPGRADE_REPOSITORY_FAILED"), e);
		} finally {
			props.setInProcess(ExtBoolean.No);
			project.refreshFlags();
		}
	}

	/**
	 * Removes the repository of the node's database, with the archived one when asked, as the
	 * command line does. Listeners get PRE_REPOSITORY_UNINSTALL before and REPOSITORY_UNINSTALLED
	 * after; a failure is shown and leaves the repository status ERROR.
	 */
	public void uninstallRepository(ProjectNode node, final boolean deleteArchived) {
		final DatabaseProperties props = node.getDatabaseMigrationProperties();
		final Project project = props.getProject();
		final Repository repository = props.getDatabase().getRepository();
		final Exception[] failure = new Exception[1];
		EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.PRE_REPOSITORY_UNINSTALL, this));
		runWithoutCancel(s_bundle.getString("UNINSTALLING_REPOSITORY"), new Runnable() {
			public void run() {
				try {
					repository.uninstallRepository();
					if (deleteArchived) {
						repository.deleteArchivedRepository();
					}
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			s_logger.logMessage(Level.SEVERE, "DMU-10003");
			project.setRepositoryStatus(RepositoryStatus.ERROR);
			showError(s_bundle.getString("UNINSTALL_REPOSITORY_FAILED"), failure[0]);
			return;
		}
		FeasibilityTester.getInstance().clean();
		XMLTypeInfo.clean();
		project.setConversionStatus(ConversionStatus.NOT_START);
		project.setConverting(false);
		project.clearCache();
		props.clearAll();
		props.setRepositoryInstalled(ExtBoolean.No);
		props.setScanStatus(ScanStatus.NOT_SCANNED);
		DBConvertor.getConvertor(project).clearConvertCache();
		EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.REPOSITORY_UNINSTALLED, props));
	}

	/**
	 * Drops the repository archived by an earlier reinstallation.
	 */
	public void dropArchivedRepository(Project project) {
		final Repository repository = project.getRepository();
		final Exception[] failure = new Exception[1];
		runWithoutCancel(s_bundle.getString("DROPPING_ARCHIVED_REPOSITORY"), new Runnable() {
			public void run() {
				try {
					repository.deleteArchivedRepository();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			showError(s_bundle.getString("UNINSTALL_REPOSITORY_FAILED"), failure[0]);
		}
	}

	public void refreshRepository(DatabaseProperties props) {
		refreshRepository(props, true);
	}

	/**
	 * Refreshes the repository from the data dictionary under a progress dialog, and the loaded
	 * schemas and tables with it when the refresh changed them (as Repository.refreshUser does for
	 * one schema); listeners get REPOSITORY_REFHRESHED. isCancel tells afterwards whether the user
	 * cancelled it.
	 *
	 * @param hideCancel whether the dialog offers no cancel
	 */
	public void refreshRepository(final DatabaseProperties props, boolean hideCancel) {
		m_cancel = false;
		final Exception[] failure = new Exception[1];
		ProgressMonitor monitor = new ProgressMonitor(Ide.getMainWindow(), DialogConstants.PROGRESS_PENDING_INFO,
				s_bundle.getString("REFRESHING_REPOSITORY"));
		if (hideCancel) {
			monitor.HidCancelButton();
		}
		monitor.invokeAndWait(true, new IBackgroundTask<Object>() {
			public Object doWork() {
				try {
					if (props.getDatabase().getRepository().refreshRepository() == 1) {
						PropertiesCache.getPropertiesCache(props.getProject()).reload();
					}
				} catch (SQLException e) {
					failure[0] = e;
				}
				return null;
			}

			public void cancel() {
				m_cancel = true;
			}
		});
		if (m_cancel) {
			return;
		}
		if (failure[0] != null) {
			showError(s_bundle.getString("REFRESH_REPOSITORY_FAILED"), failure[0]);
			return;
		}
		EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.REPOSITORY_REFHRESHED, props));
	}

	/**
	 * Converts the connected database when the user agrees: the pre-conversion, conversion and
	 * post-conversion steps first build their statements and keep them in the repository, while
	 * the database still has what the later steps make again, and then run them in order, under a
	 * progress dialog whose cancel stops the running step. The repository records the converting
	 * state while they run and the idle state once all finished. A step that does not finish stops
	 * the conversion, and the next one goes on from the stored statements (recovery mode); the
	 * outcome of each step and each failed statement with its error are shown at the end.
	 */
	public static void openConvertPanel() {
		ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
		if (node == null) {
			return;
		}
		final Project project = node.getProject();
		final DatabaseProperties props = node.getDatabaseMigrationProperties();
		String title = s_bundle.getString("CONVERT_TITLE");

		if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
				String.format(s_bundle.getString("CONVERT_CONFIRM"), project.getProjectName()), title,
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		DBConvertor.getConvertor(project).clearConvertCache();
		DBConvertor convertor = DBConvertor.getConvertor(project);
		final ConvertorStepModel[] steps = { new PreConversionStep(convertor), new ConversionStep(convertor),
				new PostConversionStep(convertor) };
		final ProgressMonitor monitor = new ProgressMonitor(Ide.getMainWindow(), title, title);
		Observer progress = new Observer() {
			public void update(Observable step, Object event) {
				if (event instanceof ProgressEvent) {
					monitor.propertyChange((ProgressEvent) event);
				}
			}
		};
		project.setConverting(true);
		monitor.invokeAndWait(false, new IBackgroundTask<Object>() {
			public Object doWork() throws SQLException {
				for (ConvertorStepModel step : steps) {
					step.addObserver(progress);
					monitor.updateInfo(step.getStepName());
					step.initSQLs(false);
					if (monitor.isAbort() || step.getStatus() == RunStatus.SUSPEND_WITH_ERROR) {
						return null;
					}
				}
				project.getDatabase().getDBRecovery().updateActionTrace(ProcessingState.STATE_CONVERTING);
				for (ConvertorStepModel step : steps) {
					monitor.updateInfo(step.getStepName());
					step.setRunningCachePage(step.getDefaultCachePage());
					((LongSupplier) step).getAsLong();
					if (step.getStatus() != RunStatus.FINISHED && step.getStatus() != RunStatus.FINISHED_WITH_ERROR) {
						return null;
					}
				}
				project.getDatabase().getDBRecovery().updateActionTrace(ProcessingState.STATE_IDLE);
				return null;
			}

			public void cancel() {
				for (ConvertorStepModel step : steps) {
					step.abort(false);
				}
			}
		});
		project.setConverting(false);
		if (monitor.isAbort()) {
			project.setConversionStatus(ConversionStatus.SUSPEND_BY_USER);
		}
		project.refreshFlags();
		EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.REPOSITORY_REFHRESHED, props));

		StringBuilder outcome = new StringBuilder(s_bundle.getString("CONVERT_OUTCOME"));
		for (ConvertorStepModel step : steps) {
			outcome.append('\n').append(step.getStepName()).append(": ").append(step.getStatus());
		}
		for (ConvertorStepModel step : steps) {
			Set<SQLDefaultCachePage> failed = step.getDBConvertModel().getErrorSQLCachePages(step.getStepValue());
			for (SQLDefaultCachePage page : failed == null ? Collections.<SQLDefaultCachePage> emptySet() : failed) {
				for (SQLDetailModel sql : page.getSQLDetailModelList()) {
					outcome.append(String.format(s_bundle.getString("CONVERT_FAILED_SQL"), sql.getSql(),
							sql.getErrorMessage()));
				}
			}
		}
		JOptionPane.showMessageDialog(Ide.getMainWindow(), outcome, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The pre-conversion step as the conversion runs it.
	 */
	private static class PreConversionStep extends PreConversionModel implements LongSupplier {

		PreConversionStep(DBConvertor convertor) {
			super(convertor);
		}

		/** Runs the step's statements; the result is the time spent. */
		public long getAsLong() {
			return run();
		}
	}

	/**
	 * The conversion step as the conversion runs it.
	 */
	private static class ConversionStep extends ConversionModel implements LongSupplier {

		ConversionStep(DBConvertor convertor) {
			super(convertor);
		}

		/** Runs the step's statements; the result is the time spent. */
		public long getAsLong() {
			return run();
		}
	}

	/**
	 * The post-conversion step as the conversion runs it.
	 */
	private static class PostConversionStep extends PostConversionModel implements LongSupplier {

		PostConversionStep(DBConvertor convertor) {
			super(convertor);
		}

		/** Runs the step's statements; the result is the time spent. */
		public long getAsLong() {
			return run();
		}
	}

	public boolean isCancel() {
		return m_cancel;
	}

	/**
	 * Sets the scan status of the connected database from the scan status of its objects.
	 */
	public void refreshDBNodeScanStatus() {
		ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
		if (node == null) {
			return;
		}
		DatabaseProperties props = node.getDatabaseMigrationProperties();
		ScanStatus status = props.getScanStatusFromChildren();
		if (status != null) {
			props.setScanStatus(status);
		}
		ProjectTree.getProjectTree().repaint();
	}

	/**
	 * In validation mode, cleansing invalid data is offered when the scan found data with an
	 * invalid representation in the connected database.
	 */
	public boolean isConvertInvalidColumnsItemEnable() {
		ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
		if (node == null) {
			return false;
		}
		DatabaseProperties props = node.getDatabaseMigrationProperties();
		try {
			if (props.getScanResult() == null) {
				props.loadScanResult();
			}
		} catch (SQLException e) {
			LogUtil.logException(s_logger, e);
			return false;
		}
		Object invalid = props.getScanResult().get(ScanReportColumn.InvalidBinary);
		return invalid instanceof Number && ((Number) invalid).longValue() > 0;
	}

	public void openScanReport(DatabaseProperties props) {
		ScanReportAddin.openReport(props);
	}

	public void openProblemDataReport(ProblemDataReportModel model) {
		ProblemDataReportWizardController.runProblemDataWizard(model);
	}

	/**
	 * Writes the migration profile of the database (its settings in the repository) to an XML
	 * file the user chooses, in the form ProfileImportEditorController reads: one database
	 * element, then table, column and attribute elements with the settings as XML attributes.
	 */
	public void exportMigrationProfile(final DatabaseProperties props) {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(props.getProject().getProjectName() + "_profile.xml"));
		if (chooser.showSaveDialog(Ide.getMainWindow()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File file = chooser.getSelectedFile();
		final Exception[] failure = new Exception[1];
		runWithoutCancel(s_bundle.getString("EXPORT_PROFILE_TITLE"), new Runnable() {
			public void run() {
				try {
					writeMigrationProfile(new MigrationProfileExportModel(props.getConnectionInfo()), file);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			showError(s_bundle.getString("EXPORT_PROFILE_FAILED"), failure[0]);
		} else {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					String.format(s_bundle.getString("EXPORT_PROFILE_DONE"), file.getPath()),
					s_bundle.getString("EXPORT_PROFILE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	static void writeMigrationProfile(MigrationProfileExportModel model, File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("migrationProfile");
		doc.appendChild(root);

		Element database = doc.createElement("database");
		Map<DatabaseProfile, Object> dbProfile = model.getAllDatabaseProfile();
		for (DatabaseProfile setting : DatabaseProfile.values()) {
			setAttribute(database, setting.toXmlString(), dbProfile.get(setting));
		}
		root.appendChild(database);

		for (Map<TableProfile, Object> table : model.getAllTableProfile()) {
			Element element = doc.createElement("table");
			for (TableProfile setting : TableProfile.values()) {
				setAttribute(element, setting.toXmlString(), table.get(setting));
			}
			root.appendChild(element);
		}

		int columns = model.getColumnProfileNum();
		for (int first = 1; first <= columns; first += PROFILE_PAGE_SIZE) {
			for (Map<ColumnProfile, Object> column : model.getColumnProfile(first, first + PROFILE_PAGE_SIZE)) {
				Element element = doc.createElement("column");
				for (ColumnProfile setting : ColumnProfile.values()) {
					setAttribute(element, setting.toXmlString(), column.get(setting));
				}
				root.appendChild(element);
			}
		}

		for (Map<AttributeProfile, Object> attribute : model.getAttributeProfile()) {
			Element element = doc.createElement("attribute");
			for (AttributeProfile setting : AttributeProfile.values()) {
				setAttribute(element, setting.toXmlString(), attribute.get(setting));
			}
			root.appendChild(element);
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}

	/** A null value is left out. */
	private static void setAttribute(Element element, String name, Object value) {
		if (value != null) {
			element.setAttribute(name, value.toString());
		}
	}

	/**
	 * Asks for the output directory and the replication parameters, then writes the replication
	 * parameter files for the connected database with GenParameters. Files of an earlier run in
	 * the directory are replaced after the user agrees.
	 */
	public static void generateParams() {
		ProjectNode node = ProjectTree.getProjectTree().getConnectedProjectNode();
		if (node == null) {
			return;
		}
		final ConnectionInfo connInfo = node.getProject().getConnectionInfo();
		String title = s_bundle.getString("GENPARAMS_TITLE");

		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		JTextField dirField = new JTextField(new File(System.getProperty("user.home"), "replication").getPath(), 30);
		form.add(new JLabel(s_bundle.getString("GENPARAMS_DIRECTORY")));
		form.add(dirField);
		JTextField[] fields = new JTextField[GENPARAMS_KEYS.length];
		for (int i = 0; i < GENPARAMS_KEYS.length; i++) {
			fields[i] = new JTextField(30);
			form.add(new JLabel(GENPARAMS_KEYS[i]));
			form.add(fields[i]);
		}
		fields[GENPARAMS_KEYS.length - 1].setText("localhost");
		if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), form, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}

		final String dir = dirField.getText().trim();
		final Properties params = new Properties();
		for (int i = 0; i < GENPARAMS_KEYS.length; i++) {
			params.setProperty(GENPARAMS_KEYS[i], fields[i].getText().trim());
		}
		final GenParameters generator = new GenParameters();
		generator.setOutputDir(dir);
		List<String> existing = generator.getExistingFileList(dir,
				params.getProperty("ogg_rmthost").equalsIgnoreCase("localhost"));
		if (!existing.isEmpty()) {
			if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
					String.format(s_bundle.getString("GENPARAMS_OVERWRITE"), existing), title,
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			generator.getUserInfoProperties(params);
			generator.removeFilesGenerated(dir);
		}

		final Object[] result = new Object[1];
		runWithoutCancel(title, new Runnable() {
			public void run() {
				try {
					result[0] = generator.genParamsDMU(connInfo, params);
				} catch (SQLException e) {
					result[0] = e;
				} catch (IOException e) {
					result[0] = e;
				}
			}
		});
		if (result[0] instanceof Exception) {
			showError(s_bundle.getString("GENPARAMS_FAILED"), (Exception) result[0]);
		} else if (result[0] == IGenParamConstants.EnumError.RC_OK) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), String.format(s_bundle.getString("GENPARAMS_DONE"), dir),
					title, JOptionPane.INFORMATION_MESSAGE);
		} else if (result[0] == IGenParamConstants.EnumError.RC_ATTR_CHARSET) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					String.format(s_bundle.getString("GENPARAMS_ATTR_CHARSET"), dir, generator.getAttrInfoList()), title,
					JOptionPane.WARNING_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), String.format(s_bundle.getString("GENPARAMS_ERROR"),
					result[0]), title, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Runs a task that cannot be cancelled under a progress dialog and returns when it has ended.
	 */
	public static void runWithoutCancel(String message, Runnable task) {
		ProgressMonitor monitor = new ProgressMonitor(Ide.getMainWindow(), message);
		monitor.HidCancelButton();
		monitor.invokeAndWait(task);
	}

	/**
	 * Shows the failure of an action with the message of its cause.
	 */
	private static void showError(String message, Exception cause) {
		JOptionPane.showMessageDialog(Ide.getMainWindow(), message + "\n" + cause.getMessage(),
				s_bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
	}
}
