/*
 * Stand-in for the IDE platform's start (the host program that loads extensions), written from
 * what the extensions' code expects of it. Plain Swing underneath.
 */
package oracle.ide;

import java.awt.Component;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ide.extension.Extension;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import oracle.ide.config.IdeSettings;
import oracle.ide.config.SettingsUIRegistry;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.panels.Navigable;

/**
 * The host's main: {@code java -cp CLASSPATH oracle.ide.IdeMain} (no arguments). It reads every
 * {@code META-INF/extension.xml} on the class path, in class-path order, and for each one, on the
 * Swing event thread: adds the controllers to the actions of their command ids, builds the
 * menus into the main window's menu bar, registers the preference pages, registers the
 * extension, and calls initialize() of each addin. Then it shows the main window.
 * <p>
 * The manifest's format (each element may be left out or repeated; the kinds are processed in
 * this order, whatever their order in the file):
 * <pre>
 * &lt;extension title="Window title"&gt;
 *   &lt;command id="dmu.new" controller="pkg.FileMenu"/&gt;
 *   &lt;menubar&gt;
 *     &lt;menu id="File" label="File"&gt;
 *       &lt;item command="dmu.new" label="Create New Connection..."/&gt;
 *       &lt;menu id="FileRecent" label="Recent"&gt; ... &lt;/menu&gt;
 *     &lt;/menu&gt;
 *   &lt;/menubar&gt;
 *   &lt;preferences&gt;
 *     &lt;page label="Memory Settings" class="pkg.MemoryPanel"/&gt;
 *   &lt;/preferences&gt;
 *   &lt;addin class="pkg.MainAddin"/&gt;
 * &lt;/extension&gt;
 * </pre>
 * <ul>
 * <li>title: the main window's title (optional).</li>
 * <li>command: a Controller class for a command id; the controller is added to the command's
 * IdeAction. Several lines for one id add several controllers, asked in this order.</li>
 * <li>menubar/menu: a menu with its id (MenuManager.getJMenu(id) returns it) and label. The top
 * level menus make up the menu bar in this order; a menu inside a menu is a submenu.</li>
 * <li>item: a menu item with its label, running the IdeAction of the command id. No separators:
 * every entry of a menu is an item or a submenu.</li>
 * <li>preferences/page: a preference page (a Traversable class) and its label, registered under
 * "/preferences" and offered by IdeSettings.</li>
 * <li>addin: an Addin class, initialized after the menus, in this order.</li>
 * </ul>
 * Every class named is made once through its no-argument constructor (which may be private), so
 * a class named both as addin and as controller is one object. Before a top-level menu opens,
 * the actions of all its items (submenus included) are updated by their controllers.
 */
public class IdeMain {

	private static final Map<String, Object> s_instances = new HashMap<String, Object>();

	public static void main(String[] args) throws Exception {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						start();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			System.exit(1);
		}
	}

	private static void start() throws Exception {
		for (URL url : Collections.list(IdeMain.class.getClassLoader().getResources("META-INF/extension.xml"))) {
			Document manifest;
			try (InputStream in = url.openStream()) {
				manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
			load(manifest.getDocumentElement());
		}
		Ide.getMainWindow().setVisible(true);
	}

	private static void load(Element extension) throws ReflectiveOperationException {
		if (extension.hasAttribute("title")) {
			Ide.getMainWindow().setTitle(extension.getAttribute("title"));
		}
		for (Element command : children(extension, "command")) {
			IdeAction.get(Ide.findOrCreateCmdID(command.getAttribute("id")))
					.addController(instance(command.getAttribute("controller")));
		}
		JMenuBar bar = (JMenuBar) Ide.getMenubar().getGUI(false);
		for (Element menubar : children(extension, "menubar")) {
			for (Element menu : children(menubar, "menu")) {
				final JMenu jmenu = buildMenu(menu);
				jmenu.addMenuListener(new MenuListener() {
					public void menuSelected(MenuEvent e) {
						updateActions(jmenu);
					}

					public void menuDeselected(MenuEvent e) {
					}

					public void menuCanceled(MenuEvent e) {
					}
				});
				bar.add(jmenu);
			}
		}
		for (Element preferences : children(extension, "preferences")) {
			for (Element page : children(preferences, "page")) {
				Navigable navigable = new Navigable(page.getAttribute("label"), Class.forName(page.getAttribute("class")));
				SettingsUIRegistry.register("/preferences", navigable);
				IdeSettings.registerUI(navigable);
			}
		}
		ExtensionRegistry.getExtensionRegistry().add(new Extension());
		for (Element addin : children(extension, "addin")) {
			((Addin) instance(addin.getAttribute("class"))).initialize();
		}
	}

	private static JMenu buildMenu(Element menu) {
		JMenu jmenu = new JMenu(menu.getAttribute("label"));
		for (Element child : children(menu, null)) {
			if (child.getTagName().equals("menu")) {
				jmenu.add(buildMenu(child));
			} else {
				JMenuItem item = new JMenuItem(IdeAction.get(Ide.findOrCreateCmdID(child.getAttribute("command"))));
				item.setText(child.getAttribute("label"));
				jmenu.add(item);
			}
		}
		MenuManager.register(menu.getAttribute("id"), jmenu);
		return jmenu;
	}

	private static void updateActions(JMenu menu) {
		for (Component component : menu.getMenuComponents()) {
			if (component instanceof JMenu) {
				updateActions((JMenu) component);
			} else if (component instanceof JMenuItem && ((JMenuItem) component).getAction() instanceof IdeAction) {
				((IdeAction) ((JMenuItem) component).getAction()).update();
			}
		}
	}

	private static Object instance(String className) throws ReflectiveOperationException {
		Object instance = s_instances.get(className);
		if (instance == null) {
			Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
			constructor.setAccessible(true);
			instance = constructor.newInstance();
			s_instances.put(className, instance);
		}
		return instance;
	}

	/**
	 * The child elements of parent with the given tag name (any name for null), in order.
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
				children.add((Element) node);
			}
		}
		return children;
	}
}
