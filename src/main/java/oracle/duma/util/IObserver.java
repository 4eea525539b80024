package oracle.duma.util;

/**
 * Receives the events an IObservable notifies
 */
public interface IObserver
{
  /**
   * @param source the object that changed
   * @param event what changed, such as a ProgressEvent
   */
  void update(IObservable source, Object event);
}
