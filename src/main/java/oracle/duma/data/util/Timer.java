package oracle.duma.data.util;

/**
 * Formats elapsed times for the log and the console.
 */
public class Timer {

  private Timer() {
  }

  /**
   * @param millis an elapsed time in milliseconds
   * @return the time as hours:minutes:seconds, such as 01:02:05 for 3725000
   */
  public static String formatTime(long millis) {
    long seconds = millis / 1000;
    return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
  }
}
