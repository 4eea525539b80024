/*
 * Part of the stand-in for the database server (see OracleDriver): the SQL text the embedded H2
 * engine can't take as it stands is rewritten here before it reaches H2.
 */
package oracle.jdbc.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Splits statements into tokens and rewrites what H2 lacks: the (+) outer joins of the server's
 * SQL dialect become LEFT JOINs, BITAND gets its NUMBER arguments as whole numbers, the rowid
 * pseudo-column becomes H2's _ROWID_, functions of server packages become the aliases that stand
 * for them, the operands of || are turned into text as the server does it, and DDL loses the
 * clauses H2 does not know (the tablespace a table names is handed back, so the dictionary can show
 * it). Names with $ and # need no rewriting: H2 takes them as they are.
 */
final class Sql {

  /**
   * One token: kind 'w' word, 's' string literal, 'q' quoted name, 'n' number, '?' bind marker,
   * 'o' the (+) marker, 'p' other symbol, ' ' blanks and comments.
   */
  static final class Tok {
    final char m_kind;
    final String m_text;

    Tok(char kind, String text) {
      m_kind = kind;
      m_text = text;
    }

    boolean is(String word) {
      return m_kind == 'w' && m_text.equalsIgnoreCase(word);
    }

    boolean sym(String symbol) {
      return m_kind == 'p' && m_text.equals(symbol);
    }

    /** The name a word or quoted name stands for, as the dictionary stores it */
    String name() {
      return m_kind == 'q' ? m_text.substring(1, m_text.length() - 1).replace("\"\"", "\"") : m_text.toUpperCase();
    }
  }

  /** A parenthesized part of a statement, between its own parentheses */
  private static final class Group {
    final List<Object> m_items = new ArrayList<Object>();
  }

  private static final Pattern OUTER = Pattern.compile("\\(\\s*\\+\\s*\\)");
  private static final Set<String> SET_OPERATORS = new HashSet<String>(Arrays.asList("UNION", "INTERSECT",
      "MINUS", "EXCEPT"));
  private static final Set<String> WHERE_ENDS = new HashSet<String>(Arrays.asList("GROUP", "ORDER", "HAVING",
      "CONNECT", "START", "FOR"));

  private Sql() {
  }

  /** The statement as H2 takes it; the tablespace a CREATE TABLE names goes to tablespace[0] */
  static String rewrite(String sql, String[] tablespace) {
    return concat(outerJoins(bitand(storage(functions(conversions(rowids(sql))), tablespace))));
  }

  /**
   * An UPDATE, or a CREATE TABLE ... AS SELECT, converts the data of the table it updates or reads:
   * each SYS_OP_CSCONV of one of its columns becomes STANDIN.CSCONV_INTO(owner, table, column,
   * ...), which checks the converted value against the column it goes into (Conversion.fit): the
   * updated column, or the copy's column of the type of the CAST that the conversion is of. A
   * conversion of a CAST keeps the CAST's type, which H2 then gives the column of a copy, as the
   * server does.
   */
  static String conversions(String sql) {
    if (!sql.toUpperCase().contains("SYS_OP_CSCONV")) {
      return sql;
    }
    List<Tok> toks = lex(sql);
    List<Tok> w = words(toks);
    int at = w.get(0).is("UPDATE") ? 1 : -1;
    for (int i = 0, depth = 0; i < w.size() && at < 0 && w.get(0).is("CREATE"); i++) {
      depth += w.get(i).sym("(") ? 1 : w.get(i).sym(")") ? -1 : 0;
      at = depth == 0 && w.get(i).is("FROM") ? i + 1 : -1;
    }
    if (at < 0 || at >= w.size()) {
      return sql;
    }
    boolean qualified = at + 2 < w.size() && w.get(at + 1).sym(".");
    String table = "'" + w.get(qualified ? at + 2 : at).name().replace("'", "''") + "', ";
    String owner = qualified ? "'" + w.get(at).name().replace("'", "''") + "', " : "NULL, ";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < toks.size(); i++) {
      int open = skip(toks, i + 1, 1);
      if (!toks.get(i).is("SYS_OP_CSCONV") || open >= toks.size() || !toks.get(open).sym("(")) {
        sb.append(toks.get(i).m_text);
        continue;
      }
      int close = match(toks, open, 1);
      String column = null;
      String cast = null;
      for (int k = open + 1, depth = 0; k < close && !(depth == 0 && toks.get(k).sym(",")); k++) {
        Tok t = toks.get(k);
        int next = skip(toks, k + 1, 1);
        depth += t.sym("(") ? 1 : t.sym(")") ? -1 : 0;
        if (column == null && (t.m_kind == 'q' || t.m_kind == 'w' && !t.is("CAST")) && !toks.get(next).sym("(")
            && !toks.get(next).sym(".")) {
          column = "'" + t.name().replace("'", "''") + "', ";
        }
        if (depth == 1 && t.is("AS") && toks.get(skip(toks, open + 1, 1)).is("CAST")) {
          cast = text(toks.subList(k + 1, match(toks, skip(toks, skip(toks, open + 1, 1) + 1, 1), 1)));
        }
      }
      if (column == null) {
        sb.append(toks.get(i).m_text);
        continue;
      }
      int commas = 0;
      for (int k = open + 1, depth = 0; k < close; k++) {
        depth += toks.get(k).sym("(") ? 1 : toks.get(k).sym(")") ? -1 : 0;
        commas += depth == 0 && toks.get(k).sym(",") ? 1 : 0;
      }
      boolean copy = cast != null && w.get(0).is("CREATE");
      sb.append(cast != null ? "CAST(" : "").append("STANDIN.CSCONV_INTO(").append(owner).append(table)
          .append(column).append(copy ? "'" + cast.replace("'", "''") + "', " : "")
          .append(text(toks.subList(open + 1, close))).append(copy && commas < 2 ? ", NULL)" : ")")
          .append(cast != null ? " AS" + cast + ")" : "");
      i = close;
    }
    return sb.toString();
  }

  /** Words that stand next to || or before a parenthesis without being an operand or a call */
  private static final Set<String> NOT_OPERANDS = new HashSet<String>(Arrays.asList("CASE", "END", "NULL", "DATE",
      "TIMESTAMP", "INTERVAL", "PRIOR", "DISTINCT", "NOT", "ALL", "SELECT", "AND", "OR", "THEN", "ELSE", "WHEN", "IN",
      "ON", "WHERE", "BY", "AS", "FROM", "EXISTS", "VALUES", "SET", "UNION", "HAVING", "RETURN"));

  /**
   * Each name, call or parenthesized operand of || becomes STANDIN.TEXT(operand): H2 writes a
   * NUMBER (its DECFLOAT) of 10 as 1E+1 where the server writes 10.
   */
  static String concat(String sql) {
    List<Tok> toks = lex(sql);
    int[] open = new int[toks.size() + 1];
    int[] close = new int[toks.size() + 1];
    Set<String> done = new HashSet<String>();
    for (int k = 0; k < toks.size(); k++) {
      if (!toks.get(k).sym("||")) {
        continue;
      }
      int[][] operands = { before(toks, k), after(toks, k) };
      for (int[] range : operands) {
        if (range != null && done.add(range[0] + "/" + range[1])) {
          open[range[0]]++;
          close[range[1]]++;
        }
      }
    }
    if (done.isEmpty()) {
      return sql;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < toks.size(); i++) {
      for (int n = 0; n < open[i]; n++) {
        sb.append("STANDIN.TEXT(");
      }
      sb.append(toks.get(i).m_text);
      for (int n = 0; n < close[i]; n++) {
        sb.append(')');
      }
    }
    return sb.toString();
  }

  /** The first and last token of the operand before the || at k, or null for a literal or keyword */
  private static int[] before(List<Tok> toks, int k) {
    int end = skip(toks, k - 1, -1);
    int start = end;
    if (end >= 0 && toks.get(end).sym(")")) {
      start = match(toks, end, -1);
      int name = skip(toks, start - 1, -1);
      start = name >= 0 && toks.get(name).m_kind == 'w' && !NOT_OPERANDS.contains(toks.get(name).m_text
          .toUpperCase()) ? chain(toks, name, -1) : start;
    }
    else if (end >= 0 && (toks.get(end).m_kind == 'w' || toks.get(end).m_kind == 'q')) {
      start = chain(toks, end, -1);
    }
    else {
      return null;
    }
    return start == end && NOT_OPERANDS.contains(toks.get(start).m_text.toUpperCase()) ? null : new int[] { start, end };
  }

  /** The first and last token of the operand after the || at k, or null for a literal or keyword */
  private static int[] after(List<Tok> toks, int k) {
    int start = skip(toks, k + 1, 1);
    int end = start;
    if (start >= toks.size() || !(toks.get(start).sym("(") || toks.get(start).m_kind == 'w'
        || toks.get(start).m_kind == 'q')) {
      return null;
    }
    if (!toks.get(start).sym("(")) {
      end = chain(toks, start, 1);
      int next = skip(toks, end + 1, 1);
      if (next < toks.size() && toks.get(next).sym("(")) {
        return new int[] { start, match(toks, next, 1) };
      }
    }
    else {
      end = match(toks, start, 1);
    }
    return start == end && NOT_OPERANDS.contains(toks.get(start).m_text.toUpperCase()) ? null : new int[] { start, end };
  }

  /** The index of the first token from i on in the direction that is no blank */
  private static int skip(List<Tok> toks, int i, int step) {
    while (i >= 0 && i < toks.size() && toks.get(i).m_kind == ' ') {
      i += step;
    }
    return i;
  }

  /** The far end of a dotted name that has a part at i, going in the direction */
  private static int chain(List<Tok> toks, int i, int step) {
    int dot = skip(toks, i + step, step);
    int part = skip(toks, dot + step, step);
    while (dot >= 0 && part >= 0 && part < toks.size() && toks.get(dot).sym(".") && (toks.get(part).m_kind == 'w'
        || toks.get(part).m_kind == 'q')) {
      i = part;
      dot = skip(toks, i + step, step);
      part = skip(toks, dot + step, step);
    }
    return i;
  }

  /** The index of the parenthesis that matches the one at i, going in the direction */
  private static int match(List<Tok> toks, int i, int step) {
    int depth = 0;
    for (int j = i; j >= 0 && j < toks.size(); j += step) {
      depth += toks.get(j).sym("(") ? step : toks.get(j).sym(")") ? -step : 0;
      if (depth == 0) {
        return j;
      }
    }
    return i;
  }

  /**
   * The rowid pseudo-column becomes the text of H2's _ROWID_. An item of the select list that
   * names it without an alias gets the label the server gives it: the item's text in capitals,
   * without blanks (ROWID, ROWIDTOCHAR(T.ROWID)).
   */
  static String rowids(String sql) {
    List<Tok> toks = lex(sql);
    boolean found = false;
    for (Tok t : toks) {
      found |= t.is("ROWID");
    }
    if (!found) {
      return sql;
    }
    StringBuilder sb = new StringBuilder();
    StringBuilder item = new StringBuilder();
    boolean rowid = false;
    boolean list = false;
    int depth = 0;
    for (int i = 0; i < toks.size(); i++) {
      Tok t = toks.get(i);
      boolean qualified = i >= 2 && toks.get(i - 1).sym(".") && toks.get(i - 2).m_kind == 'w';
      boolean end = depth == 0 && list && (t.sym(",") || t.is("FROM"));
      if (end) {
        sb.append(rowid && !aliased(item.toString()) ? " \"" + item.toString().replace(" ", "").toUpperCase()
            + "\" " : "");
        item.setLength(0);
        rowid = false;
        list = !t.is("FROM");
      }
      depth += t.sym("(") ? 1 : t.sym(")") ? -1 : 0;
      if (t.is("ROWID")) {
        // T.ROWID: the qualifier is written already
        if (qualified) {
          sb.setLength(sb.length() - toks.get(i - 2).m_text.length() - 1);
        }
        sb.append("CAST(").append(qualified ? toks.get(i - 2).m_text + "." : "").append("_ROWID_ AS VARCHAR)");
        rowid = true;
      }
      else {
        sb.append(t.m_text);
      }
      if (list && !end && t.m_kind != ' ') {
        item.append(t.m_text).append(' ');
      }
      list |= depth == 0 && t.is("SELECT") && item.length() == 0;
    }
    return sb.toString();
  }

  /** True when a select item ends with an alias: a name after an expression, not after a dot */
  private static boolean aliased(String item) {
    List<Tok> w = words(lex(item));
    int n = w.size();
    return n > 1 && (w.get(n - 1).m_kind == 'w' || w.get(n - 1).m_kind == 'q') && !w.get(n - 2).sym(".");
  }

  /**
   * A function of a server package called in SQL ([SYS.]PACKAGE.FUNCTION(...)) becomes the H2 alias
   * STANDIN.PACKAGE$FUNCTION that seed.sql makes for it; a package the stand-in does not know is
   * left to H2, which refuses it.
   */
  static String functions(String sql) {
    List<Tok> toks = lex(sql);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < toks.size(); i++) {
      int at = toks.get(i).is("SYS") && i + 2 < toks.size() && toks.get(i + 1).sym(".") ? i + 2 : i;
      if (at + 3 < toks.size() && toks.get(at).m_kind == 'w' && toks.get(at + 1).sym(".") && toks.get(at + 2).m_kind
          == 'w' && toks.get(at + 3).sym("(") && Packages.packages().contains(toks.get(at).name())) {
        sb.append("STANDIN.").append(toks.get(at).name()).append('$').append(toks.get(at + 2).name());
        i = at + 2;
      }
      else {
        sb.append(toks.get(i).m_text);
      }
    }
    return sb.toString();
  }

  static List<Tok> lex(String sql) {
    List<Tok> toks = new ArrayList<Tok>();
    int i = 0;
    int n = sql.length();
    while (i < n) {
      char c = sql.charAt(i);
      int j = i + 1;
      char kind;
      if (Character.isWhitespace(c)) {
        while (j < n && Character.isWhitespace(sql.charAt(j))) {
          j++;
        }
        kind = ' ';
      }
      else if (sql.startsWith("--", i)) {
        j = sql.indexOf('\n', i);
        j = j < 0 ? n : j;
        kind = ' ';
      }
      else if (sql.startsWith("/*", i)) {
        j = sql.indexOf("*/", i + 2);
        j = j < 0 ? n : j + 2;
        kind = ' ';
      }
      else if (c == '\'' || c == '"') {
        // a doubled quote stands for itself inside the literal or name
        while (j < n && !(sql.charAt(j) == c && (j + 1 == n || sql.charAt(j + 1) != c))) {
          j += sql.charAt(j) == c ? 2 : 1;
        }
        j = Math.min(j + 1, n);
        kind = c == '\'' ? 's' : 'q';
      }
      else if (Character.isLetter(c) || c == '_') {
        while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_$#".indexOf(sql.charAt(j)) >= 0)) {
          j++;
        }
        kind = 'w';
      }
      else if (Character.isDigit(c) || (c == '.' && j < n && Character.isDigit(sql.charAt(j)))) {
        while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.')) {
          j++;
        }
        kind = 'n';
      }
      else if (c == '(' && OUTER.matcher(sql).region(i, n).lookingAt()) {
        j = sql.indexOf(')', i) + 1;
        kind = 'o';
      }
      else if (c == '?') {
        kind = '?';
      }
      else {
        if (j < n && Arrays.asList(":=", "=>", "<>", "!=", "<=", ">=", "||").contains(sql.substring(i, j + 1))) {
          j++;
        }
        kind = 'p';
      }
      toks.add(new Tok(kind, sql.substring(i, j)));
      i = j;
    }
    return toks;
  }

  /** The tokens without blanks and comments */
  static List<Tok> words(List<Tok> toks) {
    List<Tok> words = new ArrayList<Tok>();
    for (Tok t : toks) {
      if (t.m_kind != ' ') {
        words.add(t);
      }
    }
    return words;
  }

  /**
   * Joins tokens with single blanks, none around dots, inside parentheses, before commas or
   * between a name and its argument list
   */
  static String join(List<?> items) {
    StringBuilder sb = new StringBuilder();
    Object last = null;
    for (Object item : items) {
      String text = item instanceof Tok ? ((Tok) item).m_text : item.toString();
      String before = last instanceof Tok ? ((Tok) last).m_text : String.valueOf(last);
      boolean call = last instanceof Tok && ((Tok) last).m_kind == 'w' && text.startsWith("(");
      if (last != null && !call && !before.equals(".") && !before.equals("(") && !text.equals(".")
          && !text.equals(",") && !text.equals(")")) {
        sb.append(' ');
      }
      sb.append(text);
      last = item;
    }
    return sb.toString();
  }

  /**
   * Rewrites the (+) outer joins of every query block into LEFT JOINs; a statement without them
   * comes back unchanged.
   */
  static String outerJoins(String sql) {
    List<Tok> words = words(lex(sql));
    boolean found = false;
    for (Tok t : words) {
      found |= t.m_kind == 'o';
    }
    if (!found) {
      return sql;
    }
    Group top = new Group();
    List<Group> open = new ArrayList<Group>();
    open.add(top);
    for (Tok t : words) {
      Group current = open.get(open.size() - 1);
      if (t.sym("(")) {
        Group g = new Group();
        current.m_items.add(g);
        open.add(g);
      }
      else if (t.sym(")") && open.size() > 1) {
        open.remove(open.size() - 1);
      }
      else {
        current.m_items.add(t);
      }
    }
    return render(top.m_items);
  }

  private static String render(List<Object> items) {
    List<Object> rendered = new ArrayList<Object>();
    boolean outer = false;
    for (Object item : items) {
      if (item instanceof Group) {
        rendered.add("(" + render(((Group) item).m_items) + ")");
      }
      else {
        rendered.add(item);
        outer |= ((Tok) item).m_kind == 'o';
      }
    }
    if (!outer) {
      return join(rendered);
    }
    StringBuilder sb = new StringBuilder();
    int start = 0;
    for (int i = 0; i <= rendered.size(); i++) {
      if (i == rendered.size() || (isTok(rendered.get(i)) && SET_OPERATORS.contains(word(rendered.get(i))))) {
        sb.append(sb.length() > 0 ? " " : "").append(select(rendered.subList(start, i)));
        if (i < rendered.size()) {
          sb.append(' ').append(word(rendered.get(i)));
        }
        start = i + 1;
      }
    }
    return sb.toString();
  }

  /** One query block whose where clause holds (+) markers */
  private static String select(List<Object> seg) {
    int from = find(seg, 0, "FROM");
    int where = find(seg, from + 1, "WHERE");
    if (from < 0 || where < 0) {
      return join(seg);
    }
    int end = where + 1;
    while (end < seg.size() && !(isTok(seg.get(end)) && WHERE_ENDS.contains(word(seg.get(end))))) {
      end++;
    }
    // from items with their aliases, in order
    Map<String, List<Object>> tables = new LinkedHashMap<String, List<Object>>();
    for (List<Object> item : split(seg.subList(from + 1, where), ",")) {
      Object last = item.get(item.size() - 1);
      tables.put(word(last), item);
    }
    Map<String, List<String>> on = new HashMap<String, List<String>>();
    List<String> rest = new ArrayList<String>();
    for (List<Object> cond : split(seg.subList(where + 1, end), "AND")) {
      String alias = null;
      List<Object> plain = new ArrayList<Object>();
      for (int i = 0; i < cond.size(); i++) {
        if (isTok(cond.get(i)) && ((Tok) cond.get(i)).m_kind == 'o') {
          alias = i >= 3 && ".".equals(word(cond.get(i - 2))) ? word(cond.get(i - 3)) : alias;
        }
        else {
          plain.add(cond.get(i));
        }
      }
      if (alias != null && tables.containsKey(alias)) {
        if (!on.containsKey(alias)) {
          on.put(alias, new ArrayList<String>());
        }
        on.get(alias).add(join(plain));
      }
      else {
        rest.add(join(cond));
      }
    }
    StringBuilder sb = new StringBuilder(join(seg.subList(0, from))).append(" FROM ");
    Set<String> done = new HashSet<String>();
    for (Map.Entry<String, List<Object>> table : tables.entrySet()) {
      if (!on.containsKey(table.getKey())) {
        sb.append(done.isEmpty() ? "" : " CROSS JOIN ").append(join(table.getValue()));
        done.add(table.getKey());
      }
    }
    // each outer table follows the tables its join conditions name
    while (done.size() < tables.size()) {
      String next = null;
      for (String alias : tables.keySet()) {
        if (!done.contains(alias) && (next == null || ready(alias, on, tables, done) && !ready(next, on, tables,
            done))) {
          next = alias;
        }
      }
      sb.append(" LEFT OUTER JOIN ").append(join(tables.get(next))).append(" ON ");
      sb.append(String.join(" AND ", on.get(next)));
      done.add(next);
    }
    if (!rest.isEmpty()) {
      sb.append(" WHERE ").append(String.join(" AND ", rest));
    }
    return sb.append(end < seg.size() ? " " + join(seg.subList(end, seg.size())) : "").toString();
  }

  /** True when every table of the block that the join conditions name is joined already */
  private static boolean ready(String alias, Map<String, List<String>> on, Map<String, List<Object>> tables,
      Set<String> done) {
    for (String cond : on.get(alias)) {
      List<Tok> words = words(lex(cond));
      for (int i = 0; i + 1 < words.size(); i++) {
        String w = words.get(i).m_text.toUpperCase();
        if (words.get(i + 1).sym(".") && tables.containsKey(w) && !done.contains(w) && !w.equals(alias)) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean isTok(Object item) {
    return item instanceof Tok;
  }

  private static String word(Object item) {
    return isTok(item) ? ((Tok) item).m_text.toUpperCase() : "";
  }

  private static int find(List<Object> items, int from, String word) {
    for (int i = Math.max(from, 0); i < items.size(); i++) {
      if (word.equals(word(items.get(i)))) {
        return i;
      }
    }
    return -1;
  }

  /** Splits at a separator word or symbol; the AND of a BETWEEN stays in its condition */
  private static List<List<Object>> split(List<Object> items, String separator) {
    List<List<Object>> parts = new ArrayList<List<Object>>();
    List<Object> part = new ArrayList<Object>();
    boolean between = false;
    for (Object item : items) {
      between |= "BETWEEN".equals(word(item));
      if (separator.equals(word(item)) && !(between && separator.equals("AND"))) {
        parts.add(part);
        part = new ArrayList<Object>();
      }
      else {
        between &= !(between && "AND".equals(word(item)));
        part.add(item);
      }
    }
    parts.add(part);
    return parts;
  }

  /** BITAND(a, b) becomes BITAND(CAST(a AS BIGINT), CAST(b AS BIGINT)) */
  static String bitand(String sql) {
    List<Tok> toks = lex(sql);
    StringBuilder sb = new StringBuilder();
    List<Integer> open = new ArrayList<Integer>();
    boolean call = false;
    int depth = 0;
    for (Tok t : toks) {
      int top = open.isEmpty() ? -1 : open.get(open.size() - 1);
      if (t.sym("(")) {
        depth++;
        sb.append(call ? "(CAST(" : "(");
        if (call) {
          open.add(depth);
        }
        call = false;
        continue;
      }
      if (t.sym(",") && top == depth) {
        sb.append(" AS BIGINT), CAST(");
      }
      else if (t.sym(")") && top == depth) {
        sb.append(" AS BIGINT))");
        open.remove(open.size() - 1);
      }
      else {
        sb.append(t.m_text);
      }
      depth -= t.sym(")") ? 1 : 0;
      call = t.is("BITAND") || (call && t.m_kind == ' ');
    }
    return sb.toString();
  }

  /**
   * Cuts what H2 does not know out of CREATE, ALTER and DROP statements: TABLESPACE name (put in
   * tablespace[0]), UNUSABLE of a new index (H2 keeps every index usable), LOGGING and NOLOGGING
   * (H2 logs every change) and PURGE of a dropped table (H2 has no recycle bin). DROP TABLE drops the views on the table too: the server keeps
   * them, invalid, where H2 would refuse the drop. SET UNUSED [COLUMN] drops the columns: H2 has no
   * unused columns, and an unused column is gone for every statement as a dropped one is.
   */
  static String storage(String sql, String[] tablespace) {
    List<Tok> toks = lex(sql);
    List<Tok> words = words(toks);
    if (words.size() < 2 || !(words.get(0).is("CREATE") || words.get(0).is("ALTER") || words.get(0).is("DROP"))) {
      return sql;
    }
    boolean cascade = words.get(0).is("DROP") && words.get(1).is("TABLE");
    for (Tok t : words) {
      cascade &= !t.is("CASCADE");
    }
    StringBuilder sb = new StringBuilder();
    int depth = 0;
    for (int i = 0; i < toks.size(); i++) {
      Tok t = toks.get(i);
      depth += t.sym("(") ? 1 : t.sym(")") ? -1 : 0;
      if (depth == 0 && t.is("SELECT")) {
        return sb.append(text(toks.subList(i, toks.size()))).toString();
      }
      if (depth == 0 && t.is("TABLESPACE")) {
        i = nextWord(toks, i);
        tablespace[0] = i < toks.size() ? toks.get(i).name() : null;
        continue;
      }
      if (depth == 0 && (t.is("UNUSABLE") || t.is("PURGE") || t.is("LOGGING") || t.is("NOLOGGING"))) {
        continue;
      }
      if (depth == 0 && t.is("SET") && nextWord(toks, i) < toks.size() && toks.get(nextWord(toks, i)).is("UNUSED")) {
        i = nextWord(toks, i);
        i = nextWord(toks, i) < toks.size() && toks.get(nextWord(toks, i)).is("COLUMN") ? nextWord(toks, i) : i;
        sb.append("DROP COLUMN ");
        continue;
      }
      sb.append(t.m_text);
    }
    return sb.append(cascade ? " CASCADE" : "").toString();
  }

  static String text(List<Tok> toks) {
    StringBuilder sb = new StringBuilder();
    for (Tok t : toks) {
      sb.append(t.m_text);
    }
    return sb.toString();
  }

  private static int nextWord(List<Tok> toks, int i) {
    int next = i + 1;
    while (next < toks.size() && toks.get(next).m_kind == ' ') {
      next++;
    }
    return next;
  }
}
