package oracle.duma.gui.conversion.model.step;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.duma.StandinDb;
import oracle.duma.data.init.SQLScriptExecutor;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.panel.SQLDetailModel.PostSQLType;

import org.junit.Test;

/**
 * The pre-conversion step, then the post-conversion step of the conversion, whose statements are
 * kept in the repository and run grouped by their kind, system settings first. Every statement run
 * is recorded in the repository as finished.
 */
public class PostConversionModelTest {

  /**
   * This service is used by the first test only; the failing test uses its own service, so
   * dropping EMP there leaves this database intact.
   */
  private static final String SERVICE = "postconv";

  @Test
  public void stepsRunTheirStatementsGroupedByKind() throws Exception {
    List<SQLDetailModel> preSqls = new ArrayList<SQLDetailModel>();
    // The helper fills preSqls, so the final count can add the pre-conversion statements to the
    // post ones.
    DBConvertor convertor = convertorAfterPreStep(SERVICE, preSqls);
    ConnectionInfo ci = StandinDb.system(SERVICE);

    PostConversionModel post = new PostConversionModel(convertor);
    // initSQLs(false) only builds the statements, which is why the status still reads NOT_START.
    post.initSQLs(false);
    assertEquals(RunStatus.NOT_START, post.getStatus());
    List<PostSQLType> types = new ArrayList<PostSQLType>();
    List<String> sqls = new ArrayList<String>();
    for (SQLDetailModel sql : post.getAllSQLs()) {
      types.add(sql.getPostSQLTyp());
      sqls.add(sql.getSql());
    }
    // The system setting comes before the rebuild of EMP, which is the order that run follows.
    assertEquals(Arrays.asList(PostSQLType.RESTORE_SYSTEM, PostSQLType.OTHERS_REBUILD), types);
    assertEquals(Arrays.asList("ALTER SYSTEM FLUSH SHARED_POOL",
        "ALTER TABLE \"SCOTT\".\"EMP\" MODIFY(\"NAME\" VARCHAR2(10 CHAR))"), sqls);

    post.run();
    assertEquals(RunStatus.FINISHED, post.getStatus());
    // Every statement of both steps must have an end time and sqlcode 0: with N pre statements and
    // the two post ones, the count is N + 2. new BigDecimal(int) has scale 0, and
    // BigDecimal.equals also compares scale.
    assertEquals(new BigDecimal(preSqls.size() + sqls.size()), SQLUtil.getInstance().executeReturnOneValue(
        ci, "select count(*) from system.dum$sqltext where time_end is not null and sqlcode = 0", Types.DECIMAL));
  }

  /** A statement that fails leaves the step finished with error */
  @Test
  public void aFailedStatementFinishesTheStepWithError() throws Exception {
    PostConversionModel post =
        new PostConversionModel(convertorAfterPreStep("postconv_fail", new ArrayList<SQLDetailModel>()));
    post.initSQLs(false);
    // The statements were built while EMP existed; dropping it now makes the ALTER TABLE of the
    // post step fail at run time.
    StandinDb.sql("postconv_fail", "DROP TABLE SCOTT.EMP");
    post.run();
    assertEquals(RunStatus.FINISHED_WITH_ERROR, post.getStatus());
  }

  /**
   * The repository of the service with EMP's NAME scheduled to be lengthened, and the
   * pre-conversion step run; its statements are added to preSqls
   */
  private static DBConvertor convertorAfterPreStep(String service, List<SQLDetailModel> preSqls) throws Exception {
    // The table must exist before the repository rows below look up its obj# and columns by name
    // in sys.obj$ and sys.col$.
    StandinDb.sql(service, "CREATE SCHEMA SCOTT", "CREATE TABLE SCOTT.EMP(ID NUMBER PRIMARY KEY, NAME VARCHAR2(10))");
    ConnectionInfo ci = StandinDb.system(service);
    new SQLScriptExecutor().installRepository(ci, "create_repository.sql", "USERS");
    StandinDb.sql(service, "insert into system.dum$database(version, sdbcs_id, ddbcs_id, udbcs_id, operation, "
        + "converting_processes) values (8.0, 178, 0, 873, 1, 1)",
        "insert into system.dum$tables(obj#, owner#, dictionary, convert_method) "
            + "select obj#, owner#, 0, 2 from sys.obj$ where name = 'EMP'",
        // NAME is scheduled to become VARCHAR2(10 CHAR)
        "insert into system.dum$columns(obj#, intcol#, dccs_id, convertible, too_large, over_limit, invalid, "
            + "scheduled_no_conversion, scheduled_lose_data, scheduled_type#, scheduled_char_length, "
            + "scheduled_property) "
            + "select c.obj#, c.intcol#, 0, 1, 0, 0, 0, 0, 0, 1, 10, 8388608 from system.dum$tables t, sys.col$ c "
            + "where c.obj# = t.obj# and c.name = 'NAME'");
    // as connecting and the navigator leave the project
    Project project = new Project(ci);
    project.setRepositoryStatus(RepositoryStatus.INSTALLED);
    project.refreshFlags();
    project.setConnected(true);
    DUMAContext.getContext().setCurrentProject(project);
    DUMAContext.getContext().setCurrentDBProperties(new DatabaseProperties(project));
    PropertiesCache.getPropertiesCache(project).createCacheInThread();

    // The pre and post steps share this one convertor.
    DBConvertor convertor = DBConvertor.getConvertor(project);
    // var keeps the anonymous type, so runStep, which is declared only here, can be called. Being
    // in the same package, the subclass can set the default cache page as the running one before
    // run.
    var pre = new PreConversionModel(convertor) {
      void runStep() {
        setRunningCachePage(getDefaultCachePage());
        run();
      }
    };
    pre.initSQLs(false);
    pre.runStep();
    // The post-conversion step is built on a finished pre-conversion step.
    assertEquals(RunStatus.FINISHED, pre.getStatus());

    // The list is read after run, so it holds the statements the step built and ran.
    preSqls.addAll(pre.getAllSQLs());
    return convertor;
  }
}
