package oracle.duma.gui.common;

/**
 * An editor whose content can be switched between editable and read-only.
 */
public interface Editable {

  boolean isEditable();

  void setEditable(boolean editable);
}
