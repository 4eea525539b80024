package oracle.duma.util;

import oracle.duma.util.SQLTokenizer.SQLToken;

/**
 * String helpers
 */
public class StringUtil
{
  private StringUtil()
  {
  }

  /**
   * Doubles each single quote, so the text can stand inside a quoted SQL literal
   */
  public static String EscapeSingleQuotation(String text)
  {
    return text.replace("'", "''");
  }

  /**
   * Compares two versions part by part, as numbers. A missing part counts as 0, so "11" equals
   * "11.0.0.0".
   *
   * @param version1 a version such as "1.8.0"
   * @param version2 a version such as "11.0.2"
   * @param delimiter regular expression that separates the parts, such as "\\."
   * @return 1 if version1 is higher, -1 if it is lower, 0 if both are equal
   */
  public static int compare(String version1, String version2, String delimiter)
  {
    String[] parts1 = version1.split(delimiter);
    String[] parts2 = version2.split(delimiter);
    for (int i = 0; i < Math.max(parts1.length, parts2.length); i++)
    {
      long part1 = i < parts1.length ? Long.parseLong(parts1[i].trim()) : 0;
      long part2 = i < parts2.length ? Long.parseLong(parts2[i].trim()) : 0;
      if (part1 != part2)
      {
        return part1 > part2 ? 1 : -1;
      }
    }
    return 0;
  }

  /**
   * Reads the name of the index that a CREATE INDEX or ALTER INDEX statement names, as
   * OWNER.NAME (or NAME alone when the statement gives no owner).
   *
   * @return the name, or "" when the statement names no index
   */
  public static String getIndexFullNameFromSQL(String sql)
  {
    SQLTokenizer tokenizer = new SQLTokenizer(sql);
    SQLToken token = tokenizer.next();
    while (token != SQLToken.T_EOS && !(token == SQLToken.T_KEYWORD && "INDEX".equals(tokenizer.getTokenValue())))
    {
      token = tokenizer.next();
    }
    StringBuilder name = new StringBuilder();
    token = tokenizer.next();
    while (token == SQLToken.T_QUOTED || token == SQLToken.T_KEYWORD)
    {
      name.append(tokenizer.getTokenValue());
      if (tokenizer.next() != SQLToken.T_PERIOD)
      {
        break;
      }
      name.append('.');
      token = tokenizer.next();
    }
    return name.toString();
  }

  /**
   * Tells whether an index belongs to the XML token tables, whose objects are named X$...
   *
   * @param indexFullName OWNER.NAME or NAME of the index
   */
  public static boolean filterTokenIndex(String indexFullName)
  {
    return indexFullName.substring(indexFullName.lastIndexOf('.') + 1).startsWith("X$");
  }
}
