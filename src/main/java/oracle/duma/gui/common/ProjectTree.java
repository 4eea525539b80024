package oracle.duma.gui.common;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.menu.UserNodePopup;

/**
 * The tree of the databases the program works on: a ProjectNode per connection under a hidden
 * root, and below it the folders, schemas, tables and columns, loaded when a node is expanded.
 * Each node shows the icon of its kind; the icon's description is the URL of its image.
 */
public class ProjectTree extends JTree {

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
      public void treeWillExpand(TreeExpansionEvent event) {
        Object node = event.getPath().getLastPathComponent();
        if (node instanceof FolderNode && !((FolderNode) node).isLoaded()) {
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
