package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import oracle.duma.StandinDb;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ProjectNode;

import org.junit.Test;

/**
 * Migration > Convert Database... after a scan: the pre-conversion checks, then the conversion and
 * post-conversion statements, which for a table the scan plans to copy make its indexes and
 * constraints again (the stand-in's DBMS_METADATA gives the constraints' DDL).
 */
public class ConvertDatabaseTest {

  @Test
  public void convertRunsEveryStepAndRecordsItsStatements() throws Exception {
    StandinDb.sql("conv", "CREATE SCHEMA SCOTT",
        "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), NOTE VARCHAR2(20))",
        "CREATE INDEX SCOTT.EMP_ENAME ON SCOTT.EMP(ENAME)",
        "INSERT INTO SCOTT.EMP VALUES (7369, 'SMITH', 'plain')",
        "INSERT INTO SCOTT.EMP VALUES (7499, 'M\u00dcLLER', 'caf\u00e9')");
    Desktop.start();
    ProjectNode node = Desktop.connect("conv");
    Desktop.installRepository(node);
    Desktop.scanDatabase();

    Desktop.enabledItems("MIGRATION_ID");
    Desktop.run("dmu.convertDatabase");
    Desktop.answer("Convert the database", "Yes");
    String outcome = Desktop.answer("The conversion has ended", "OK");
    assertTrue(outcome, outcome.contains("Pre-Conversion: FINISHED\nPost-Conversion: FINISHED"));
    String run = "select count(*) from system.dum$sqltext where step# >= 500 and sqltext like ? and sqlcode = 0";
    assertEquals(BigDecimal.ONE, SQLUtil.getInstance().executeReturnOneValue(StandinDb.system("conv"), run,
        Arrays.asList("ALTER TABLE \"SCOTT\".\"EMP\" ADD CONSTRAINT % PRIMARY KEY (\"EMPNO\")"), Types.DECIMAL));
  }
}
