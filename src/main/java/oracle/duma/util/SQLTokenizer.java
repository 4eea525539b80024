package oracle.duma.util;

/**
 * Splits SQL text into tokens, one per call of next(). Words are keywords or plain identifiers and
 * are upper-cased; a double-quoted identifier or a single-quoted literal is one T_QUOTED token
 * whose value is the text between the quotes (a doubled quote inside stands for one). Comments
 * and white space are skipped. getTokenPosition() is the offset where the last token starts.
 */
public class SQLTokenizer
{
  /**
   * Kinds of tokens
   */
  public enum SQLToken
  {
    T_KEYWORD,
    T_QUOTED,
    T_NUMBER,
    T_PERIOD,
    T_LPAREN,
    T_RPAREN,
    T_SEMICOLON,
    T_SLASH,
    /**
     * Any other sign, such as a comma or an operator
     */
    T_OTHER,
    /**
     * End of the text
     */
    T_EOS
  }

  private final String m_text;

  /**
   * Offset of the next character to read
   */
  private int m_pos;

  private int m_tokenPos;

  private String m_tokenValue;

  public SQLTokenizer(String text)
  {
    m_text = text;
  }

  public SQLToken next()
  {
    skipBlanksAndComments();
    m_tokenPos = m_pos;
    if (m_pos >= m_text.length())
    {
      m_tokenValue = "";
      return SQLToken.T_EOS;
    }
    char c = m_text.charAt(m_pos);
    if (c == '"' || c == '\'')
    {
      return quoted(c);
    }
    if (Character.isLetter(c))
    {
      while (m_pos < m_text.length() && isWordPart(m_text.charAt(m_pos)))
      {
        m_pos++;
      }
      m_tokenValue = m_text.substring(m_tokenPos, m_pos).toUpperCase();
      return SQLToken.T_KEYWORD;
    }
    if (Character.isDigit(c))
    {
      while (m_pos < m_text.length() && Character.isDigit(m_text.charAt(m_pos)))
      {
        m_pos++;
      }
      if (m_pos + 1 < m_text.length() && m_text.charAt(m_pos) == '.' && Character.isDigit(m_text.charAt(m_pos + 1)))
      {
        m_pos++;
        while (m_pos < m_text.length() && Character.isDigit(m_text.charAt(m_pos)))
        {
          m_pos++;
        }
      }
      m_tokenValue = m_text.substring(m_tokenPos, m_pos);
      return SQLToken.T_NUMBER;
    }
    m_pos++;
    m_tokenValue = String.valueOf(c);
    switch (c)
    {
      case '.':
        return SQLToken.T_PERIOD;
      case '(':
        return SQLToken.T_LPAREN;
      case ')':
        return SQLToken.T_RPAREN;
      case ';':
        return SQLToken.T_SEMICOLON;
      case '/':
        return SQLToken.T_SLASH;
      default:
        return SQLToken.T_OTHER;
    }
  }

  public String getTokenValue()
  {
    return m_tokenValue;
  }

  public int getTokenPosition()
  {
    return m_tokenPos;
  }

  /**
   * Reads a quoted token up to its closing quote, or to the end of the text if it has none
   */
  private SQLToken quoted(char quote)
  {
    StringBuilder value = new StringBuilder();
    m_pos++;
    while (m_pos < m_text.length())
    {
      char c = m_text.charAt(m_pos++);
      if (c == quote)
      {
        if (m_pos < m_text.length() && m_text.charAt(m_pos) == quote)
        {
          m_pos++;
        }
        else
        {
          break;
        }
      }
      value.append(c);
    }
    m_tokenValue = value.toString();
    return SQLToken.T_QUOTED;
  }

  private void skipBlanksAndComments()
  {
    while (m_pos < m_text.length())
    {
      if (Character.isWhitespace(m_text.charAt(m_pos)))
      {
        m_pos++;
      }
      else if (m_text.startsWith("--", m_pos))
      {
        int end = m_text.indexOf('\n', m_pos);
        m_pos = end < 0 ? m_text.length() : end + 1;
      }
      else if (m_text.startsWith("/*", m_pos))
      {
        int end = m_text.indexOf("*/", m_pos + 2);
        m_pos = end < 0 ? m_text.length() : end + 2;
      }
      else
      {
        return;
      }
    }
  }

  private static boolean isWordPart(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }
}
