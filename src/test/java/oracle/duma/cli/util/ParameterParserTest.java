package oracle.duma.cli.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.cli.common.Parameters;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Command-line arguments parsed and checked the way Launcher does it: parse, then validate.
 */
public class ParameterParserTest
{
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private final ParameterParser m_parser = new ParameterParser();

  @Before
  public void clean()
  {
    m_parser.clean();
  }

  private void run(String... args) throws CommandLineException
  {
    m_parser.clean();
    assertTrue(m_parser.parse(args));
    ParameterParser.getParameters().validate();
  }

  private void assertFails(String code, String... args)
  {
    try
    {
      run(args);
      fail("expected " + code);
    }
    catch (CommandLineException e)
    {
      assertEquals(code, e.getErrCode());
    }
  }

  private String parFile(String name, String text) throws Exception
  {
    File file = m_folder.newFile(name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    return "PARFILE=" + file.getAbsolutePath();
  }

  @Test
  public void argumentsAndParameterFileBecomeParameters() throws Exception
  {
    run("connect_to=scott@//localhost:1521/orcl",
        parFile("scan.par", "# scan of two schemas\nSCHEMAS=hr,sh\n\nOPERATION=scan\n"));

    Parameters params = ParameterParser.getParameters();
    assertEquals("scott@//localhost:1521/orcl", params.getParameter(Parameters.CONNECT_TO).getValue());
    assertEquals("hr,sh", params.getParameter(Parameters.SCHEMAS).getValue());
    assertEquals(3, params.getParameter(Parameters.SCHEMAS).getInputOrder());
    assertEquals(4, params.getParameters().size());

    m_parser.clean();
    assertFalse(m_parser.parse(new String[] {"-h"}));
  }

  @Test
  public void badParameterFilesAndNamesAreRejected() throws Exception
  {
    try
    {
      run("FOO=1");
      fail();
    }
    catch (CommandLineException e)
    {
      assertEquals("DMU-60003", e.getErrCode());
      assertEquals("Unknown parameter name 'FOO'.", e.getMessage());
    }
    assertFails("DMU-60003", "FOO");
    assertFails("DMU-60006", "SCHEMAS=a", parFile("dup.par", "SCHEMAS=b\n"));
    assertFails("DMU-60004", "PARFILE=" + new File(m_folder.getRoot(), "none.par").getAbsolutePath());
    assertFails("DMU-60005", parFile("bin.par", "SCHEMAS=\u0000\u0001\u0002\n"));
  }

  @Test
  public void valuesOutsideOptionsOrRangeAreRejected()
  {
    assertFails("DMU-60000", "CONNECT_TO=a@//h:1/s", "OPERATION=DROP_ALL");
    assertFails("DMU-60000", "CONNECT_TO=a@//h:1/s", "PROCESSES=10000");
    assertFails("DMU-60000", "CONNECT_TO=a@//h:1/s", "PROCESSES=many");
    assertFails("DMU-60000", "BUFFER");
  }

  @Test
  public void conflictingOrMissingParametersAreRejected()
  {
    assertFails("DMU-60002", "CONNECT_TO=a@//h:1/s", "SCHEMAS=hr", "TABLES=sh.sales");
    assertFails("DMU-60001", "SCHEMAS=hr");
    assertFails("DMU-60008", "CONNECT_TO=a@//h:1/s", "CONNECTION=mydb");
    assertFails("DMU-60001", "CONNECT_TO=a@//h:1/s", "OPERATION=INSTALL_MIGRATION_REPO");
    assertFails("DMU-60015", "CONNECT_TO=a@//h:1/s", "OPERATION=SCAN_REPORT", "SCAN_REPORT_TYPE=none");
  }
}
