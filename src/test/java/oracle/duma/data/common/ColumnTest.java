package oracle.duma.data.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import oracle.duma.StandinDb;
import oracle.duma.data.init.Repository;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;

import org.junit.Test;

/**
 * The facts of a column the problem data report computes its limits from: the length semantics
 * and declared length from the dictionary, and the largest length after conversion the scan
 * recorded.
 */
public class ColumnTest {

  private static final String SERVICE = "column_test";

  @Test
  public void lengthsOfAColumn() throws Exception {
    ConnectionInfo ci = StandinDb.system(SERVICE);
    StandinDb.sql(SERVICE, "CREATE SCHEMA APP", "CREATE TABLE APP.T(V VARCHAR2(20), L CLOB)");
    Database.getInstance(ci).getRepository().installRepository("USERS", Repository.CHARSET_AL32UTF8,
        Repository.MODE_CODE_MIGRATION);
    // the sizes are calculated in the background
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("TABS")) {
        thread.join();
      }
    }
    Column[] columns = null;
    for (TableProperties table : PropertiesCache.getPropertiesCache(
        ProjectTree.getProjectTree().addProjectNode(ci).getProject()).getAllTableProperties()) {
      if (table.getName().equals("T")) {
        columns = table.getDBObject().getColumns();
      }
    }
    // as the scan records it: V takes up to 25 bytes after conversion
    SQLUtil.getInstance().execute(ci, "update system.dum$columns set max_length = ? where obj# = ? and intcol# = ?",
        Arrays.asList(25, columns[0].getTable().getObjID(), columns[0].getObjID()));
    SQLUtil.getInstance().commit(ci);

    assertEquals("V", columns[0].getName());
    assertTrue(columns[0].isByteSemantic());
    assertFalse(columns[0].isCharSemantic());
    assertEquals(20, columns[0].getLength());
    assertEquals(new BigDecimal(25), columns[0].getMaxLengthAfterConv());
    assertTrue(columns[1].isCLOBType());
    assertFalse(columns[1].isByteSemantic());
  }
}
