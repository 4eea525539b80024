/*
 * Stand-in for the IDE platform's update check (oracle.ideimpl.webupdate.CheckUpdatesRunnable),
 * written from its callers. It reads a plain update list instead of a vendor update server.
 */
package oracle.ideimpl.webupdate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the update list at the URL of each enabled UpdateCenter (any URL Java can open, e.g.
 * http://localhost:PORT/updates.txt or file:/path/updates.txt) and hands every update found to
 * finished(). The list is plain UTF-8 text, one update a line: its type and its version,
 * separated by white space, e.g.
 * <pre>
 * # type      version
 * EXTENSION   23.1.0.0.0
 * </pre>
 * Blank lines and lines starting with # are skipped. A center that cannot be read, or whose list
 * has a line of another form or an unknown type, is reported to updateCenterError and adds no
 * updates. When the running thread is interrupted between centers, the check ends with stopped()
 * instead of finished(). run() works on the calling thread; isRunning() is true meanwhile.
 */
public abstract class CheckUpdatesRunnable implements Runnable {

	private final Collection<?> m_centers;
	private volatile boolean m_running;

	public CheckUpdatesRunnable(Collection<?> centers) {
		m_centers = new ArrayList<Object>(centers);
	}

	public boolean isRunning() {
		return m_running;
	}

	public void run() {
		m_running = true;
		try {
			List<UpdateInfo> updates = new ArrayList<UpdateInfo>();
			for (Object o : m_centers) {
				if (Thread.currentThread().isInterrupted()) {
					stopped();
					return;
				}
				UpdateCenter center = (UpdateCenter) o;
				if (center.isEnabled()) {
					try {
						updates.addAll(read(center.getURL()));
					} catch (Exception e) {
						updateCenterError(center, e);
					}
				}
			}
			finished(updates);
		} finally {
			m_running = false;
		}
	}

	protected abstract void finished(Collection updates);

	protected abstract void stopped();

	protected abstract void updateCenterError(UpdateCenter center, Throwable error);

	private static List<UpdateInfo> read(String url) throws IOException {
		List<UpdateInfo> updates = new ArrayList<UpdateInfo>();
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\\s+");
				if (fields.length != 2) {
					throw new IOException("Not an update line (type version) in " + url + ": " + line);
				}
				try {
					updates.add(new UpdateInfo(UpdateInfo.Type.valueOf(fields[0]), fields[1]));
				} catch (IllegalArgumentException e) {
					throw new IOException("Unknown update type in " + url + ": " + fields[0]);
				}
			}
		}
		return updates;
	}
}
