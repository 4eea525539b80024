package oracle.duma.util;

/**
 * Work that a progress monitor runs in the background and the user may cancel
 *
 * @param <T> result of the work
 */
public interface IBackgroundTask<T>
{
  T doWork() throws Exception;

  /**
   * Called when the user cancels the work while it runs
   */
  void cancel();
}
