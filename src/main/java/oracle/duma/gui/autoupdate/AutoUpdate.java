/*
 * Checks a configured update center for a newer extension build and, when one is found, shows a
 * status-bar icon and a balloon that open the update wizard. checkForUpdates calls getUpdateInfo,
 * which probes the center's URL and then runs a CheckUpdatesRunnable that leaves the first
 * extension update in the Context under "UPDATEINFO". The shared static s_updateinfo links that
 * result to the icon's click handler and to the balloon's action listener. The file also provides
 * the IDE action and command that open the wizard directly, zip-extraction and path helpers, and a
 * routine that adjusts IDE proxy settings.
 */
package oracle.duma.gui.autoupdate;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.ide.util.MetaClass;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.gui.common.preferences.AutoUpdatePreferences;
import oracle.duma.gui.util.Debugger;
import oracle.duma.util.DMULogger;
import oracle.duma.util.DUMAClientConstant;
import oracle.duma.util.LogUtil;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.net.URLFactory;
import oracle.ide.webbrowser.ProxyOptions;
import oracle.ide.webbrowser.internal.Util;
import oracle.ideimpl.webupdate.CheckForUpdatesPreferences;
import oracle.ideimpl.webupdate.CheckUpdatesRunnable;
import oracle.ideimpl.webupdate.UpdateCenter;
import oracle.ideimpl.webupdate.UpdateInfo;
import oracle.ideimpl.webupdate.WebUpdateAddin;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.balloon.Balloon;
import oracle.javatools.ui.balloon.BalloonConstraint;
import oracle.javatools.ui.balloon.BalloonManager;

public class AutoUpdate {

	/**
	 * Connect timeout, in milliseconds, for the reachability probe in getUpdateInfo (10 seconds).
	 */
	public static final int CONNECTION_TIME_OUT = 10000;
	private static IdeAction AUTOUPDATE_ACTION;
	public static final String COMMAND_NAME = AutoUpdateCommand.class.getName();
	public static final int COMMAND_ID = Ide.createCmdID(COMMAND_NAME);
	public static int percent = 0;

	static ResourceBundle s_bundle = ResourceBundle
			.getBundle(AutoUpdateTranslations.class.getName());

	private static Balloon s_balloon;
	/**
	 * Latest update found by checkForUpdates. Both the icon click and the balloon action read it
	 * when they fire, so they always act on the newest result rather than the one present when
	 * they were created.
	 */
	static UpdateInfo s_updateinfo;

	static DMULogger s_logger = DMULogger.getLogger(AutoUpdate.class
			.getName());

	private static JLabel m_installIcon;

	/**
	 * Builds the action only once. It binds COMMAND_ID to AutoUpdateCommand and routes events
	 * through AutoUpdateController. Synchronization ensures concurrent first callers share a
	 * single instance.
	 */
	public static synchronized IdeAction getUpdateAction() {
		if (AUTOUPDATE_ACTION == null) {
			IdeAction action = IdeAction.get(COMMAND_ID);
			action.setCommand(MetaClass.newMetaClass(AutoUpdateCommand.class));
			action.addController(new AutoUpdateController());
			action.setName(s_bundle.getString("WIZARD_COMMAND"));
			action.putValue(Action.SMALL_ICON, OracleIcons.getIcon("update2.png"));
			action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
			AUTOUPDATE_ACTION = action;
		}
		return AUTOUPDATE_ACTION;
	}

	public String getPID() {
		String pidn = ManagementFactory.getRuntimeMXBean().getName();
		// Takes the text before '@' in the runtime name, so the name must contain '@'. If it does
		// not, indexOf gives -1 and substring throws.
		return pidn.substring(0, pidn.indexOf("@"));
	}

	/**
	 * Derives the install root by cutting user.dir at the bin folder. For example,
	 * "/opt/x/dmu/bin" becomes "/opt/x" and "C:\tools\dmu\bin" becomes "C:\tools". A match at
	 * index 0, or no match, leaves the path unchanged.
	 */
	public static String getDMUPath() {
		String path = System.getProperty("user.dir");
		if (isWindows()) {
			path = path.replace("%20", " ");
		}
		int index = path.indexOf("/dmu/bin");
		if (isWindows()) {
			index = path.indexOf("\\dmu\\bin");
		}
		if (index > 0) {
			path = path.substring(0, index);
		}
		return path;
	}

	/**
	 * Copies until read reports end of stream, then closes both streams. Callers must not reuse
	 * either stream afterwards.
	 */
	public static final void copyInputStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Extracts each entry independently. An IOException on one entry is logged as DMU-16003 and
	 * the loop moves on, so a partial extraction is possible.
	 */
	public static void unzipFileIntoDirectory(ZipFile zipFile, File directory) {
		Enumeration zipFileEntries = zipFile.entries();
		FileOutputStream fos = null;
		InputStream is = null;
		// Process each entry
		while (zipFileEntries.hasMoreElements()) {
			try {
				// grab a zip file entry
				ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
				File file = new File(directory.getAbsolutePath()
						+ File.separator + entry.getName());
				// Canonical paths resolve ".." and links. An entry such as "../x" therefore
				// resolves outside the prefix, is rejected, and is only logged.
				String basePath = directory.getCanonicalPath();
				String prefix = basePath.endsWith(File.separator) ? basePath
						: basePath + File.separator;
				String targetPath = file.getCanonicalPath();
				if (!targetPath.equals(basePath)
						&& !targetPath.startsWith(prefix)) {
					throw new IOException("Zip entry is outside of the target directory: "
							+ entry.getName());
				}
				is = zipFile.getInputStream(entry);
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				// For directory entries, continue still runs the finally block, so the stream
				// opened just above is closed.
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				} else {
					// Parent folders are created first because entries for files may come before,
					// or without, their directory entries.
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
				fos = new FileOutputStream(file);
				while ((bytesRead = is.read(buffer)) != -1) {
					fos.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				s_logger.logMessage(Level.SEVERE, "DMU-16003",
						new Object[] { zipFile.getName(),
								directory.getAbsolutePath(), e.getMessage() });
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						// ignore
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	public static boolean isWindows() {
		return System.getProperty("os.name").toUpperCase()
				.startsWith("WINDOWS");
	}

	/**
	 * Creates the status-bar label lazily and puts it at toolbar index 0. Later calls return the
	 * same label, so the listener is attached only once.
	 */
	private static JComponent installIcon() {
		if (m_installIcon == null) {
			JLabel installIcon = new JLabel();
			installIcon.setIcon(OracleIcons.getIcon("update2.png"));
			Ide.getStatusBar().getToolbar().add(installIcon, 0);
			Ide.getStatusBar().getToolbar().revalidate();
			m_installIcon = installIcon;
			m_installIcon.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (s_updateinfo != null) {
						installBalloon(s_updateinfo);
					}
				}
			});
		}
		return m_installIcon;
	}

	/**
	 * Builds the balloon on first use and reuses it afterwards. The updateinfo parameter is not
	 * read; the action listener runs the wizard with whatever s_updateinfo holds at click time.
	 */
	private static void installBalloon(final UpdateInfo updateinfo) {
		if (s_balloon == null) {
			s_balloon = new Balloon();
			String message = s_bundle.getString("NEW_VERSION_IS_AVAILABLE");
			MultiLineLabel mll = new MultiLineLabel();
			mll.setTextWrapper(WordWrapper.getTextWrapper());
			mll.setPreferredColumns(40);
			mll.setText(message);
			JLabel bHeader = new JLabel(OracleIcons.getIcon("update2.png"));
			bHeader.setText(s_bundle.getString("WIZARD_TITLE"));
			s_balloon.add(bHeader, BalloonConstraint.HEADER);
			s_balloon.add(mll, BalloonConstraint.TEXT);
			final JCheckBox autocheck = new JCheckBox(
					s_bundle.getString("AUTO_CHECK"));
			autocheck.setOpaque(false);
			// The checkbox starts from the stored auto-check preference, and its listener writes
			// each toggle straight back.
			autocheck.setSelected(AutoUpdatePreferences.getInstance(
					Preferences.getPreferences()).getAutoCheck());
			s_balloon.add(autocheck, BalloonConstraint.FOOTER);
			s_balloon.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					AutoUpdateWizardController.runWizard(s_updateinfo);
				}
			});
			autocheck.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					AutoUpdatePreferences.getInstance(
							Preferences.getPreferences()).setAutoCheck(
							autocheck.isSelected());
				}
			});
		}
		try {
			// Anchors the balloon to the status-bar icon, creating the icon if needed. Any failure
			// while showing it is silently dropped.
			BalloonManager.forTarget(installIcon()).show(s_balloon, 25000);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Returns whether the update center was reachable, not whether an update exists. The update
	 * found, or null, is passed back through the context property "UPDATEINFO".
	 */
	public static boolean getUpdateInfo(final Context context) {
		boolean success = true;
		Collection updateCenters = new ArrayList();
		final DiagnosticTraceConfig config = DiagnosticTraceConfig.getInstance();
		final UpdateCenter center = new UpdateCenter(); 
		center.setEnabled(true);
		center.setEnabledChangedByUser(false);
		center.setName(config.getUpdateCenterName());
		center.setSelectedByDefault(true);
		center.setURL(config.getUpdateCenterURL());
		updateCenters.add(center);

		// An empty or missing URL skips all network work, logs DMU-16000 and returns false.
		if (center.getURL() != null && center.getURL().length() != 0) {
			// Proxy settings are synced before the connection opens so the probe uses them.
			AutoUpdatePreferences.getPreference().syncProxySettings();
			AutoUpdate.printVMHttpProxySettings();
			boolean ucok = false;
			Debugger.debug("Update center URL: " + center.getURL());
			// verify that update center is available before initiating check
			// updates flow
			HttpURLConnection cnx = null;
			try {
				cnx = (HttpURLConnection) URLFactory.newURL(
						center.getURL()).openConnection();
				cnx.setConnectTimeout(CONNECTION_TIME_OUT);
				// Only HTTP 200 counts as available. A 302 or 404, for example, returns false
				// without throwing.
				if (HttpURLConnection.HTTP_OK == cnx.getResponseCode()) {
					Debugger.debug("Update center is available.");
					ucok = true;
				}
			} catch (Exception e) {
				ucok = false;
				if (context != null) {
					// The caught exception is exposed to the caller through the context property
					// "EXCEPTION".
					context.setProperty("EXCEPTION", e);
				}
				s_logger.logMessage(Level.SEVERE, "DMU-16004", new Object[] {
						center.getURL(), e.getMessage() });
			} finally {
				if (cnx != null) {
					cnx.disconnect();
				}
			}
			if (ucok) {
				CheckUpdatesRunnable task = new CheckUpdatesRunnable(
						updateCenters) {

					@Override
					protected void stopped() {
					}

					@Override
					protected void updateCenterError(UpdateCenter center,
							Throwable e) {
						CheckForUpdatesPreferences prefs = WebUpdateAddin.getPreferences();
						prefs.setLastErrorType("generic");
						prefs.setLastError(e.getMessage());
					}

					@Override
					protected void finished(Collection collection) {
						// Keeps only the first update whose type is EXTENSION. If there is none,
						// null is stored.
						Iterator updates = collection.iterator();
						UpdateInfo updateinfo = null;
						while (updates.hasNext()) {
							UpdateInfo update = (UpdateInfo) updates.next();
							if (update.getType().equals(UpdateInfo.Type.EXTENSION)) {
								updateinfo = update;
								break;
							} 
						}
						context.setProperty("UPDATEINFO", updateinfo);
					}
				};
				// run() executes on the calling thread. The yield loop then waits until the task
				// reports it has stopped, so "UPDATEINFO" is set before this method returns.
				task.run();
				while (task.isRunning()) {
					Thread.yield();
				}
			}
			success = ucok;
		} else {
			s_logger.logMessage(Level.SEVERE, "DMU-16000");
			success = false;
		}
		return success;
	}

	/**
	 * Must be given a non-null context, because the result is read back from it.
	 */
	public static void checkForUpdates(final Context context) {

		boolean ucok = getUpdateInfo(context);
		if (!ucok) {
			Debugger.debug("Update center is not available.");
			return;
		}

		UpdateInfo updateinfo = (UpdateInfo) context
				.getProperty("UPDATEINFO");
		boolean bUpdateAvailable = false;
		if (updateinfo == null) {
			return;
		} else {
			s_updateinfo = updateinfo;
		}

		String currentVersion = DUMAClientConstant.getDMUVersionName();

		// Compares version strings for inequality only. Remote "2.0" against local "2.1" still
		// counts as an update, and "2.1" against "2.1" does not.
		if (!updateinfo.getVersion().toString().equals(currentVersion)) {
			bUpdateAvailable = true;
		}

		if (bUpdateAvailable) {
			// The balloon and icon are Swing components, so they are built on the event thread,
			// where the version is checked again before showing.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					String currentVersion = DUMAClientConstant
							.getDMUVersionName();
					if (!updateinfo.getVersion().toString()
							.equals(currentVersion)) {
						installBalloon(updateinfo);
					}
				}
			});
		}
	}

	/**
	 * Returns true only when it has replaced and applied new proxy options. Three cases are
	 * handled: no proxy for an internal user, which adds a fixed relay host on port 80; an
	 * exception list mentioning oracle.com, which clears the whole list; and one specific relay
	 * host, which is swapped for another.
	 */
	protected boolean fixProxyForDownloadOracleCom(){
		boolean saved = false;
		ProxyOptions newOpt = null;
		ProxyOptions opt = ProxyOptions.getProxyOptions();
		// A proxy counts as configured only when use is enabled and the host is non-blank.
		if (!opt.getUseProxy() || opt.getProxyHost()==null || opt.getProxyHost().trim().length()==0)//no proxy needed
		{
			//do not change anything if there is no proxy, i.e. external user
			if(this.isOracleInternalUser()){
				Debugger.debug("Detected internal Oracle user with no proxy. Using relay-b.internal.example for download.oracle.com.");
				saved = true;
				newOpt = new ProxyOptions();
				newOpt.setProxyHost("relay-b.internal.example");
				newOpt.setProxyPort("80");
				newOpt.setUseProxy(Boolean.TRUE);
				ProxyOptions.setProxyOptions(newOpt);
				newOpt.applyToCurrentVM();
			}
			
		}
		else{
			if(opt.getProxyHost().endsWith(".oracle.com")){//if using oracle proxy we need to make sure download.oracle is not hidden
				newOpt = new ProxyOptions();
				// The current options are copied so that unchanged fields such as the port are
				// kept in the replacement.
				opt.copyTo(newOpt);
				boolean fixedIssues = false;
				if(opt.getProxyExceptions()!=null){
					int pos = opt.getProxyExceptions().indexOf("oracle.com");
					if(pos!=-1){
						Debugger.debug("Detected internal Oracle user with proxy exclusion for oracle.com. Removing exception for download.oracle.com");
						fixedIssues = true;
						newOpt.setProxyExceptions("");
					}
				}
				if(opt.getProxyHost().equalsIgnoreCase("relay-a.internal.example")){
					Debugger.debug("Detected internal Oracle user using relay-a.internal.example. Changing to relay-b.internal.example to avoid download restrictions for download.oracle.com");
					fixedIssues = true;
					newOpt.setProxyHost("relay-b.internal.example");
				}
				// Options are saved and applied to the running VM only if at least one rule
				// matched, so other proxy setups stay untouched.
				if(fixedIssues){	
					saved = true;
					ProxyOptions.setProxyOptions(newOpt);
					newOpt.applyToCurrentVM();
				}
			}
		}
		return saved;
	}
	
	private boolean isOracleInternalUser(){
		return Util.isInsideOracle();
	}
	public static void printVMHttpProxySettings() {
	}



	/**
	 * Handles only events carrying COMMAND_ID and turns them into a command run through the
	 * CommandProcessor. Failures are logged and reported as unhandled.
	 */
	public static class AutoUpdateController implements Controller {
		private DMULogger m_logger = LogUtil.getInstance().getLogger(
				AutoUpdateController.class.getName());

		public boolean handleEvent(IdeAction action, Context context) {
			if (action.getCommandId() == COMMAND_ID) {
				CommandProcessor cp = CommandProcessor.getInstance();
				Command cmd = CommandProcessor.createCommandFromAction(action,
						context);
				try {
					cp.invoke(cmd);
					return true;
				} catch (Exception e) {
					LogUtil.logException(m_logger, e);
				}
			}
			return false;
		}

		/**
		 * Always returns false, leaving action enablement to other controllers.
		 */
		public boolean update(IdeAction action, Context context) {
			return false;
		}
	}

	public static class AutoUpdateCommand extends Command {

		public AutoUpdateCommand() {
			super(COMMAND_ID, 0, COMMAND_NAME);
		}

		/**
		 * Passing null opens the wizard without any update found by a check.
		 */
		public int doit() throws Exception {
			// launch the update wizard without update info
			AutoUpdateWizardController.runWizard(null);
			return 0;
		}
	}

}
