package oracle.duma.gui.common;

/**
 * A yes/no setting that may also be not applicable, or not known yet.
 */
public enum ExtBoolean {
  Yes,
  No,
  NA
}
