/*
 * Represents one AnyData value of a table as an IDE node opened by the ADT cleansing editor,
 * holding the data wrapper, the table node it belongs to and that table's migration properties.
 * The constructor reads the properties from the table node and flags the node saveable. The editor
 * and its grid model are attached later through setters, and saving does nothing until an editor
 * is set. Labels and a lazily built URL come from the wrapper name plus the node index, and
 * equality and hashing combine URL, index and wrapper.
 */
package oracle.duma.gui.cleansing;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;

import oracle.duma.data.common.Column;
import oracle.duma.gui.cleansing.model.AnyDataWrapper;
import oracle.duma.gui.cleansing.model.CleansingDataGridModel;
import oracle.duma.gui.common.TableNode;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.util.LogUtil;
import oracle.ide.ExtensionRegistry;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;

/**
 * 
 * Node for the ADT cleansing editor. It contains AnyData.
 * 
 */
public class ADTEditorNode extends Node {
    public static final String CLEANSING_URL_ADD = "://ADTCleansingEditor/"; 
    private AnyDataWrapper m_datawrapper;
    /**
     * Separates nodes that share a wrapper name. It feeds the short label, the URL, equality and
     * the hash, and 0 leaves the short label without a suffix.
     */
    private int index = 0;
    /**
     * Built on the first getURL call and then reused. It stays null if building the URL fails, so
     * each later call tries again.
     */
    private URL _url;
    
    /** cleansing editor for this node. */
    private ADTEditor m_editor;
    
    /** column cleansing data model. */
    private CleansingDataGridModel m_colCleansingDataModel;
    
    /** the table node where this node resides. */
    private TableNode m_tableNode;
    
    private TableProperties m_properties;
    
    public ADTEditorNode(AnyDataWrapper datawrapper, TableNode tableNode) {
        this.m_datawrapper = datawrapper;
        m_tableNode = tableNode;
        // Read once here, so getTableProperties returns this reference rather than asking the
        // table node again.
        m_properties = m_tableNode.getMigrationProperties();
        // Flags the node as saveable in its element attributes.
        getAttributes().set(ElementAttributes.SAVEABLE);
    }
    
    public ADTEditor getCleansingEditor() {
        return m_editor;
    }
    
    public TableNode getTableNode() {
        return m_tableNode;
    }
    
    public TableProperties getTableProperties() {
        return m_properties;
    }
    
    public void setCleansingEditor(ADTEditor cleansingEditor) {
        this.m_editor = cleansingEditor;
    }

    public CleansingDataGridModel getColCleansingDataModel() {
        return m_colCleansingDataModel;
    }

    public void setColCleansingDataModel(CleansingDataGridModel colCleansingDataModel) {
        this.m_colCleansingDataModel = colCleansingDataModel;
    }

    @Override
    public AnyDataWrapper getData() {
        return m_datawrapper;
    }
    
    /**
     * Saves the editor's data and updates the dirty state.
     */
    protected void saveImpl() {
        // Skips the save entirely until setCleansingEditor has attached an editor.
        if (m_editor != null) {
            m_editor.save();
            // The dirty flag is taken from the grid model after the editor saves, so the node
            // stays dirty while the model still reports changes.
            markDirty(m_editor.getDataGrid().getModel().isDirty());
        }
    }
    
    public Column getColumn() {
        return getData().getColumn();
    }
    
    public int getNodeIndex() {
        return index;
    }
    
    public void setNodeIndex(int index) {
        this.index = index;
    }
    
    public String getLongLabel() {
        return m_datawrapper.getName();
    }
    
    public String getShortLabel() {
        String result = m_datawrapper.getName();
        // With index 2 a wrapper named ADDR shows as ADDR:2, while with index 0 it shows as ADDR.
        if (getNodeIndex() != 0) {
            result += ":" + getNodeIndex();
        }
        return result;
    }
    
    public String getToolTipText() {
        return m_datawrapper.getName();
    }
    
    @Override
    public URL getURL() {
        if (_url == null) {
            // The name and index are read only on the first successful build, so changing the
            // index later does not change the cached URL.
            String urlStr = "jdev.duma" + CLEANSING_URL_ADD + m_datawrapper.getName() + ":"
                    + getNodeIndex();
            try {
                _url = new URL(urlStr);
            } catch (MalformedURLException e) {
                // On failure the exception is logged and null is returned, leaving _url unset.
                LogUtil.logException(LogUtil.getInstance().getLogger(this.getClass().getName()), e);
            }
        }
        Collection<Extension> extensions = ExtensionRegistry.getExtensionRegistry().getExtensions();
        for (Extension extension : extensions) {
            String str = "";
            Collection<ExtensionDependency> dependencies = extension.getDependencies();
            for (ExtensionDependency extensionDependency : dependencies) {
                str+=extensionDependency.toString()+" ";
            }
        }
        return _url;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Calling getURL here builds and caches the URL if it is not yet built.
        result = prime * result + ((getURL() == null) ? 0 : getURL().hashCode());
        result = prime * result + index;
        result = prime * result + ((m_datawrapper == null) ? 0 : m_datawrapper.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ADTEditorNode other = (ADTEditorNode)obj;
        // Compares the cached field directly, so it reflects only whether getURL has already been
        // called on each node.
        if (_url == null) {
            if (other._url != null) {
                return false;
            }
        } else if (!_url.equals(other._url)) {
            return false;
        }
        if (index != other.index) {
            return false;
        }
        if (m_datawrapper == null) {
            if (other.m_datawrapper != null) {
                return false;
            }
        } else if (!m_datawrapper.equals(other.m_datawrapper)) {
            return false;
        }
        return true;
    }
}
