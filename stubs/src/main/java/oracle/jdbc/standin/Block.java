/*
 * Part of the stand-in for the database server (see OracleDriver): the statements H2 can't run at
 * all, run by the stand-in itself: calls of server packages ({call ...}, {? = call ...}),
 * anonymous PL/SQL blocks, ALTER SESSION, ALTER SYSTEM, ALTER INDEX, ALTER TABLE ... ENABLE or
 * DISABLE CONSTRAINT and DROP PACKAGE.
 */
package oracle.jdbc.standin;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.jdbc.standin.Sql.Tok;

/**
 * Runs a call or a PL/SQL block of the plain kind the program sends: variable declarations,
 * assignments, IF, nested BEGIN ... EXCEPTION WHEN name|OTHERS ... END, exceptions declared and
 * RAISEd, RAISE_APPLICATION_ERROR, SQLERRM in a handler, SQL statements (SELECT INTO among them),
 * cursors with OPEN, FETCH ... INTO and CLOSE, LOOP ... END LOOP with EXIT [WHEN], EXECUTE
 * IMMEDIATE, COMMIT, ROLLBACK, NULL and calls of the procedures in Packages. Its ? markers
 * are numbered in the order they stand in the text. A block is parsed whole before it runs, so a
 * block with anything else (FOR and WHILE loops, types) is refused before it changes anything; a
 * failing block takes back its changes, as the server does.
 */
final class Block {

  /** The bind values of the statement running the block */
  interface Binds {
    Object in(int index) throws SQLException;

    void out(int index, Object value);
  }

  /** IF: conditions and their statements; a null condition is the ELSE */
  private static final class If {
    final List<List<Tok>> m_conds = new ArrayList<List<Tok>>();
    final List<List<Object>> m_bodies = new ArrayList<List<Object>>();
  }

  /** A nested BEGIN ... [EXCEPTION WHEN ... THEN ...] END */
  private static final class Nested {
    final List<Object> m_body;
    final Map<String, List<Object>> m_handler;

    Nested(List<Object> body, Map<String, List<Object>> handler) {
      m_body = body;
      m_handler = handler;
    }
  }

  /** LOOP ... END LOOP */
  private static final class Loop {
    final List<Object> m_body;

    Loop(List<Object> body) {
      m_body = body;
    }
  }

  /** RAISE of a declared exception, until a handler names it */
  private static final class Raised extends SQLException {
    private static final long serialVersionUID = 1L;
    final String m_name;

    Raised(String name) {
      super("ORA-06510: PL/SQL: unhandled user-defined exception", "99999", 6510);
      m_name = name;
    }
  }

  /** EXIT [WHEN condition]: leaves the innermost loop, passing by exception handlers */
  private static final class Exit extends RuntimeException {
    private static final long serialVersionUID = 1L;

    Exit() {
      super(null, null, false, false);
    }
  }

  /** The rows an open cursor has not fetched yet, and whether its last fetch found one */
  private static final class Cursor {
    List<Object[]> m_rows;
    int m_next;
    boolean m_found;
  }

  private static final Set<String> SQL_WORDS = new HashSet<String>(Arrays.asList("SELECT", "INSERT", "UPDATE",
      "DELETE", "MERGE", "WITH"));

  private final List<Tok> m_toks;
  private final Map<Tok, Integer> m_index = new IdentityHashMap<Tok, Integer>();
  private int m_pos;

  /** Declared variables, by upper-case name, with their current values */
  private final Map<String, Object> m_vars = new LinkedHashMap<String, Object>();
  private final Map<String, List<Tok>> m_init = new LinkedHashMap<String, List<Tok>>();
  /** Declared cursors, by upper-case name: their queries, and their state while open */
  private final Map<String, List<Tok>> m_queries = new LinkedHashMap<String, List<Tok>>();
  private final Map<String, Cursor> m_cursors = new LinkedHashMap<String, Cursor>();
  private final List<Object> m_body;
  private Map<String, List<Object>> m_handler;

  private Session m_session;
  private Binds m_binds;

  /** True for the statements the stand-in runs itself rather than H2 */
  static boolean isOwn(String sql) {
    List<Tok> w = Sql.words(Sql.lex(sql));
    if (w.isEmpty()) {
      return false;
    }
    Tok first = w.get(0);
    return first.sym("{") || first.is("BEGIN") || first.is("DECLARE") || first.is("CALL")
        || (first.is("ALTER") && w.size() > 1 && (w.get(1).is("SESSION") || w.get(1).is("SYSTEM")
            || w.get(1).is("INDEX") || w.get(1).is("DATABASE") || (w.get(1).is("TABLE") && (constraint(w) > 0
                || logging(w) || primaryKey(w) > 0))))
        || (first.is("DROP") && w.size() > 1 && w.get(1).is("PACKAGE"));
  }

  /** Runs the statement in the session, with its bind values */
  static void run(Session session, String sql, Binds binds) throws SQLException {
    List<Tok> w = Sql.words(Sql.lex(sql));
    if (w.get(0).is("ALTER")) {
      alter(session, w);
      return;
    }
    if (w.get(0).is("DROP")) {
      dropPackage(w);
      return;
    }
    Block block = new Block(w);
    block.m_session = session;
    block.m_binds = binds != null ? binds : new Binds() {
      public Object in(int index) throws SQLException {
        throw Errors.oracle(17041, "Missing IN or OUT parameter at index:: " + index);
      }

      public void out(int index, Object value) {
      }
    };
    java.sql.Connection h2 = session.h2();
    boolean auto = h2.getAutoCommit();
    h2.setAutoCommit(false);
    Savepoint start = auto ? null : h2.setSavepoint();
    try {
      block.execute();
      if (auto) {
        h2.commit();
      }
    }
    catch (SQLException e) {
      if (auto) {
        h2.rollback();
      }
      else {
        h2.rollback(start);
      }
      throw e;
    }
    finally {
      h2.setAutoCommit(auto);
    }
  }

  private Block(List<Tok> toks) throws SQLException {
    m_toks = new ArrayList<Tok>(toks);
    for (Tok t : m_toks) {
      if (t.m_kind == '?') {
        m_index.put(t, m_index.size() + 1);
      }
    }
    Tok first = m_toks.get(0);
    if (first.sym("{") || first.is("CALL")) {
      // {[? =] call name(args)}: the same as [? :=] name(args); in a block
      if (first.sym("{")) {
        m_toks.remove(m_toks.size() - 1);
        m_toks.remove(0);
      }
      int call = 0;
      while (call < m_toks.size() && !m_toks.get(call).is("CALL")) {
        call++;
      }
      List<Tok> stmt = new ArrayList<Tok>(m_toks.subList(0, call));
      stmt.addAll(m_toks.subList(call + 1, m_toks.size()));
      if (call > 1) {
        stmt.set(1, new Tok('p', ":="));
      }
      m_body = new ArrayList<Object>();
      m_body.add(simple(stmt));
      return;
    }
    if (first.is("DECLARE")) {
      m_pos = 1;
      while (!at("BEGIN")) {
        declare(until(";"));
      }
    }
    expect("BEGIN");
    m_body = statements("EXCEPTION", "END");
    m_handler = handler();
  }

  // ----------------------------------------------------------------------------------------------
  // parsing

  private boolean at(String word) throws SQLException {
    if (m_pos >= m_toks.size()) {
      throw Errors.plsql(103, "Encountered the symbol \"end-of-file\"");
    }
    return m_toks.get(m_pos).is(word);
  }

  private void expect(String word) throws SQLException {
    if (!at(word)) {
      throw Errors.plsql(103, "Encountered the symbol \"" + m_toks.get(m_pos).m_text + "\" when expecting " + word);
    }
    m_pos++;
  }

  /** The tokens up to the symbol or word at parenthesis depth 0, which is passed over */
  private List<Tok> until(String end) throws SQLException {
    List<Tok> toks = new ArrayList<Tok>();
    int depth = 0;
    while (depth > 0 || !(m_toks.get(m_pos).sym(end) || m_toks.get(m_pos).is(end))) {
      Tok t = m_toks.get(m_pos++);
      depth += t.sym("(") ? 1 : t.sym(")") ? -1 : 0;
      toks.add(t);
      if (m_pos >= m_toks.size()) {
        throw Errors.plsql(103, "Encountered the symbol \"end-of-file\" when expecting " + end);
      }
    }
    m_pos++;
    return toks;
  }

  private void declare(List<Tok> decl) throws SQLException {
    if (decl.size() > 3 && decl.get(0).is("CURSOR") && decl.get(2).is("IS")) {
      m_queries.put(decl.get(1).m_text.toUpperCase(), decl.subList(3, decl.size()));
      return;
    }
    if (decl.size() == 2 && decl.get(1).is("EXCEPTION")) {
      return;
    }
    if (decl.size() < 2 || !(decl.get(0).m_kind == 'w') || decl.get(0).is("CURSOR") || decl.get(0).is("TYPE")
        || decl.get(0).is("PRAGMA")) {
      throw unsupported(decl.isEmpty() ? ";" : decl.get(0).m_text);
    }
    String name = decl.get(0).m_text.toUpperCase();
    m_vars.put(name, null);
    for (int i = 1; i < decl.size(); i++) {
      if (decl.get(i).sym(":=") || decl.get(i).is("DEFAULT")) {
        m_init.put(name, decl.subList(i + 1, decl.size()));
      }
    }
  }

  /** Statements up to one of the end words, which is not passed over */
  private List<Object> statements(String... ends) throws SQLException {
    List<Object> nodes = new ArrayList<Object>();
    while (!Arrays.stream(ends).anyMatch(this::atQuietly)) {
      Tok t = m_toks.get(m_pos);
      if (t.is("IF")) {
        m_pos++;
        If node = new If();
        node.m_conds.add(until("THEN"));
        node.m_bodies.add(statements("ELSIF", "ELSE", "END"));
        while (at("ELSIF")) {
          m_pos++;
          node.m_conds.add(until("THEN"));
          node.m_bodies.add(statements("ELSIF", "ELSE", "END"));
        }
        if (at("ELSE")) {
          m_pos++;
          node.m_conds.add(null);
          node.m_bodies.add(statements("END"));
        }
        expect("END");
        expect("IF");
        until(";");
        nodes.add(node);
      }
      else if (t.is("BEGIN")) {
        m_pos++;
        List<Object> body = statements("EXCEPTION", "END");
        nodes.add(new Nested(body, handler()));
      }
      else if (t.is("LOOP")) {
        m_pos++;
        List<Object> body = statements("END");
        expect("END");
        expect("LOOP");
        until(";");
        nodes.add(new Loop(body));
      }
      else if ((t.is("OPEN") || t.is("FETCH") || t.is("CLOSE")) && !m_queries.containsKey(
          m_toks.get(m_pos + 1).m_text.toUpperCase())) {
        throw Errors.plsql(201, "identifier '" + m_toks.get(m_pos + 1).m_text + "' must be declared");
      }
      else if (t.is("RAISE") && !m_toks.get(m_pos + 1).sym(";")) {
        nodes.add(until(";"));
      }
      else if (Arrays.asList("FOR", "WHILE", "RAISE", "GOTO", "RETURN", "CASE", "FORALL", "DECLARE").contains(t.m_text
          .toUpperCase()) && t.m_kind == 'w') {
        throw unsupported(t.m_text);
      }
      else {
        nodes.add(simple(until(";")));
      }
    }
    return nodes;
  }

  private boolean atQuietly(String word) {
    return m_pos >= m_toks.size() || m_toks.get(m_pos).is(word);
  }

  /** EXCEPTION WHEN name|OTHERS THEN ... END; the handlers by exception name, or null without any */
  private Map<String, List<Object>> handler() throws SQLException {
    Map<String, List<Object>> handler = null;
    if (at("EXCEPTION")) {
      m_pos++;
      handler = new LinkedHashMap<String, List<Object>>();
      while (at("WHEN")) {
        m_pos++;
        String name = m_toks.get(m_pos++).m_text.toUpperCase();
        expect("THEN");
        handler.put(name, statements("WHEN", "END"));
      }
    }
    expect("END");
    while (m_pos < m_toks.size() && !m_toks.get(m_pos).sym(";")) {
      m_pos++;
    }
    m_pos++;
    return handler;
  }

  private List<Tok> simple(List<Tok> stmt) throws SQLException {
    if (stmt.isEmpty()) {
      throw Errors.plsql(103, "Encountered the symbol \";\"");
    }
    return stmt;
  }

  private static SQLException unsupported(String what) {
    return Errors.plsql(999, "the stand-in does not run this PL/SQL: " + what);
  }

  // ----------------------------------------------------------------------------------------------
  // running

  private void execute() throws SQLException {
    for (Map.Entry<String, List<Tok>> init : m_init.entrySet()) {
      m_vars.put(init.getKey(), eval(init.getValue()));
    }
    run(m_body, m_handler);
  }

  private void run(List<Object> body, Map<String, List<Object>> handler) throws SQLException {
    Savepoint start = handler == null ? null : m_session.h2().setSavepoint();
    try {
      for (Object node : body) {
        run(node);
      }
    }
    catch (SQLException e) {
      List<Object> handling = handler == null ? null : handler.getOrDefault(e instanceof Raised ? ((Raised) e).m_name
          : "", handler.get("OTHERS"));
      if (handling == null) {
        throw e;
      }
      m_session.h2().rollback(start);
      m_vars.put("SQLERRM", e.getMessage());
      for (Object node : handling) {
        run(node);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void run(Object node) throws SQLException {
    if (node instanceof Nested) {
      run(((Nested) node).m_body, ((Nested) node).m_handler);
      return;
    }
    if (node instanceof Loop) {
      try {
        while (true) {
          run(((Loop) node).m_body, null);
        }
      }
      catch (Exit e) {
        return;
      }
    }
    if (node instanceof If) {
      If branches = (If) node;
      for (int i = 0; i < branches.m_conds.size(); i++) {
        if (branches.m_conds.get(i) == null || truth(branches.m_conds.get(i))) {
          run(branches.m_bodies.get(i), null);
          return;
        }
      }
      return;
    }
    List<Tok> stmt = (List<Tok>) node;
    Tok first = stmt.get(0);
    if (first.is("NULL") && stmt.size() == 1) {
      return;
    }
    if (first.is("RAISE")) {
      throw new Raised(stmt.get(1).m_text.toUpperCase());
    }
    if (first.is("RAISE_APPLICATION_ERROR") && stmt.size() > 2) {
      List<List<Tok>> args = split(stmt.subList(2, stmt.size() - 1));
      int code = -((Number) eval(args.get(0))).intValue();
      throw Errors.oracle(code, String.valueOf(eval(args.get(1))));
    }
    if (first.is("EXIT")) {
      if (stmt.size() == 1 || truth(stmt.subList(2, stmt.size()))) {
        throw new Exit();
      }
      return;
    }
    if (first.is("OPEN") || first.is("FETCH") || first.is("CLOSE")) {
      cursor(stmt);
      return;
    }
    if (first.is("EXECUTE") && stmt.size() > 2 && stmt.get(1).is("IMMEDIATE")) {
      String sql = String.valueOf(eval(stmt.subList(2, stmt.size())));
      if (isOwn(sql)) {
        run(m_session, sql, null);
      }
      else {
        m_session.run(sql);
      }
      return;
    }
    if (first.is("COMMIT") || first.is("ROLLBACK")) {
      if (first.is("COMMIT")) {
        m_session.h2().commit();
      }
      else {
        m_session.h2().rollback();
      }
      return;
    }
    if (stmt.size() > 2 && stmt.get(1).sym(":=")) {
      assign(first, eval(stmt.subList(2, stmt.size())));
      return;
    }
    if (SQL_WORDS.contains(first.m_text.toUpperCase()) && first.m_kind == 'w') {
      sql(stmt);
      return;
    }
    if (!call(stmt, new Object[1])) {
      throw Errors.plsql(201, "identifier '" + name(stmt) + "' must be declared");
    }
  }

  /** OPEN runs the cursor's query, FETCH ... INTO assigns its next row, CLOSE forgets it */
  private void cursor(List<Tok> stmt) throws SQLException {
    String name = stmt.get(1).m_text.toUpperCase();
    Cursor cursor = m_cursors.get(name);
    if (stmt.get(0).is("OPEN")) {
      cursor = new Cursor();
      List<Object> binds = new ArrayList<Object>();
      cursor.m_rows = m_session.rows(render(m_queries.get(name), binds), binds);
      m_cursors.put(name, cursor);
      return;
    }
    if (cursor == null) {
      throw Errors.oracle(1001, "invalid cursor");
    }
    if (stmt.get(0).is("CLOSE")) {
      m_cursors.remove(name);
      return;
    }
    cursor.m_found = cursor.m_next < cursor.m_rows.size();
    if (cursor.m_found) {
      Object[] row = cursor.m_rows.get(cursor.m_next++);
      List<Tok> targets = stmt.subList(3, stmt.size());
      for (int i = 0, col = 0; i < targets.size(); i++) {
        if (!targets.get(i).sym(",")) {
          assign(targets.get(i), row[col++]);
        }
      }
    }
  }

  /**
   * A call of a package procedure or function: true when the expression is one and ran, with the
   * function result in result[0]
   */
  private boolean call(List<Tok> expr, Object[] result) throws SQLException {
    String name = name(expr);
    int next = name.split("\\.").length * 2 - 1;
    if (name.isEmpty() || !(next == expr.size() || (expr.get(next).sym("(") && expr.get(expr.size() - 1).sym(")")))) {
      return false;
    }
    String[] params = Packages.params(name);
    if (params == null) {
      if (name.contains(".")) {
        throw Errors.plsql(201, "identifier '" + name + "' must be declared");
      }
      return false;
    }
    List<List<Tok>> args = next < expr.size() ? split(expr.subList(next + 1, expr.size() - 1))
        : new ArrayList<List<Tok>>();
    Object[] values = new Object[params.length];
    int[] slots = new int[args.size()];
    for (int i = 0; i < args.size(); i++) {
      List<Tok> arg = args.get(i);
      slots[i] = i;
      if (arg.size() > 2 && arg.get(1).sym("=>")) {
        slots[i] = Arrays.asList(params).indexOf(arg.get(0).m_text.toUpperCase());
        args.set(i, arg = arg.subList(2, arg.size()));
      }
      if (slots[i] < 0 || slots[i] >= params.length || arg.isEmpty()) {
        throw Errors.plsql(306, "wrong number or types of arguments in call to '" + name + "'");
      }
      values[slots[i]] = eval(arg);
    }
    result[0] = Packages.procedure(name).call(m_session, values);
    for (int i = 0; i < args.size(); i++) {
      if (args.get(i).size() == 1) {
        assign(args.get(i).get(0), values[slots[i]]);
      }
    }
    return true;
  }

  /** The arguments of a call, split at the commas outside parentheses */
  private static List<List<Tok>> split(List<Tok> toks) {
    List<List<Tok>> args = new ArrayList<List<Tok>>();
    List<Tok> arg = new ArrayList<Tok>();
    int depth = 0;
    for (Tok t : toks) {
      depth += t.sym("(") ? 1 : t.sym(")") ? -1 : 0;
      if (depth == 0 && t.sym(",")) {
        args.add(arg);
        arg = new ArrayList<Tok>();
      }
      else {
        arg.add(t);
      }
    }
    if (!toks.isEmpty()) {
      args.add(arg);
    }
    return args;
  }

  /** The dotted name a statement starts with */
  private static String name(List<Tok> stmt) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < stmt.size() && stmt.get(i).m_kind == 'w'; i += 2) {
      sb.append(i > 0 ? "." : "").append(stmt.get(i).m_text.toUpperCase());
      if (i + 1 >= stmt.size() || !stmt.get(i + 1).sym(".")) {
        break;
      }
    }
    return sb.toString();
  }

  private void assign(Tok target, Object value) throws SQLException {
    if (target.m_kind == '?') {
      m_binds.out(m_index.get(target), value);
    }
    else if (target.m_kind == 'w' && m_vars.containsKey(target.m_text.toUpperCase())) {
      m_vars.put(target.m_text.toUpperCase(), value);
    }
  }

  /** The value of an expression: a bind, a variable, a function of a package, or SQL */
  private Object eval(List<Tok> expr) throws SQLException {
    if (expr.size() == 1 && expr.get(0).m_kind == '?') {
      return m_binds.in(m_index.get(expr.get(0)));
    }
    if (expr.size() == 1 && expr.get(0).m_kind == 'w' && m_vars.containsKey(expr.get(0).m_text.toUpperCase())) {
      return m_vars.get(expr.get(0).m_text.toUpperCase());
    }
    Object[] result = new Object[1];
    return call(expr, result) ? result[0] : query("SELECT ", expr, " FROM DUAL");
  }

  private boolean truth(List<Tok> cond) throws SQLException {
    return ((Number) query("SELECT CASE WHEN ", cond, " THEN 1 ELSE 0 END FROM DUAL")).intValue() == 1;
  }

  private Object query(String before, List<Tok> expr, String after) throws SQLException {
    List<Object> binds = new ArrayList<Object>();
    Object[] row = m_session.execute(before + render(expr, binds) + after, binds, true);
    return row == null ? null : row[0];
  }

  /** A SQL statement; SELECT ... INTO assigns its one row */
  private void sql(List<Tok> stmt) throws SQLException {
    int into = -1;
    int from = -1;
    int depth = 0;
    for (int i = 0; i < stmt.size(); i++) {
      depth += stmt.get(i).sym("(") ? 1 : stmt.get(i).sym(")") ? -1 : 0;
      if (depth == 0 && stmt.get(i).is("INTO") && stmt.get(0).is("SELECT") && into < 0) {
        into = i;
      }
      if (depth == 0 && stmt.get(i).is("FROM") && into >= 0 && from < 0) {
        from = i;
      }
    }
    List<Object> binds = new ArrayList<Object>();
    if (into < 0) {
      m_session.execute(render(stmt, binds), binds, false);
      return;
    }
    List<Tok> query = new ArrayList<Tok>(stmt.subList(0, into));
    query.addAll(stmt.subList(from, stmt.size()));
    Object[] row = m_session.execute(render(query, binds), binds, true);
    if (row == null) {
      throw Errors.oracle(1403, "no data found");
    }
    List<Tok> targets = stmt.subList(into + 1, from);
    for (int i = 0, col = 0; i < targets.size(); i++) {
      if (!targets.get(i).sym(",")) {
        assign(targets.get(i), row[col++]);
      }
    }
  }

  /** The statement text with each bind and variable as a ? marker, their values added to binds */
  private String render(List<Tok> toks, List<Object> binds) throws SQLException {
    List<Object> out = new ArrayList<Object>();
    for (int i = 0; i < toks.size(); i++) {
      Tok t = toks.get(i);
      boolean qualified = (i > 0 && toks.get(i - 1).sym(".")) || (i + 1 < toks.size() && toks.get(i + 1).sym("."));
      if (t.m_kind == '?') {
        out.add("?");
        binds.add(m_binds.in(m_index.get(t)));
      }
      else if (i + 2 < toks.size() && toks.get(i + 1).sym("%") && m_cursors.containsKey(t.m_text.toUpperCase())
          && (toks.get(i + 2).is("FOUND") || toks.get(i + 2).is("NOTFOUND"))) {
        out.add(m_cursors.get(t.m_text.toUpperCase()).m_found == toks.get(i + 2).is("FOUND") ? "TRUE" : "FALSE");
        i += 2;
      }
      else if (t.m_kind == 'w' && !qualified && m_vars.containsKey(t.m_text.toUpperCase())) {
        out.add("?");
        binds.add(m_vars.get(t.m_text.toUpperCase()));
      }
      else {
        out.add(t);
      }
    }
    return Sql.join(out);
  }

  /**
   * DROP PACKAGE: the packages of the stand-in are its own code, which stands for the scripts
   * that would install them, so dropping one leaves it in place; any other is not there.
   */
  private static void dropPackage(List<Tok> w) throws SQLException {
    Tok name = w.get(w.size() - 1);
    if (!Packages.packages().contains(name.name())) {
      throw Errors.oracle(4043, "object " + name.name() + " does not exist");
    }
  }

  // ----------------------------------------------------------------------------------------------
  // ALTER SESSION, ALTER SYSTEM, ALTER INDEX, ALTER DATABASE CHARACTER SET, ALTER TABLE ...
  // ENABLE|DISABLE CONSTRAINT, ADD PRIMARY KEY, LOGGING|NOLOGGING

  /** The index of PRIMARY in ALTER TABLE [owner.]name ADD [CONSTRAINT name] PRIMARY KEY (columns), else 0 */
  private static int primaryKey(List<Tok> w) {
    int at = w.size() > 3 && w.get(3).sym(".") ? 5 : 3;
    int key = w.size() > at + 1 && w.get(at).is("ADD") ? at + (w.get(at + 1).is("CONSTRAINT") ? 3 : 1) : 0;
    return key > 0 && w.size() > key + 2 && w.get(key).is("PRIMARY") && w.get(key + 1).is("KEY") && w.get(key + 2)
        .sym("(") ? key : 0;
  }

  /** True for ALTER TABLE [owner.]name LOGGING or NOLOGGING */
  private static boolean logging(List<Tok> w) {
    int at = w.size() > 3 && w.get(3).sym(".") ? 5 : 3;
    return w.size() == at + 1 && (w.get(at).is("LOGGING") || w.get(at).is("NOLOGGING"));
  }

  /** The position of ENABLE or DISABLE in ALTER TABLE [owner.]table ENABLE|DISABLE CONSTRAINT, or 0 */
  private static int constraint(List<Tok> w) {
    int at = w.size() > 3 && w.get(3).sym(".") ? 5 : 3;
    return w.size() > at + 2 && (w.get(at).is("ENABLE") || w.get(at).is("DISABLE")) && w.get(at + 1).is("CONSTRAINT")
        ? at : 0;
  }

  /**
   * ALTER TABLE ... DISABLE CONSTRAINT of a primary or unique key drops the key, keeping its
   * columns in STANDIN.DISABLED; ENABLE CONSTRAINT adds it again (USING INDEX and the like change
   * nothing in H2). A key that is enabled already, or disabled already, stays as it is.
   */
  private static void constraint(Session session, List<Tok> w, int at) throws SQLException {
    Server server = session.server();
    String owner = at == 5 ? w.get(2).name() : session.schema();
    String table = w.get(at - 1).name();
    String name = w.get(at + 2).name();
    String target = Session.quote(owner) + "." + Session.quote(table);
    Object[] disabled = session.execute("SELECT KIND, COLUMNS FROM STANDIN.DISABLED WHERE OWNER = ? AND NAME = ?",
        Arrays.asList(owner, name), true);
    Object[] key = session.execute("SELECT c.CONSTRAINT_TYPE, LISTAGG(QUOTE_IDENT(k.COLUMN_NAME), ', ') WITHIN "
        + "GROUP (ORDER BY k.ORDINAL_POSITION) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS c JOIN "
        + "INFORMATION_SCHEMA.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = c.CONSTRAINT_SCHEMA AND k.CONSTRAINT_NAME = "
        + "c.CONSTRAINT_NAME WHERE c.CONSTRAINT_SCHEMA = ? AND c.CONSTRAINT_NAME = ? AND c.TABLE_NAME = ? AND "
        + "c.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE') GROUP BY c.CONSTRAINT_TYPE", Arrays.asList(owner, name, table),
        true);
    if (disabled == null && key == null) {
      throw Errors.oracle(2431, "cannot " + w.get(at).m_text.toLowerCase() + " constraint (" + name
          + ") - no such constraint");
    }
    if (w.get(at).is("DISABLE") && key != null) {
      server.update("MERGE INTO STANDIN.DISABLED KEY(OWNER, NAME) VALUES (?, ?, ?, ?)", owner, name, key[0], key[1]);
      session.run("ALTER TABLE " + target + " DROP CONSTRAINT " + Session.quote(name));
    }
    else if (w.get(at).is("ENABLE")) {
      if (key == null) {
        session.run("ALTER TABLE " + target + " ADD CONSTRAINT " + Session.quote(name) + " " + disabled[0] + " ("
            + disabled[1] + ")");
      }
      server.update("DELETE FROM STANDIN.DISABLED WHERE OWNER = ? AND NAME = ?", owner, name);
    }
  }

  private static void alter(Session session, List<Tok> w) throws SQLException {
    Server server = session.server();
    String what = w.get(1).m_text.toUpperCase();
    if (what.equals("TABLE") && (logging(w) || primaryKey(w) > 0)) {
      String schema = w.get(3).sym(".") ? w.get(2).name() : session.schema();
      String table = w.get(3).sym(".") ? w.get(4).name() : w.get(2).name();
      if (server.value("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?",
          schema, table).toString().equals("0")) {
        throw Errors.oracle(942, "table or view does not exist");
      }
      // H2 logs every change, so LOGGING and NOLOGGING change nothing; the columns of a primary key
      // become NOT NULL, as the server makes them, where H2 wants them so first
      int key = primaryKey(w);
      for (int i = key + 3; key > 0 && i < w.size() && !w.get(i).sym(")"); i++) {
        if (!w.get(i).sym(",")) {
          session.run("ALTER TABLE " + Session.quote(schema) + "." + Session.quote(table) + " ALTER COLUMN "
              + Session.quote(w.get(i).name()) + " SET NOT NULL");
        }
      }
      if (key > 0) {
        session.run(Sql.join(w));
      }
      return;
    }
    if (what.equals("TABLE")) {
      constraint(session, w, constraint(w));
      return;
    }
    if (what.equals("DATABASE") && w.size() > 4 && w.get(2).is("CHARACTER") && w.get(3).is("SET")) {
      Conversion.characterSet(session, w);
      return;
    }
    if (what.equals("SESSION")) {
      if (w.size() > 4 && w.get(2).is("SET") && w.get(3).is("CURRENT_SCHEMA")) {
        session.setSchema(w.get(w.size() - 1).name());
      }
      else if (w.size() > 3 && w.get(2).is("SET") && w.get(3).is("CONTAINER")) {
        throw Errors.oracle(65090, "operation only allowed in a container database");
      }
      // events, NLS settings and parallel settings don't change what H2 does
      return;
    }
    if (what.equals("SYSTEM") && w.size() == 5 && (w.get(2).is("ENABLE") || w.get(2).is("DISABLE"))
        && w.get(3).is("RESTRICTED") && w.get(4).is("SESSION")
        || what.equals("SYSTEM") && w.size() == 4 && w.get(2).is("FLUSH") && w.get(3).is("SHARED_POOL")) {
      // RESTRICTED SESSION keeps out users without the privilege, and every user of the stand-in
      // has it; the stand-in has no shared pool of parsed statements to flush
      return;
    }
    if (what.equals("SYSTEM") && w.size() > 5 && w.get(2).is("KILL") && w.get(3).is("SESSION")) {
      String[] id = w.get(4).m_text.replace("'", "").split(",");
      if (!server.kill(Integer.parseInt(id[0].trim()), Long.parseLong(id[1].trim()))) {
        throw Errors.oracle(30, "User session ID does not exist.");
      }
      return;
    }
    if (what.equals("SYSTEM") && w.size() > 5 && w.get(2).is("SET") && w.get(4).sym("=")) {
      String value = w.get(5).m_kind == 's' ? w.get(5).name() : w.get(5).m_text.toUpperCase();
      if (w.get(5).m_kind == 's') {
        value = w.get(5).m_text.substring(1, w.get(5).m_text.length() - 1);
      }
      if (server.update("UPDATE SYS.V$PARAMETER SET \"VALUE\" = ? WHERE NAME = ?", value,
          w.get(3).m_text.toLowerCase()) == 0) {
        throw Errors.oracle(2065, "illegal option for ALTER SYSTEM");
      }
      return;
    }
    if (what.equals("INDEX") && w.size() > 3) {
      // UNUSABLE and REBUILD: H2 keeps every index usable, so only its existence is checked
      String schema = w.get(3).sym(".") ? w.get(2).name() : session.schema();
      String index = w.get(3).sym(".") ? w.get(4).name() : w.get(2).name();
      if (server.value("SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?",
          schema, index).toString().equals("0")) {
        throw Errors.oracle(1418, "specified index does not exist");
      }
      return;
    }
    throw Errors.oracle(2065, "illegal option for ALTER SYSTEM");
  }
}
