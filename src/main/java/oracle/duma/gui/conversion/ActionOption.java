package oracle.duma.gui.conversion;

/**
 * What happens to a post-conversion statement that failed: run it again, skip it, or write it to
 * the exported script of failed statements and skip it. The ordinal is what
 * SYSTEM.DUM$SQLTEXT.ACTION_ON_ERROR records.
 */
public enum ActionOption {
  RETRY,
  SKIP,
  EXPORT_AND_SKIP
}
