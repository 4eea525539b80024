package oracle.duma.gui.conversion;

/**
 * The project's setting for failing statements of one kind (domain indexes, other indexes,
 * materialized view refreshes): skip them and go on, or export them to a script and go on. Without
 * a setting a failure stops the step until the user decides.
 */
public enum ErrorHandlingOption {
  SKIP_AND_CONTINUE,
  EXPORT_AND_CONTINUE
}
