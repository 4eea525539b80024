/*
 * Checks how DiagnosticTraceConfig.refreshInstanceByConnection reads the global settings file:
 * with no file it writes one and gives default values, and with a file written here it reads trace
 * levels and other settings from it. The file is deleted after each test, so neither test sees the
 * other's file.
 */
package oracle.duma.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.duma.StandinDb;

import org.junit.After;
import org.junit.Test;

/**
 * The diagnostic settings in config/global-config.xml beside the launcher's configuration: the
 * default file written when there is none, and the trace settings read back from the file.
 */
public class DiagnosticTraceConfigTest {

  private static final File CONFIG = new File(StandinDb.DIR, "config/global-config.xml");

  /** A connection name no connections file holds, so only the global settings apply */
  private static final String CONNECTION = "DiagnosticTraceConfigTest";

  @After
  public void dropConfig() {
    CONFIG.delete();
  }

  @Test
  public void missingFileIsWrittenWithDefaultsAndReadBack() {
    // Deleted before the call as well, so the call takes the no-file path even if a file was left
    // behind.
    CONFIG.delete();
    DiagnosticTraceConfig config = DiagnosticTraceConfig.refreshInstanceByConnection(CONNECTION);

    assertTrue(CONFIG.isFile());
    assertEquals("DMU Update Center", config.getUpdateCenterName());
    assertEquals("http://update-center.example/catalog.xml", config.getUpdateCenterURL());
    // Defaults: tracing is off and a SQL generation error stops the run.
    assertFalse(config.isEnabled());
    assertTrue(config.isStopAtSQLGenerError());
  }

  @Test
  public void traceLevelOfATableOverridesThatOfItsSchema() throws Exception {
    // The config directory may not exist yet.
    CONFIG.getParentFile().mkdirs();
    Files.write(CONFIG.toPath(), ("<?xml version = '1.0' encoding = 'UTF-8'?>\n<global-config>\n"
        + "  <stop-at-sql-generation value=\"false\"/>\n"
        + "  <parallel-execution-threshold value=\"1000\"/>\n"
        + "  <diagnostic-trace enabled=\"true\">\n"
        + "    <trace schema=\"SCOTT\" level=\"2\"/>\n"
        + "    <trace schema=\"SCOTT\" table=\"EMP\" level=\"5\"/>\n"
        + "  </diagnostic-trace>\n</global-config>\n").getBytes(StandardCharsets.UTF_8));
    DiagnosticTraceConfig config = DiagnosticTraceConfig.refreshInstanceByConnection(CONNECTION);

    // EMP has its own entry at level 5, which beats SCOTT's level 2; DEPT has no entry of its own
    // and falls back to 2; HR has no entry at all and gets 0.
    assertEquals(5, config.getTraceLevel("SCOTT", "EMP"));
    assertEquals(2, config.getTraceLevel("SCOTT", "DEPT"));
    assertEquals(0, config.getTraceLevel("HR", "EMP"));
    // The other elements of the same file are read too: stop-at-sql-generation as false and the
    // threshold as the long 1000.
    assertFalse(config.isStopAtSQLGenerError());
    assertEquals(1000L, config.getParallelExecutionThreshold());
  }
}
