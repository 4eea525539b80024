package oracle.duma.cli.util;

import java.io.File;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.util.DMULogFormatter;
import oracle.duma.util.DMULogger;
import oracle.duma.util.DUMAClientConstant;
import oracle.javatools.data.HashStructure;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DUMA Command Line Global Util Class
 *
 */
public class CmdUtil
{
  /**
   * Global util object
   */
  private static CmdUtil   s_cmdUtil          = new CmdUtil();

  /**
   * A flag to indicate whether DMU run as cmd mode
   */
  private static boolean   s_isCmd            = false;

  /**
   * DUMA user dir, it's different for Windows and other systems
   */
  public static final String       USER_DIR             =
                                                            isWindows() ? System.getenv("APPDATA") + "/DMU" : System.getProperty("user.home") + "/.dmu";
  /**
   * Null when ide.startingcwd is unset. Otherwise it ends with "/", so ParameterParser can append
   * a relative path directly.
   */
  public static final String       STARTING_CWD         = CmdUtil.standardizeDir(System
                                                            .getProperty("ide.startingcwd"));
  /**
   * Process exit codes. Launcher exits with EXIT_CODE_OPERATION_FAIL (1) on a CommandLineException
   * and also when the JDK is too old.
   */
  public static final int          EXIT_CODE_OPERATION_SUCCESS     = 0;
  public static final int          EXIT_CODE_OPERATION_FAIL        = 1;
  public static final int          EXIT_CODE_SCAN_SUCCESS_PROBLEM  = 2;
  public static final int          EXIT_CODE_CONNECTION_CONFLICT   = 3;
  public static final int          EXIT_CODE_CONNECT_FAIL          = 4;

  private CmdUtil()
  {
  }

  public static CmdUtil getInstance()
  {
    return s_cmdUtil;
  }

  public static boolean isCmd()
  {
    return s_isCmd;
  }

  public static void setCmd(boolean isCmd_)
  {
    CmdUtil.s_isCmd = isCmd_;
  }

  public static HashStructure getLogPreferences()
  {
    HashStructure hash = HashStructure.newInstance();
    Document doc = getLogPreferencesDoc();

    // A missing or unparsable preferences file yields an empty structure, never null.
    if (doc == null) return hash; // empty hash

    // getElementsByTagName matches "hash" elements at any depth, in document order. Only those
    // named for DMULogPreferences are read.
    NodeList nodes = doc.getElementsByTagName("hash");
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Element nElement = (Element) nodes.item(i);

      if (!nElement.hasAttribute("n")
          || !nElement.getAttribute("n").equals(
              "oracle.duma.gui.common.preferences.DMULogPreferences"))
        continue;

      NodeList childNodes = nElement.getChildNodes();
      for (int j = 0; j < childNodes.getLength(); j++)
      {
        // Text and comment nodes between entries are skipped. Only direct children are read, not
        // nested ones.
        if (childNodes.item(j).getNodeType() != Node.ELEMENT_NODE)
          continue;

        Element child = (Element) childNodes.item(j);
        if (child.hasAttribute("n") && child.hasAttribute("v"))
        {
          hash.putString(child.getAttribute("n"), child.getAttribute("v"));
        }
      }
    }

    return hash;
  }

  private static Document getLogPreferencesDoc()
  {
    // Any failure, including a missing file, leaves this null, and getLogPreferences treats that
    // as no preferences.
    Document doc = null;
    // The version name is joined to "system" with no separator.
    String path = USER_DIR + "/system" + DUMAClientConstant.getDMUVersionName() + "/o.duma/product-preferences.xml";
    try
    {
      File file = new File(path);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Restrict access to external DTDs and entities while parsing
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

      DocumentBuilder db = dbf.newDocumentBuilder();
      doc = db.parse(file);
    }
    catch (Exception e)
    {
    }

    return doc;
  }

  public static void printMsg(String msg, String... param)
  {
    // The params are used as format arguments, so a literal "%" in msg must be written "%%".
    printMsg(String.format(msg, (Object[]) param));
  }

  public static void printMsg(String msg)
  {
    // Defaults: no blank lines, a trailing newline, and the message is also logged.
    printMsg(msg, false, false, true, true);
  }

  /**
   * @param msg
   * @param isAheadMsg whether print an empty line in front
   * @param isRelatedMsg whether print an empty line following
   * @param isNewLine whether end the message with a new line
   * @param write2Log whether write message to the log
   */
  public static void printMsg(String msg, boolean isAheadMsg, boolean isRelatedMsg,
      boolean isNewLine, boolean write2Log)
  {
    if (isAheadMsg)
    {
      System.out.println();
    }

    if (isNewLine)
    {
      System.out.println(msg);
    }
    else
    {
      System.out.print(msg);
    }

    // Logged under the fixed code DMU-04999 at INFO, whatever the message. This happens before the
    // trailing blank line is printed.
    if (write2Log)
    {
      DMULogger.getLogger(CmdUtil.class.getName()).logMessage(Level.INFO,
          "DMU-04999", msg);
    }

    if (isRelatedMsg)
    {
      System.out.println();
    }
  }

  /**
   * Print an exception for command line mode
   * @param e
   */
  public static void printException(Exception e)
  {
    if(e == null)
    {
      return;
    }
    
    if (e instanceof CommandLineException)
    {
      printMsg(String.format("%s: %s",
          ((CommandLineException) e).getErrCode(), e.getMessage()));
    }
    else
    {
      // Other exception types print only their message, with no error code.
      printMsg(e.getMessage());
    }
  }

  /**
   * Print an error message with information
   * @param errCode
   */
  public static void printError(String errCode, String... param)
  {
    String msg = DMULogFormatter.getLogMessage(errCode);
    // The catalog text is a format string that param fills. The code is then prefixed, giving
    // "DMU-60003: ...".
    printMsg(String.format("%s: %s", errCode, String.format(msg, (Object[]) param)));
  }

  /**
   * Check whether current system is Windows
   *
   * @return true if the OS name starts with "WINDOWS"
   */
  public static boolean isWindows()
  {
    return System.getProperty("os.name").toUpperCase().startsWith("WINDOWS");
  }

  /**
   * Standardize a directory.
   *
   * Replace the directory separator with normal separator \ > /, and homogenise
   * the output to end with it.
   *
   * @param dir_ Input directory
   * @return Standard directory.
   */
  public static String standardizeDir(String dir_)
  {
    // Null passes through and "" becomes "/". For example, "C:\work" becomes "C:/work/".
    if (dir_ == null) return dir_;

    String dir = dir_.replace("\\", "/");
    if (!dir.endsWith("/")) dir += "/";
    return dir;
  }

}
