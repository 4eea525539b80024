/*
 * Checks that SQLTokenizer.next returns token kinds in order, and that getTokenValue and
 * getTokenPosition describe the token just returned.
 */
package oracle.duma.util;

import static org.junit.Assert.assertEquals;

import oracle.duma.util.SQLTokenizer.SQLToken;

import org.junit.Test;

public class SQLTokenizerTest
{
  @Test
  public void constraintDdlSplitsIntoTokensWithTheirOffsets()
  {
    String ddl = "ALTER TABLE \"U\".\"T\" ADD CONSTRAINT \"PK\" PRIMARY KEY (\"ID\") enable";
    SQLTokenizer t = new SQLTokenizer(ddl);
    // ALTER, TABLE, "U", ., "T", ADD, CONSTRAINT, "PK", PRIMARY, KEY, (, "ID" and ) give these
    // thirteen kinds.
    SQLToken[] expected = {SQLToken.T_KEYWORD, SQLToken.T_KEYWORD, SQLToken.T_QUOTED, SQLToken.T_PERIOD,
        SQLToken.T_QUOTED, SQLToken.T_KEYWORD, SQLToken.T_KEYWORD, SQLToken.T_QUOTED, SQLToken.T_KEYWORD,
        SQLToken.T_KEYWORD, SQLToken.T_LPAREN, SQLToken.T_QUOTED, SQLToken.T_RPAREN};
    for (SQLToken token : expected)
    {
      assertEquals(token, t.next());
    }
    // The position is the start offset of the last token returned, here the only ')'.
    assertEquals(ddl.indexOf(')'), t.getTokenPosition());
    assertEquals(SQLToken.T_KEYWORD, t.next());
    // Lower-case "enable" comes back as ENABLE.
    assertEquals("ENABLE", t.getTokenValue());
    assertEquals(SQLToken.T_EOS, t.next());
  }

  @Test
  public void scriptRecordSplitsAtSemicolonsOutsideQuotesAndEndsAtSlash()
  {
    SQLTokenizer t = new SQLTokenizer("12;UPDATE T SET C = 'a;b';0;\"Col\";null/");
    assertEquals(SQLToken.T_NUMBER, t.next());
    assertEquals("12", t.getTokenValue());
    assertEquals(SQLToken.T_SEMICOLON, t.next());
    SQLToken token;
    // Skips UPDATE T SET C = 'a;b' up to the next semicolon. The semicolon inside the quotes stays
    // in the quoted token's value.
    while ((token = t.next()) != SQLToken.T_SEMICOLON)
    {
      if (token == SQLToken.T_QUOTED)
      {
        assertEquals("a;b", t.getTokenValue());
      }
    }
    // Offsets are zero-based: "12;" fills 0 to 2, "UPDATE T SET C = " runs to 19, and 'a;b' fills
    // 20 to 24, so the semicolon is at 25.
    assertEquals(25, t.getTokenPosition());
    assertEquals(SQLToken.T_NUMBER, t.next());
    assertEquals(SQLToken.T_SEMICOLON, t.next());
    assertEquals(SQLToken.T_QUOTED, t.next());
    assertEquals("Col", t.getTokenValue());
    // The semicolon after "Col"; then null is read as a keyword, ahead of the closing slash.
    t.next();
    assertEquals(SQLToken.T_KEYWORD, t.next());
    assertEquals(SQLToken.T_SLASH, t.next());
    assertEquals(SQLToken.T_EOS, t.next());
  }
}
