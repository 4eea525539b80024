package oracle.duma.cli.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.cli.common.CommandLineTranslations;
import oracle.duma.cli.common.CommandLineWorker;
import oracle.duma.cli.common.Parameter;
import oracle.duma.cli.common.Parameters;
import oracle.duma.gui.common.Translations;
import oracle.duma.util.DUMAClientConstant;
import oracle.duma.util.StringUtil;

/**
 * The main class of command line (cmd).
 *
 */
public class Launcher
{
  private static ResourceBundle m_bundle    = ResourceBundle
                                                .getBundle(Translations.class.getName());
  private static ResourceBundle m_cmdBundle = ResourceBundle
                                                .getBundle(CommandLineTranslations.class.getName());

  /**
   * Launcher for the command line.
   *
   * @param args
   */
  public static void main(String[] args)
  {
    initialize();

    printWelcomeMsg();

    checkJDKVersion();

    ParameterParser parser = new ParameterParser();
    try
    {
      // parse returns false for an empty array or any -h/-help argument; arguments before the help
      // flag have already been recorded.
      if (parser.parse(args))
      {
        // validate checks the same static set that parse just filled.
        ParameterParser.getParameters().validate();

        CommandLineWorker.getInstance().run();
      }
      else
      {
        printHelpMsg();
      }
    }
    catch (CommandLineException e)
    {
      CmdUtil.printException(e);
      System.exit(CmdUtil.EXIT_CODE_OPERATION_FAIL);
    }
  }

  private static void initialize()
  {
    System.setProperty("oracle.xdkjava.security.resolveEntityDefault", "false");
    // Set before any printing, so later CmdUtil.isCmd calls report command mode.
    CmdUtil.setCmd(true);
  }

  /**
   * Print welcome message.
   */
  public static void printWelcomeMsg()
  {
    CmdUtil.printMsg(String.format(m_cmdBundle.getString("VERSION_INFO"),
        DUMAClientConstant.getDMUVersionName()), true, false, true, true);

    CmdUtil.printMsg(m_bundle.getString("DMU_COPYRIGHT").replace("\u00a9", "(c)"),
        true, true, true, true);
  }

  /**
   * Print command line usage
   */
  public static void printHelpMsg()
  {
    // USAGE
    CmdUtil.printMsg(m_cmdBundle.getString("USAGE"), false, true, true, true);

    // Parameters list
    String format = "  %-20s\t%s%n";
    // Prints one line for each known parameter, in the map's iteration order.
    for (Map.Entry<String, Parameter> entry : Parameters.getAll().entrySet())
    {
      CmdUtil.printMsg(String.format(format, entry.getKey(), entry.getValue()
          .getDescription()));
    }

    // For more information
    CmdUtil.printMsg(m_cmdBundle.getString("REFER_DOC"));
  }

  /**
   * Check the JDK version against the minimum version in dmu.boot
   *
   */
  public static void checkJDKVersion()
  {
    String version_current = System.getProperty("java.version");

    // If java.version is absent, the check is skipped entirely.
    if (version_current == null)
            return;

    String BASE_VERSION = "1.6.0";
    BufferedReader bReader = null;
    String version_base = null;

    try
    {
      bReader = new BufferedReader(new FileReader(new File(
          System.getProperty("user.dir").concat("/dmu.boot"))));

      for (String line = bReader.readLine(); line != null; line = bReader
          .readLine())
      {
        if (line.startsWith("ide.java.minversion="))
        {
          // The split limit of 2 keeps any further '=' in the value; for example,
          // "ide.java.minversion=1.8" gives "1.8".
          version_base = line.split("\\=", 2)[1];

          break;
        }
      }
    }
    catch (IOException e)
    {
    }
    finally
    {
      if (bReader != null) try
      {
        bReader.close();
      }
      catch (IOException e)
      {
      }
    }

    if (version_base == null)
    {
      // A missing file, a read error or no matching line all fall back to 1.6.0.
      version_base = BASE_VERSION;
    }

    // Suffixes are stripped first, so "1.8.0_202-ea" becomes "1.8.0"; the error path runs when
    // StringUtil.compare on dot-separated parts returns a positive value.
    if (StringUtil.compare(version_base,
        version_current.split("\\-")[0].split("\\_")[0], "\\.") > 0)
    {
      CmdUtil
          .printMsg(String.format(
                    m_cmdBundle.getString("JDK_VERSION_ERROR"),
                    version_current, version_base));

      System.exit(CmdUtil.EXIT_CODE_OPERATION_FAIL);
    }
  }
}
