package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;

import oracle.duma.StandinDb;
import oracle.duma.data.init.Repository;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.components.ProgressMonitor;

import org.junit.Test;

/**
 * Validation > Cleanse Invalid Data... on an AL32UTF8 database whose column SHOP.C.NOTE is taken
 * to hold WE8MSWIN1252 data: the column is converted once, and a second run after a rescan
 * converts nothing.
 */
public class CleanseInvalidDataTest {

  @Test
  public void theAssumedCharacterSetIsResetOnceTheColumnIsConverted() throws Exception {
    System.setProperty("standin.db.charset", "AL32UTF8");
    StandinDb.sql("uni", "CREATE SCHEMA SHOP", "CREATE TABLE SHOP.C (CID NUMBER PRIMARY KEY, NOTE VARCHAR2(20))",
        "INSERT INTO SHOP.C VALUES (1, 'Gr\u00fc\u00df')");
    Desktop.start();
    ProjectNode node = Desktop.connect("uni");
    new ProjectAction().installRepositoryImpl(node.getDatabaseMigrationProperties(), "USERS",
        Repository.CHARSET_AL32UTF8, Repository.MODE_CODE_VALIDATION, false, new ProgressMonitor(null, "install"));
    StandinDb.sql("uni", "update system.dum$columns set dccs_id = 178 where intcol# = 2 "
        + "and obj# = (select obj# from sys.obj$ where name = 'C')");
    for (int run = 0; run < 2; run++) {
      Desktop.scanDatabase();
      Desktop.run("dmu.convertDatabase");
      Desktop.answer("Convert the database", "Yes");
      String outcome = Desktop.answer("The conversion has ended", "OK");
      assertTrue(outcome, outcome.contains("Conversion: FINISHED"));
    }
    // the UTF-8 bytes of Grüß read as WE8MSWIN1252, converted once
    assertEquals("Gr\u00c3\u00bc\u00c3\u0178", SQLUtil.getInstance().executeReturnOneValue(StandinDb.system("uni"),
        "select note from shop.c", Types.VARCHAR));
    assertEquals(BigDecimal.ZERO, SQLUtil.getInstance().executeReturnOneValue(StandinDb.system("uni"),
        "select count(*) from system.dum$columns where dccs_id > 0", Types.DECIMAL));
  }
}
