package oracle.duma.gui.common.properties;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.common.Database;
import oracle.duma.data.common.DatabaseSQL;
import oracle.duma.data.common.Table;
import oracle.duma.data.common.User;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.util.DMULogger;
import oracle.duma.util.StringUtil;

/**
 * The properties of a project's schemas and tables, read at once from the repository: the schemas
 * that own tables of SYSTEM.DUM$TABLES (DatabaseSQL.GET_ALL_USERS) and every table with its
 * migration settings and scan state (DatabaseSQL.CACHE_ALL_TABLES_QUERY_*). Schemas with data
 * dictionary tables go under the data dictionary folder, the others under the application folder;
 * in a schema, tables holding materialized views go under its materialized view folder.
 */
public class PropertiesCache {

  /**
   * Heap in MB the program needs at least to hold the cache of a large database.
   */
  public static int memorySize = 512;

  private static final Map<Project, PropertiesCache> s_caches = new HashMap<Project, PropertiesCache>();

  private final DatabaseProperties m_root;
  private final Map<BigDecimal, TableProperties> m_tables =
      Collections.synchronizedMap(new LinkedHashMap<BigDecimal, TableProperties>());
  private final Map<String, SchemaProperties> m_schemas = new HashMap<String, SchemaProperties>();
  private DataDicProperties m_dataDictionary;
  private AppFolderProperties m_applications;
  private volatile boolean m_finished;
  private Thread m_loader;
  private DMULogger m_logger = DMULogger.getLogger(PropertiesCache.class.getName());

  private PropertiesCache(DatabaseProperties root) {
    m_root = root;
  }

  /**
   * Makes root the top of the cache of its project.
   */
  static synchronized void register(DatabaseProperties root) {
    s_caches.put(root.getProject(), new PropertiesCache(root));
  }

  /**
   * @return the cache of the project, created with the project's database properties if it has
   *         none yet
   */
  public static synchronized PropertiesCache getPropertiesCache(Project project) {
    if (!s_caches.containsKey(project)) {
      new DatabaseProperties(project);
    }
    return s_caches.get(project);
  }

  /**
   * Starts loading the cache in a thread of its own, unless it is loaded or loading.
   */
  public synchronized void createCacheInThread() {
    if (m_finished || m_loader != null) {
      return;
    }
    m_loader = new Thread(new Runnable() {
      public void run() {
        build();
      }
    }, "PropertiesCache");
    m_loader.setDaemon(true);
    m_loader.start();
  }

  public boolean isFinished() {
    return m_finished;
  }

  /**
   * Loads the cache unless it is loaded; waits while another thread loads it. A failing query
   * leaves the cache with what was read before it. Loaded again (reload), the folders and the
   * schemas still listed stay, those no longer listed are dropped, and the tables are read anew.
   */
  synchronized void build() {
    if (m_finished) {
      return;
    }
    try {
      if (m_root.m_children == null) {
        m_dataDictionary = new DataDicProperties(m_root);
        m_applications = new AppFolderProperties(m_root);
        m_root.m_children = new ArrayList<MigrationProperties>(Arrays.asList(m_dataDictionary, m_applications));
      }
      Database database = m_root.getDatabase();
      Map<String, SchemaProperties> gone = new HashMap<String, SchemaProperties>(m_schemas);
      for (Object row : SQLUtil.getInstance().executeReturnArrayList(m_root.getConnectionInfo(),
          DatabaseSQL.GET_ALL_USERS)) {
        Map<String, Object> values = toMap(row);
        String key = getSchemaKey(values.get("USER#"), values);
        if (gone.remove(key) == null && !m_schemas.containsKey(key)) {
          MigrationProperties folder = isDictionary(values) ? m_dataDictionary : m_applications;
          SchemaProperties schema = new SchemaProperties(folder, new User(database, values));
          folder.m_children.add(schema);
          m_schemas.put(key, schema);
        }
      }
      for (Map.Entry<String, SchemaProperties> schema : gone.entrySet()) {
        schema.getValue().getParent().m_children.remove(schema.getValue());
        m_schemas.remove(schema.getKey());
      }
      for (SchemaProperties schema : m_schemas.values()) {
        clearTables(schema);
      }
      addTables(SQLUtil.getInstance().executeReturnArrayList(m_root.getConnectionInfo(), getTablesQuery()), null);
    }
    catch (SQLException e) {
      m_logger.logException(Level.SEVERE, e);
    }
    finally {
      m_finished = true;
      m_loader = null;
    }
  }

  /**
   * Reads the tables of one schema again, as after the schema was refreshed in the repository.
   */
  synchronized void reloadSchema(SchemaProperties schema) {
    build();
    clearTables(schema);
    List<Object> binds = new ArrayList<Object>(1);
    binds.add(schema.getDBObject().getObjID());
    try {
      addTables(SQLUtil.getInstance().executeReturnArrayList(m_root.getConnectionInfo(),
          getTablesQuery() + " and o.owner# = ?", binds), schema);
    }
    catch (SQLException e) {
      m_logger.logException(Level.SEVERE, e);
    }
  }

  /**
   * Reads the schemas and tables again, as after the repository was refreshed; a cache not loaded
   * yet is read at its first use.
   */
  public synchronized void reload() {
    if (m_finished) {
      m_finished = false;
      build();
    }
  }

  /**
   * Forgets every schema and table, so the next use reads them again.
   */
  public synchronized void clear() {
    m_tables.clear();
    m_schemas.clear();
    m_root.m_children = null;
    m_finished = false;
  }

  public TableProperties getTableProperties(BigDecimal objId) {
    return m_tables.get(objId);
  }

  /**
   * Like getTableProperties, but loads the cache first if it is not loaded.
   */
  public TableProperties getTablePropertiesSafely(BigDecimal objId) {
    build();
    return m_tables.get(objId);
  }

  public List<TableProperties> getTableProperties(MigrationProperties.MigrationPropertiesFilter filter) {
    List<TableProperties> accepted = new ArrayList<TableProperties>();
    for (TableProperties table : getAllTableProperties()) {
      if (filter.accept(table)) {
        accepted.add(table);
      }
    }
    return accepted;
  }

  public ArrayList<TableProperties> getAllTableProperties() {
    build();
    synchronized (m_tables) {
      return new ArrayList<TableProperties>(m_tables.values());
    }
  }

  /**
   * Removes the tables of the schema from its folders and from the cache.
   */
  private void clearTables(SchemaProperties schema) {
    for (MigrationProperties folder : schema.m_children) {
      for (MigrationProperties table : folder.m_children) {
        m_tables.remove(((TableProperties) table).getDBObject().getObjID());
      }
      folder.m_children.clear();
    }
  }

  /**
   * @param onlyIn the schema the rows belong to, or null for rows of any schema
   */
  private void addTables(List<?> rows, SchemaProperties onlyIn) {
    for (Object row : rows) {
      Map<String, Object> values = toMap(row);
      SchemaProperties schema = m_schemas.get(getSchemaKey(values.get("OWNER#"), values));
      if (schema == null || (onlyIn != null && schema != onlyIn)) {
        continue;
      }
      Table table = new Table(m_root.getProject(), schema.getDBObject(), values);
      MigrationProperties folder = table.isMVContainerTable() ? schema.m_mviews : schema.m_tables;
      TableProperties properties = new TableProperties(folder, table, values);
      folder.m_children.add(properties);
      m_tables.put(table.getObjID(), properties);
    }
  }

  /**
   * A schema owning data dictionary and application tables has a SchemaProperties in each folder.
   */
  private static String getSchemaKey(Object userId, Map<String, Object> values) {
    return userId + (isDictionary(values) ? "D" : "A");
  }

  /**
   * The form with ACDRFLAGS for databases of version 12.2 and higher.
   */
  private String getTablesQuery() throws SQLException {
    return StringUtil.compare(m_root.getDatabase().getDBVersion(), "12.2", "\\.") >= 0
        ? DatabaseSQL.CACHE_ALL_TABLES_QUERY_UPPER_122 : DatabaseSQL.CACHE_ALL_TABLES_QUERY_LOWER_122;
  }

  private static boolean isDictionary(Map<String, Object> values) {
    Object dictionary = values.get("DICTIONARY");
    return dictionary != null && ((BigDecimal) dictionary).intValue() == 1;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> toMap(Object row) {
    return (Map<String, Object>) row;
  }
}
