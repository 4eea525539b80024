/*
 * Shows a bundled welcome HTML page inside an IDE editor and hands clicked links to the external
 * web browser. Constructing StartPage builds a panel holding an ICEBrowser loaded with that page.
 * open() wraps the page in a StartPageNode, builds an IDE context around it and asks the
 * EditorManager to open a StartPageEditor. The editor gets its GUI back through the node, so every
 * node made by one page shows that page's single panel. StartPageAddin registers the editor class
 * for StartPageNode.
 */
package oracle.duma.gui.doc.startpage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;

import oracle.duma.util.LogUtil;
import oracle.help.htmlBrowser.ICEBrowser;
import oracle.help.htmlBrowser.ProtocolEvent;
import oracle.help.htmlBrowser.ProtocolListener;
import oracle.help.htmlBrowser.URLEvent;
import oracle.help.htmlBrowser.URLListener;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.MenuSpec;
import oracle.ide.webbrowser.BrowserRunner;

public class StartPage {

  private JPanel panel = new JPanel();

  /**
   * Resolved relative to this class's package; getResource returns null when the file is not
   * found.
   */
  URL url = StartPage.class.getResource("duma_welcome.html");
  ICEBrowser browser = new ICEBrowser();
      
  public StartPage() {
    _init();
  }

  public JPanel getGui() {
    return panel;
  }

  public void open() {
    // A new node is made on each call, but each one wraps this page and therefore the same panel.
    StartPageNode node = new StartPageNode(this);
    EditorManager editorManager = EditorManager.getEditorManager();
    Context context = Context.newIdeContext(node);
    OpenEditorOptions options =
      new OpenEditorOptions(context, StartPageEditor.class);
    options.setFlags(1);
    options.setFlags(5);
    editorManager.openEditor(options);
  }
  
  private void _init() {
    panel.setLayout(new BorderLayout());

    // The page is loaded once, at construction time.
    browser.setURL(url);

    browser.addURLListener(new URLListener() {
      public void urlChanged(URLEvent urlEvent) {
      }
      public void anchorChanged(URLEvent urlEvent) {
      }
    });

    browser.addProtocolListener(new ProtocolListener() {
      public void protocolReceived(ProtocolEvent protocolEvent) {
        try {
          // Open the http part of the clicked link in the external browser
          String strURL = protocolEvent.getLinkID();
          String strHttpURL = strURL.substring(strURL.indexOf("http"));
          URL url = new URL(strHttpURL);
          BrowserRunner.getBrowserRunner().runBrowserOnURL(url, null, null);
        } catch (Exception e) {
          // Here this is the anonymous listener, so the logger is named after that inner class.
          LogUtil.logException(LogUtil.getInstance().getLogger(this.getClass().getName()), e);
        }
      }
    });

    // CENTER lets the browser fill the whole panel.
    panel.add(browser, BorderLayout.CENTER);
  }

  private static class StartPageAddin extends EditorAddin {

    public StartPageAddin() {
      super();
    }

    public Class getEditorClass() {
      return StartPageEditor.class;
    }

    public MenuSpec getMenuSpecification() {
      return new MenuSpec("", null);
    }

    public void initialize() {
      super.initialize();
      Class[] classes = new Class[] { StartPageNode.class };
      // Ties StartPageNode to this addin, whose getEditorClass names StartPageEditor.
      EditorManager.getEditorManager().register(this, classes);
    }
  }

  public static class StartPageEditor extends Editor {

    public StartPageEditor() {
      super();
    }

    public void open() {
      try {
        Node node = getContext().getNode();
        node.open();
        // Reached only when node.open() returns without an IOException.
        node.getAttributes().set(ElementAttributes.CLOSEABLE);
      }
      catch (IOException e) {
      }
    }

    public Component getGUI() {
      // The cast holds only when the context's node is a StartPageNode, as in StartPage.open().
      return ((StartPageNode)getContext().getNode()).getGui();
    }

    public void update(Object observable, UpdateMessage message) {
    }

    public HelpInfo getHelpInfo() {
      return new HelpInfo("DUMAG312");
    }
    
    public Object getEditorAttribute(String string) {
      // Only the "scrollable" key is answered here, with false. Any other key goes to the
      // superclass.
      if (string.equals("scrollable")) {
        return Boolean.FALSE;
      }
      return super.getEditorAttribute(string);
    }


    public ContextMenu getContextMenu() {
      return null;
    }
  }


  private static class StartPageNode extends Node {
      StartPage page;
      public StartPageNode(StartPage page) {
      super();
      this.page = page;
    }

    public JPanel getGui() {
      return page.getGui();
    }


    public String getLongLabel() {
      // The long and short labels are the same fixed text.
      return getShortLabel();
    }

    public String getShortLabel() {
      return "Start Page";
    }


    public URL getURL() {
      // This URL uses a custom scheme. If no handler for that scheme is installed, the URL
      // constructor throws MalformedURLException and null is returned.
      String strURL = "jdev.duma://duma_startpage";
      try {
        return new URL(strURL);
      } catch (MalformedURLException e) {
        return null;
      }
    }
  }
}
