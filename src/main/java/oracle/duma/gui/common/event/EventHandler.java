package oracle.duma.gui.common.event;

/**
 * Receives the events the EventDispatcher dispatches.
 */
public interface EventHandler {

  /**
   * @return 0 when handled
   */
  int handlEvent(DUMAEvent event);
}
