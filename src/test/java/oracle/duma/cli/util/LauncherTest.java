/*
 * Each case starts Launcher in its own JVM through CommandLine.run and checks only its exit code
 * and printed text.
 */
package oracle.duma.cli.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.duma.StandinDb;
import oracle.duma.cli.CommandLine;

import org.junit.Test;

/**
 * The start of the command line: help, and the parameter errors that end it before any work,
 * with their exit codes.
 */
public class LauncherTest {

  @Test
  public void helpListsTheParameters() throws Exception {
    // Runs once with no arguments and once with -h; both must print the same help and exit with 0.
    for (String[] args : new String[][] { {}, { "-h" } }) {
      CommandLine run = CommandLine.run(args);
      assertEquals(run.out, 0, run.code);
      assertTrue(run.out, run.out.contains("Command-line Scanner: Version 8.0"));
      assertTrue(run.out, run.out.contains("Usage:"));
      assertTrue(run.out, run.out.contains("PROBLEM_DATA_LENGTH \tPreview data length"));
    }
  }

  @Test
  public void parameterErrorsEndTheRun() throws Exception {
    CommandLine run = CommandLine.run("CONNECT_TO=system@//localhost:1521/cli_launcher", "OPERATION=DROP");
    assertEquals(run.out, 1, run.code);
    assertTrue(run.out, run.out.contains("DMU-60000: Failed to parse parameter 'OPERATION'."));

    // a parameter file named relative to the starting directory
    Files.write(new File(StandinDb.DIR, "scopes.par").toPath(),
        "# two scopes\nCONNECT_TO=system@//localhost:1521/cli_launcher\nSCHEMAS=hr\nTABLES=hr.jobs\n"
            .getBytes(StandardCharsets.US_ASCII));
    // The file's relative name is resolved against the starting directory, StandinDb.DIR. The file
    // sets both SCHEMAS and TABLES, so validation names both scopes and the run exits with 1.
    run = CommandLine.run("PARFILE=scopes.par");
    assertEquals(run.out, 1, run.code);
    assertTrue(run.out, run.out.contains("DMU-60002: Multiple operation scopes requested: SCHEMAS, TABLES."));

    // A CONNECT_TO value with no @ fails to parse and ends with exit code 4, unlike the OPERATION
    // error above, which ends with 1.
    run = CommandLine.run("CONNECT_TO=system/localhost");
    assertEquals(run.out, 4, run.code);
    assertTrue(run.out, run.out.contains("DMU-60000: Failed to parse parameter 'CONNECT_TO'."));
  }
}
