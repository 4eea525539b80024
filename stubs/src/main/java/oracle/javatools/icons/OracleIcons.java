/*
 * Stand-in for the IDE library's icon set (oracle.javatools.icons.OracleIcons), written from its
 * callers.
 */
package oracle.javatools.icons;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons by file name, loaded from this package on the class path; null for a name it does not
 * have.
 */
public class OracleIcons {

	public static Icon getIcon(String name) {
		URL url = OracleIcons.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}
}
