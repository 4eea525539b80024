package oracle.duma.gui.common;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventHandler;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.dialog.ConnectionDialog;
import oracle.duma.gui.menu.UserNodePopup;

/**
 * The tree of the databases the program works on: a ProjectNode per connection under a hidden
 * root, and below it the folders, schemas, tables and columns, loaded when a node is expanded;
 * expanding the node of a database not connected connects it first. The loaded nodes follow the
 * repository when it is installed, uninstalled or refreshed. Each node shows the icon of its
 * kind; the icon's description is the URL of its image.
 */
public class ProjectTree extends JTree implements EventHandler {

  private static ProjectTree s_projectTree;

  private final DefaultTreeModel m_model;

  private final DefaultMutableTreeNode m_root;

  private ProjectTree() {
    super(new DefaultTreeModel(new DefaultMutableTreeNode()));
    m_model = (DefaultTreeModel) getModel();
    m_root = (DefaultMutableTreeNode) m_model.getRoot();
    setRootVisible(false);
    setShowsRootHandles(true);
    setCellRenderer(new NodeRenderer());
    addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        Object node = event.getPath().getLastPathComponent();
        if (node instanceof ProjectNode && !((ProjectNode) node).getProject().isConnected()) {
          if (!ConnectionDialog.connect((ProjectNode) node)) {
            throw new ExpandVetoException(event);
          }
          ((FolderNode) node).loadChildren(true);
        }
        else if (node instanceof FolderNode && !((FolderNode) node).isLoaded()) {
          ((FolderNode) node).loadChildren(true);
        }
      }

      public void treeWillCollapse(TreeExpansionEvent event) {
      }
    });
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }
    });
    if (!GraphicsEnvironment.isHeadless()) {
      ToolTipManager.sharedInstance().registerComponent(this);
    }
  }

  public static synchronized ProjectTree getProjectTree() {
    if (s_projectTree == null) {
      s_projectTree = new ProjectTree();
    }
    return s_projectTree;
  }

  /**
   * @return the node of the connection, added to the tree with a new project unless the tree has
   *         one for this connection
   */
  public synchronized ProjectNode addProjectNode(ConnectionInfo connectionInfo) {
    for (ProjectNode node : getProjectNodes()) {
      if (node.getProject().getConnectionInfo() == connectionInfo) {
        return node;
      }
    }
    ProjectNode node = new ProjectNode(new DatabaseProperties(new Project(connectionInfo)));
    m_model.insertNodeInto(node, m_root, m_root.getChildCount());
    expandPath(new TreePath(m_root));
    return node;
  }

  /**
   * @return the node of the connected project, or null when none is connected
   */
  public ProjectNode getConnectedProjectNode() {
    for (ProjectNode node : getProjectNodes()) {
      if (node.getProject().isConnected()) {
        return node;
      }
    }
    return null;
  }

  /**
   * @return the node of the project the selected node belongs to, or null with no selection
   */
  public ProjectNode getCurrentProjectNode() {
    TreePath path = getSelectionPath();
    if (path == null) {
      return null;
    }
    for (Object node = path.getLastPathComponent(); node != null; node = ((TreeNode) node).getParent()) {
      if (node instanceof ProjectNode) {
        return (ProjectNode) node;
      }
    }
    return null;
  }

  /**
   * @return the node at the end of the path, or null
   */
  public Node getNode(TreePath path) {
    if (path == null || !(path.getLastPathComponent() instanceof Node)) {
      return null;
    }
    return (Node) path.getLastPathComponent();
  }

  /**
   * Finds the node of the properties, loading the nodes on the way to it.
   *
   * @return the node, or null when the properties are not in the tree
   */
  public Node findNode(MigrationProperties properties) {
    List<MigrationProperties> path = new ArrayList<MigrationProperties>();
    for (MigrationProperties p = properties; p != null; p = p.getParent()) {
      path.add(0, p);
    }
    FolderNode node = null;
    for (ProjectNode projectNode : getProjectNodes()) {
      if (projectNode.getMigrationProperties() == path.get(0)) {
        node = projectNode;
      }
    }
    for (int i = 1; i < path.size() && node != null; i++) {
      if (!node.isLoaded()) {
        node.loadChildren(true);
      }
      FolderNode parent = node;
      node = null;
      for (int j = 0; j < parent.getChildCount(); j++) {
        FolderNode child = (FolderNode) parent.getChildAt(j);
        if (child.getMigrationProperties() == path.get(i)) {
          node = child;
        }
      }
    }
    return node;
  }

  /**
   * After the repository of a database or a schema's part of it changed, the loaded node of the
   * database or schema gets its children anew, on the event thread.
   */
  public int handlEvent(DUMAEvent event) {
    switch (event.getEventID()) {
      case REPOSITORY_INSTALLED:
      case REPOSITORY_UNINSTALLED:
      case REPOSITORY_REFHRESHED:
      case SCHEMA_REFRESHED:
        final Object properties = event.getSource();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            reload(properties);
          }
        });
        break;
      default:
    }
    return 0;
  }

  /**
   * Makes the loaded node of the properties anew, with the nodes that were expanded or selected
   * below it expanded or selected again where they still are.
   */
  private void reload(Object properties) {
    FolderNode node = null;
    for (Enumeration<?> e = m_root.breadthFirstEnumeration(); e.hasMoreElements() && node == null;) {
      Object n = e.nextElement();
      if (n instanceof FolderNode && ((FolderNode) n).getMigrationProperties() == properties
          && ((FolderNode) n).isLoaded()) {
        node = (FolderNode) n;
      }
    }
    if (node == null) {
      return;
    }
    List<List<String>> expanded = new ArrayList<List<String>>();
    for (Enumeration<TreePath> e = getExpandedDescendants(node.getTreePath()); e != null && e.hasMoreElements();) {
      expanded.add(getTexts(node, e.nextElement()));
    }
    expanded.sort(Comparator.comparingInt(List::size));
    TreePath selected = getSelectionPath();
    List<String> selectedTexts = selected != null && node.getTreePath().isDescendant(selected)
        ? getTexts(node, selected) : null;
    node.loadChildren(true);
    for (List<String> texts : expanded) {
      FolderNode shown = findChild(node, texts);
      if (shown != null) {
        expandPath(shown.getTreePath());
      }
    }
    FolderNode shown = selectedTexts == null ? null : findChild(node, selectedTexts);
    if (shown != null) {
      setSelectionPath(shown.getTreePath());
    }
  }

  /**
   * @return the texts of the nodes of the path below the node
   */
  private static List<String> getTexts(FolderNode node, TreePath path) {
    List<String> texts = new ArrayList<String>();
    for (int i = node.getLevel() + 1; i < path.getPathCount(); i++) {
      texts.add(((FolderNode) path.getPathComponent(i)).getText());
    }
    return texts;
  }

  /**
   * @return the node below the node reached through children of those texts, or null
   */
  private static FolderNode findChild(FolderNode node, List<String> texts) {
    FolderNode found = node;
    for (int i = 0; i < texts.size() && found != null; i++) {
      FolderNode parent = found;
      found = null;
      for (int j = 0; j < parent.getChildCount() && found == null; j++) {
        if (((FolderNode) parent.getChildAt(j)).getText().equals(texts.get(i))) {
          found = (FolderNode) parent.getChildAt(j);
        }
      }
    }
    return found;
  }

  /**
   * Tells the tree that the children of a node of it changed.
   */
  void nodeStructureChanged(FolderNode node) {
    if (node.getRoot() == m_root) {
      m_model.nodeStructureChanged(node);
    }
  }

  private List<ProjectNode> getProjectNodes() {
    List<ProjectNode> nodes = new ArrayList<ProjectNode>();
    for (int i = 0; i < m_root.getChildCount(); i++) {
      nodes.add((ProjectNode) m_root.getChildAt(i));
    }
    return nodes;
  }

  /**
   * Shows the schema menu for a schema node clicked for its popup.
   */
  private void showPopup(MouseEvent e) {
    TreePath path = getPathForLocation(e.getX(), e.getY());
    if (e.isPopupTrigger() && path != null && path.getLastPathComponent() instanceof UserNode) {
      setSelectionPath(path);
      UserNodePopup.getUserNodePopup().show((UserNode) path.getLastPathComponent(), this, e);
    }
  }

  /**
   * Shows a node's text, the icon of its kind and its tool tip.
   */
  private static class NodeRenderer extends DefaultTreeCellRenderer {

    private final ImageIcon m_database = getIcon("database.png");
    private final ImageIcon m_folder = getIcon("folder.png");
    private final ImageIcon m_schema = getIcon("schema.png");
    private final ImageIcon m_table = getIcon("table.png");
    private final ImageIcon m_column = getIcon("column.png");

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      if (value instanceof FolderNode) {
        setText(((FolderNode) value).getText());
        setIcon(value instanceof ProjectNode ? m_database : value instanceof UserNode ? m_schema
            : value instanceof TableNode ? m_table : value instanceof ColumnNode ? m_column : m_folder);
      }
      setToolTipText(value instanceof DBObjectNode ? ((DBObjectNode) value).getToolTipText() : null);
      return this;
    }

    private static ImageIcon getIcon(String name) {
      return new ImageIcon(ProjectTree.class.getResource("images/" + name));
    }
  }
}
