/*
 * Carries out the repository operations requested on the command line: install in migration or
 * validation mode, uninstall, and upgrade. run compares the project's repository status with the
 * requested operation, calls the matching public method, and ends the process with the resulting
 * exit code. Install and upgrade first check the database charset and the tablespace block size.
 * They then mark the database properties as in process, change the repository, refresh the project
 * flags and dispatch repository events. Uninstall dispatches events around the removal and then
 * clears cached state held by several shared objects. Failures are printed to the console, logged,
 * and become a failure exit code rather than a thrown exception.
 */
package oracle.duma.cli.init;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import oracle.duma.cli.common.CommandLineTranslations;
import oracle.duma.cli.common.CommandLineWorker;
import oracle.duma.cli.common.Parameters;
import oracle.duma.cli.util.CmdUtil;
import oracle.duma.cli.util.ParameterParser;
import oracle.duma.data.common.TableSpace;
import oracle.duma.data.conversion.FeasibilityTester;
import oracle.duma.data.init.Repository;
import oracle.duma.gui.cleansing.bulk.PeopleSoftProfile;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.XMLTypeInfo;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.common.status.ScanStatus;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.menu.ProjectAction;
import oracle.duma.util.DMULogger;

/**
 * The worker to handle repository--install,uninstall, upgrade
 * Worker that implements the work when user intends to install repo or other about repo
 */
public class RepositoryWorker{

	/**
	 * The project's status decides which operation may run, and its validity check decides whether
	 * install and upgrade report success.
	 */
	private Project m_project;

	private CommandLineWorker.CommandLineOperation m_cmdOperation;

	private ResourceBundle m_bundle =
			ResourceBundle.getBundle(CommandLineTranslations.class.getName());

	private DMULogger m_logger =
			DMULogger.getLogger(RepositoryWorker.class.getName());

	public RepositoryWorker(Project project,
			CommandLineWorker.CommandLineOperation opertion) {
		m_project = project;
		m_cmdOperation = opertion;
	}

	/**
	 * Run the worker, print repo message to console and exit with the result code
	 */
	public void run() {
		//At first we check repository status
		RepositoryStatus status = m_project.getRepositoryStatus();
		// Stays EXIT_CODE_OPERATION_FAIL whenever the status does not allow the requested
		// operation, so every refused case exits with failure.
		int exitCode = CmdUtil.EXIT_CODE_OPERATION_FAIL;

		// Each case proceeds only from a status it can act on: upgrade from VERSION_TOO_OLD,
		// install from NOT_INSTALLED, and uninstall from any status except NOT_INSTALLED and
		// VERSION_TOO_NEW. A refused case prints DMU-60009 with the operation and the status.
		switch (m_cmdOperation) {
		case UPGRADE_REPO:
			if(status.equals(RepositoryStatus.VERSION_TOO_OLD)){
				//upgrade
				exitCode = upgradeRepository();
			}else{
				CmdUtil.printError("DMU-60009", m_cmdOperation.toString(), status.toString());			
			}
			break;

		case UNINSTALL_REPO:
			if( status.equals(RepositoryStatus.NOT_INSTALLED)||
				status.equals(RepositoryStatus.VERSION_TOO_NEW)    
					)
				CmdUtil.printError("DMU-60009", m_cmdOperation.toString(), status.toString());
			else{
				exitCode = uninstallRepository();
			}
			break;
		case INSTALL_MIGRATION_REPO:
		case INSTALL_VALIDATION_REPO:	
			if(status.equals(RepositoryStatus.NOT_INSTALLED))
				exitCode = installRepository();
			else
				CmdUtil.printError("DMU-60009", m_cmdOperation.toString(), status.toString());
			break;
		// Operations this worker does not handle also end with EXIT_CODE_OPERATION_FAIL.
		default:
			CmdUtil.printError("DMU-60009", m_cmdOperation.toString(), status.toString());
		}

		// Terminates the JVM, so run never returns to its caller.
		System.exit(exitCode);
	}

	/**
	 * Install repository.
	 * @return 0 for success, 1 for error
	 */
	public int installRepository(){
		// The mode comes from the operation alone: INSTALL_MIGRATION_REPO selects migration and
		// INSTALL_VALIDATION_REPO selects validation.
		boolean isMigrationMode =
				m_cmdOperation.equals(CommandLineWorker.CommandLineOperation.INSTALL_MIGRATION_REPO);
		DatabaseProperties props = DUMAContext.getContext().getCurrentDBProperties();
		// Relies on REPO_TABLESPACE being present, which Parameters.validate requires for both
		// install operations; the name is upper-cased before the tablespace lookup.
		String tbs = ParameterParser.getParameters().getParameter(Parameters.TABLESPACE).getValue().toUpperCase(); 
		String dbCharset = null;
		// If reading the charset throws, dbCharset stays null and every equalsIgnoreCase test
		// below returns false, so migration mode carries on while validation mode is refused.
		try {
			dbCharset =  m_project.getDatabase().getDBCharacterSet();
		} catch (SQLException e2) {
			//swallow exception
		}
		TableSpace tableSpace = null;
		long blockSize = 0L;
		int interactionMode =
				isMigrationMode ? Repository.MODE_CODE_MIGRATION : Repository.MODE_CODE_VALIDATION;
		CmdUtil.printMsg(m_bundle.getString("INSTALLING_REPO"));
		int charSetId = 0;
		if(isMigrationMode){
			String tarCS;
			if( ParameterParser.getParameters().hasParameter(Parameters.TARGET_CHARSET) ){
				tarCS = ParameterParser.getParameters().getParameter(Parameters.TARGET_CHARSET).getValue();
			} else {//default tarCS is AL32UTF8
				tarCS = "AL32UTF8";
			}
			// Any target other than AL32UTF8 maps to the UTF8 code: TARGET_CHARSET utf8 gives
			// CHARSET_UTF8, and no TARGET_CHARSET at all gives CHARSET_AL32UTF8.
			charSetId = "AL32UTF8".equalsIgnoreCase(tarCS)?
					Repository.CHARSET_AL32UTF8 : Repository.CHARSET_UTF8;
			// Migration is refused when the database is already AL32UTF8, and when a UTF8 database
			// is given UTF8 as the target; a UTF8 database with target AL32UTF8 proceeds.
			if("AL32UTF8".equalsIgnoreCase(dbCharset)){
				CmdUtil.printMsg(m_bundle.getString("INSTALL_REPO_FAIL"), m_bundle.getString("INSTALL_MIGRATION_CHARSET_FAIL"));
				return CmdUtil.EXIT_CODE_OPERATION_FAIL;
			}
			if("UTF8".equalsIgnoreCase(dbCharset)&&
					"UTF8".equalsIgnoreCase(tarCS)	)
			{
				CmdUtil.printMsg(m_bundle.getString("INSTALL_REPO_FAIL"), m_bundle.getString("INSTALL_REPO_TARCHARSET_FAIL"));
				return CmdUtil.EXIT_CODE_OPERATION_FAIL;
			}

		} else { //validation mode
			// Validation mode takes the code from the database charset itself and accepts only
			// AL32UTF8 or UTF8 databases.
			charSetId = "AL32UTF8".equalsIgnoreCase(dbCharset)?
					Repository.CHARSET_AL32UTF8 : Repository.CHARSET_UTF8;
			if(!"AL32UTF8".equalsIgnoreCase(dbCharset)&&
					!"UTF8".equalsIgnoreCase(dbCharset)){
				CmdUtil.printMsg(m_bundle.getString("INSTALL_REPO_FAIL"), m_bundle.getString("INSTALL_VALIDATION_CHARSET_FAIL"));
				return CmdUtil.EXIT_CODE_OPERATION_FAIL;
			}
		}

		//tablespace
		try {
			// A SQLException here is logged as DMU-16050 and ends the install before any
			// repository change is made.
			tableSpace = m_project.getDatabase().getTableSpace(tbs);
		} catch (SQLException e1) {
			// swallow exception and print error message
			m_logger.logMessage(Level.SEVERE, "DMU-16050");
			CmdUtil.printMsg(m_bundle.getString("INSTALL_REPO_FAIL"), m_bundle.getString("TABLESPACE_CHECK"));
			return CmdUtil.EXIT_CODE_OPERATION_FAIL;
		}
		blockSize = tableSpace.getBlockSize();
		// Tablespaces with blocks under 8192 bytes are refused: 4096 fails, while 8192 and larger
		// pass. Upgrade applies the same limit.
		if( blockSize < 8192L){
			CmdUtil.printMsg(m_bundle.getString("INSTALL_REPO_FAIL"), m_bundle.getString("BLOCK_SIZE_CHECK"));
			return CmdUtil.EXIT_CODE_OPERATION_FAIL;
		}

		boolean successful = installRepositoryImpl(props, tbs, charSetId, interactionMode);
		if(successful){
			// we need wait project tree to update !
			ProjectAction.waitCalculation();
			CmdUtil.printMsg(m_bundle.getString("INSTALL_REPO_SUCCESS"));
			return CmdUtil.EXIT_CODE_OPERATION_SUCCESS;
		}else{
			return CmdUtil.EXIT_CODE_OPERATION_FAIL;
		}

	}
	/**
	 * Marks the properties as in process for the whole install and clears that mark in finally
	 * whatever the outcome, refreshing the project flags again so that they reflect the final
	 * state.
	 */
	private boolean installRepositoryImpl(DatabaseProperties props,
			String repositoryTableSpace,
			int repositoryCharSet,
			int repositoryMode) {
		boolean installed = false;

		Repository repository = props.getDatabase().getRepository();
		props.setInProcess(ExtBoolean.Yes);
		try {
			repository.installRepository(repositoryTableSpace, repositoryCharSet, repositoryMode);
			props.setRepositoryInstalled(ExtBoolean.Yes);
			// Must be refreshed, since the project is deep-cloned.
			props.getProject().refreshFlags();
			// The result comes from the project's own validity check after the flags are
			// refreshed, not merely from the install call returning without an exception.
			installed = m_project.isRepositoryInstalledAndValid();
			if (installed) {
				// ProjectTree show
				DUMAEvent event = new DUMAEvent(EventID.REPOSITORY_INSTALLED, props);
				EventDispatcher.getInstance().dispatch(event);

				// Begin the profiling process.
				if (!props.isValidationMode()) {
					scheduledPSSchema();
				}

			}
		} catch(Exception e) {
			// do the uninstall of the repo and swallow the exception
			boolean failedToUninstallRepo = false;
			// Any exception triggers an uninstall. When that uninstall succeeds, the installed
			// flag is reset to No; only when it also throws is the project status set to ERROR.
			// The method then returns false unless installed had already been set true.
			m_logger.logMessage(Level.SEVERE, "DMU-10008");
			try {
				repository.uninstallRepository();
				props.setRepositoryInstalled(ExtBoolean.No);
			} catch (Exception th) {
				failedToUninstallRepo = true;
			}
			if (failedToUninstallRepo) {
				props.getProject().setRepositoryStatus(RepositoryStatus.ERROR);
			}
			CmdUtil.printMsg(m_bundle.getString("INSTALL_REPO_FAIL"), e.getMessage());
		} finally {
			props.setInProcess(ExtBoolean.No);
			props.getProject().refreshFlags();
		}
		return installed;
	}

	/**
	 * Uninstall repository
	 * 
	 * @return int for exit code
	 */
	public int uninstallRepository() {
		DatabaseProperties dbProperties = DUMAContext.getContext().getCurrentDBProperties();
		Repository repository = dbProperties.getDatabase().getRepository();
		int uninstallFlag = CmdUtil.EXIT_CODE_OPERATION_SUCCESS;

		try {
			CmdUtil.printMsg(m_bundle.getString("UNINSTALLING_REPO"));
			// PRE_REPOSITORY_UNINSTALL is dispatched before the repository is dropped, and
			// REPOSITORY_UNINSTALLED only after the caches are cleared.
			DUMAEvent event = new DUMAEvent(EventID.PRE_REPOSITORY_UNINSTALL, this);
			EventDispatcher.getInstance().dispatch(event);

			repository.uninstallRepository();

			// Clear Cache.
			clearCacheAfterUninstallRepo(dbProperties);

			event = new DUMAEvent(EventID.REPOSITORY_UNINSTALLED, dbProperties);
			EventDispatcher.getInstance().dispatch(event);

		} catch (SQLException e) {
			// Only a SQLException sets the project status to ERROR; the other failures leave the
			// status unchanged.
			m_logger.logMessage(Level.SEVERE, "DMU-10003");
			CmdUtil.printMsg(m_bundle.getString("UNINSTALL_REPO_FAIL"), e.getMessage());
			m_project.setRepositoryStatus(RepositoryStatus.ERROR);
			uninstallFlag = CmdUtil.EXIT_CODE_OPERATION_FAIL;			
		} catch (IOException e) {
			m_logger.logMessage(Level.SEVERE, "DMU-10003");
			m_logger.logException(Level.SEVERE, e);
			CmdUtil.printMsg(m_bundle.getString("UNINSTALL_REPO_FAIL"), e.getMessage());
			uninstallFlag = CmdUtil.EXIT_CODE_OPERATION_FAIL;
		} catch (Repository.CancelException e) {
			m_logger.logMessage(Level.SEVERE, "DMU-10003");
			CmdUtil.printMsg(m_bundle.getString("UNINSTALL_REPO_FAIL"), e.getMessage());
			uninstallFlag = CmdUtil.EXIT_CODE_OPERATION_FAIL;
		} catch (Exception e) {
			// This catch must follow the more specific ones above, because Java rejects a catch
			// that comes after a catch of its supertype.
			m_logger.logMessage(Level.SEVERE, "DMU-10003");
			CmdUtil.printMsg(m_bundle.getString("UNINSTALL_REPO_FAIL"), e.getMessage());
			uninstallFlag = CmdUtil.EXIT_CODE_OPERATION_FAIL;			
		} finally {
			// The success message depends on the installed flag, which
			// clearCacheAfterUninstallRepo sets to No, and not on uninstallFlag; if the flag was
			// never changed, nothing is printed here.
			if (dbProperties.isRepositoryInstalled() == ExtBoolean.No) {
				CmdUtil.printMsg(m_bundle.getString("UNINSTALL_REPO_SUCCESS"));
			}
		}
		return uninstallFlag;
	}

	/**
	 * Upgrade repository
	 * 
	 * @return int for exit code
	 */
	public int upgradeRepository() {

		DatabaseProperties properties = DUMAContext.getContext().getCurrentDBProperties();
		Repository repository = properties.getDatabase().getRepository();
		// The tablespace checked is the one the existing repository lives in, read from the
		// repository rather than from command-line parameters.
		String repoTablespace = repository.getTableSpaceOfRepository();
		TableSpace tableSpace = null;
		long blockSize = 0L;

		CmdUtil.printMsg(m_bundle.getString("UPGRADING_REPO"));
		try {
			tableSpace = m_project.getDatabase().getTableSpace(repoTablespace);
		} catch (SQLException e) {
			m_logger.logMessage(Level.SEVERE, "DMU-16051");
			CmdUtil.printMsg(m_bundle.getString("UPGRADE_REPO_FAIL"), m_bundle.getString("TABLESPACE_CHECK"));
			return CmdUtil.EXIT_CODE_OPERATION_FAIL;
		}
		blockSize = tableSpace.getBlockSize();
		if( blockSize < 8192L){
			CmdUtil.printMsg(m_bundle.getString("UPGRADE_REPO_FAIL"), m_bundle.getString("BLOCK_SIZE_CHECK"));
			return CmdUtil.EXIT_CODE_OPERATION_FAIL;
		}

		boolean successful = upgradeRepositoryImpl(properties);

		if(successful){
			CmdUtil.printMsg(m_bundle.getString("UPGRADE_REPO_SUCCESS"));
			return CmdUtil.EXIT_CODE_OPERATION_SUCCESS;
		}else{
			return CmdUtil.EXIT_CODE_OPERATION_FAIL;
		}      
	}

	private boolean upgradeRepositoryImpl(DatabaseProperties props) {
		boolean upgraded = false;

		Repository repository = props.getDatabase().getRepository();
		props.setInProcess(ExtBoolean.Yes);
		try {
			// Versions below 1000 are shifted up by 1000 before the upgrade runs
			if (repository.getRepositoryVersionFromDB() < 1000.0) {
				// For example, a stored version of 7.0 is rewritten as 1007.0 before
				// upgradeRepository runs; the version is read from the database twice here.
				repository.updateVersion(repository.getRepositoryVersionFromDB()+1000.0);
			}
			repository.upgradeRepository();
			props.setRepositoryInstalled(ExtBoolean.Yes);
			// Must be refreshed, since the project is deep-cloned.
			props.getProject().refreshFlags();
			// After the upgrade call returns, the stored version is set to 8.0, replacing any
			// shifted value written above.
			repository.updateVersion(8.0);
			props.setRepositoryInstalled(ExtBoolean.Yes);
			// Must be refreshed, since the project is deep-cloned.
			props.getProject().refreshFlags();
			//Must set the repository status to INSTALLED, Since its status is VERSION_TOO_OLD before
			props.getProject().setRepositoryStatus(RepositoryStatus.INSTALLED);
			upgraded = m_project.isRepositoryInstalledAndValid();
			if (upgraded) {
				// ProjectTree show
				DUMAEvent event = new DUMAEvent(EventID.REPOSITORY_INSTALLED, props);
				EventDispatcher.getInstance().dispatch(event);

				// Begin the profiling process.
				if (!props.isValidationMode()) {
					scheduledPSSchema();
				}

			}
		} catch(Exception e) {
			// swallow the exception
			m_logger.logMessage(Level.SEVERE, "DMU-10083");
			// Unlike install, a failed upgrade is not undone; the project status is set to ERROR
			// instead.
			props.getProject().setRepositoryStatus(RepositoryStatus.ERROR);
			CmdUtil.printMsg(m_bundle.getString("UPGRADE_REPO_FAIL"), e.getMessage());
		} finally {
			props.setInProcess(ExtBoolean.No);
			props.getProject().refreshFlags();
		}
		return upgraded;
	}

	/**
	 * Schedules profiling only when the connected project node's database is a PeopleSoft
	 * database. A SQLException from that check is ignored, so profiling is skipped without
	 * changing the exit code.
	 */
	private void scheduledPSSchema() {
		ProjectNode projectNode = ProjectTree.getProjectTree().getConnectedProjectNode();
		try {
			if (projectNode.getProject().getDatabase().isPeopleSoftDB()) {
				PeopleSoftProfile psProfile = new PeopleSoftProfile(projectNode);
				psProfile.scheduledPSSchema(false, true);
			}
		} catch (SQLException e) {
			// do nothing.
		}
	}

	/**
	 * Resets shared singletons and the project's conversion and scan state after the repository is
	 * dropped. Setting the installed flag to No here is what lets uninstallRepository print its
	 * success message.
	 */
	private void clearCacheAfterUninstallRepo(DatabaseProperties props) {
		Project project = props.getProject();
		FeasibilityTester.getInstance().clean();
		XMLTypeInfo.clean();
		DUMAContext.clean();
		project.setConversionStatus(ConversionStatus.NOT_START);
		project.setConverting(false);
		project.clearCache();
		
		props.clearAll();
		props.setRepositoryInstalled(ExtBoolean.No);
		props.setScanStatus(ScanStatus.NOT_SCANNED);

		DBConvertor convertor = DBConvertor.getConvertor(project);
		convertor.clearConvertCache();
	}
}
