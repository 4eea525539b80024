package oracle.duma.data.cleansing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import oracle.duma.StandinDb;
import oracle.duma.data.common.Column;
import oracle.duma.data.init.SQLScriptExecutor;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.PropertiesCache;

import org.junit.Test;

/**
 * The column modification ModifyColumn runs on a scanned table for a length in characters.
 */
public class ModifyColumnTest {

  private static final String SERVICE = "modifycolumn";

  @Test
  public void lengthInCharactersIsSetOnTheColumn() throws Exception {
    StandinDb.sql(SERVICE, "CREATE SCHEMA SCOTT", "CREATE TABLE SCOTT.EMP(ID NUMBER PRIMARY KEY, NAME VARCHAR2(10))");
    ConnectionInfo ci = StandinDb.system(SERVICE);
    new SQLScriptExecutor().installRepository(ci, "create_repository.sql", "USERS");
    StandinDb.sql(SERVICE, "insert into system.dum$tables(obj#, owner#, dictionary, convert_method) "
        + "select obj#, owner#, 0, 2 from sys.obj$ where name = 'EMP'",
        "insert into system.dum$columns(obj#, intcol#, dccs_id, convertible, scheduled_no_conversion, "
            + "scheduled_lose_data) select c.obj#, c.intcol#, 0, 1, 0, 0 from system.dum$tables t, sys.col$ c "
            + "where c.obj# = t.obj#");
    BigDecimal emp = (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(ci,
        "select obj# from system.dum$tables", Types.DECIMAL);
    Column name = null;
    for (Column column : PropertiesCache.getPropertiesCache(new Project(ci)).getTablePropertiesSafely(emp).getTable()
        .getColumns()) {
      name = column.getName().equals("NAME") ? column : name;
    }

    ModifyColumn modify = new ModifyColumn(ci, "SCOTT", "EMP", emp);
    assertTrue(modify.lengthen(name, "NAME", "VARCHAR2", 1, 30));
    assertEquals("alter table \"SCOTT\".\"EMP\" modify (\"NAME\" VARCHAR2(30 char))", modify.getSQL());
    assertEquals(new BigDecimal(30), SQLUtil.getInstance().executeReturnOneValue(ci,
        "select spare3 from sys.col$ where obj# = ? and name = 'NAME'", Arrays.asList(emp), Types.DECIMAL));
  }
}
