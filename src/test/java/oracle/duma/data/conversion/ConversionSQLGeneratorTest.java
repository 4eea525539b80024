package oracle.duma.data.conversion;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.duma.StandinDb;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.ConversionMethod;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.conversion.plan.TableConversionPlan;
import oracle.duma.gui.panel.SQLDetailModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The statements that convert a table, as the conversion step has them generated: in place, one
 * UPDATE of the columns with data to convert, from their own character set to the target one; by
 * copy, a converted copy of the table that takes the place of the table.
 */
public class ConversionSQLGeneratorTest {

  private static final String SERVICE = "convsql";
  private static Project s_project;
  private static BigDecimal s_emp;

  @BeforeClass
  public static void setUp() throws Exception {
    ConnectionInfo ci = StandinDb.repositoryWithEmp(SERVICE, "ID NUMBER PRIMARY KEY, NAME VARCHAR2(10), NOTE VARCHAR2(20), CODE VARCHAR2(5)");
    StandinDb.sql(SERVICE,
        // NAME holds WE8ISO8859P1 (31) data, NOTE data of the database character set; CODE has
        // nothing to convert
        "insert into system.dum$columns(obj#, intcol#, dccs_id, convertible, scheduled_no_conversion, "
            + "scheduled_lose_data) select c.obj#, c.intcol#, decode(c.name, 'NAME', 31, 0), "
            + "decode(c.name, 'CODE', 0, 1), 0, 0 from system.dum$tables t, sys.col$ c "
            + "where c.obj# = t.obj# and c.name in ('NAME', 'NOTE', 'CODE') order by c.intcol#");
    s_emp = (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(ci, "select obj# from system.dum$tables",
        Types.DECIMAL);
    s_project = new Project(ci);
    s_project.setRepositoryStatus(RepositoryStatus.INSTALLED);
    s_project.refreshFlags();
  }

  @Test
  public void updateConvertsOnlyColumnsWithConvertibleData() throws Exception {
    String update = "update \"SCOTT\".\"EMP\" A  set "
        + "A.\"NAME\" = SYS_OP_CSCONV(A.\"NAME\", 'AL32UTF8', 'WE8ISO8859P1'), "
        + "A.\"NOTE\" = SYS_OP_CSCONV(A.\"NOTE\", 'AL32UTF8')";

    List<String> all = generate(ConversionMethod.UPDATE_ALL_ROWS);
    assertEquals(1, all.size());
    assertEquals(update, all.get(0));

    // only the rows the scan recorded
    assertEquals(update + " WHERE A.ROWID IN (SELECT ROW_ID FROM SYSTEM.DUM$EXCEPTIONS WHERE OBJ# = " + s_emp + ")",
        generate(ConversionMethod.UPDATE_ONLY_CONVERTIBLE).get(0));
  }

  @Test
  public void copyConvertsEveryColumnIntoATableThatReplacesIt() throws Exception {
    String copy = "\"SCOTT\".\"DUM$EMP$" + s_emp + "\"";
    List<String> sqls = generate(ConversionMethod.COPY_TABLE);
    // the copy is made with the head the server gives for the table, under a name of its own
    assertEquals("CREATE TABLE " + copy + " (\"ID\", \"NAME\", \"NOTE\", \"CODE\") TABLESPACE \"USERS\" as select "
        + "A.\"ID\",  sys_op_csconv(CAST(A.\"NAME\" as VARCHAR2(10 BYTE)), 'AL32UTF8', 'WE8ISO8859P1'),  "
        + "sys_op_csconv(CAST(A.\"NOTE\" as VARCHAR2(20 BYTE)), 'AL32UTF8', 'WE8MSWIN1252'), "
        + "CAST(A.\"CODE\" as VARCHAR2(5 BYTE)) from \"SCOTT\".\"EMP\" A ", sqls.get(0));
    // the repository follows the table to its copy, which then takes the table's place
    assertEquals(4, sqls.size());
    assertEquals(Arrays.asList("DROP TABLE \"SCOTT\".\"EMP\" PURGE", "ALTER TABLE " + copy + " RENAME TO \"EMP\""),
        sqls.subList(2, 4));
  }

  /** Generates the table's conversion statements as the conversion step does */
  private static List<String> generate(ConversionMethod method) throws Exception {
    TableConversionPlan plan = new TableConversionPlan(
        PropertiesCache.getPropertiesCache(s_project).getTablePropertiesSafely(s_emp));
    plan.setConversionMethod(method);
    new DBConversion(s_project).resetConversionSQL(s_project, plan, true, 1);
    List<String> sqls = new ArrayList<String>();
    for (SQLDetailModel sql : plan.getSQLDetailList()) {
      sqls.add(sql.getSql());
    }
    return sqls;
  }
}
