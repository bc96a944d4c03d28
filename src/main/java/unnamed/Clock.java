/*
 * Holds a twelve-hour wall-clock reading in static fields and refreshes it from the system time
 * once the deltas summed by addElapsed reach a minute.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class Clock
{
  public static int hour;
  public static int minute;
  public static boolean isAm = true;
  public static int elapsedMillis = 0;
  
  public static boolean addElapsed(int delta)
  {
    elapsedMillis += delta;
    if (elapsedMillis >= 60000)
    {
      updateTime();
      elapsedMillis = 0;
      return true;
    }
    return false;
  }
  
  public static void updateTime()
  {
    Calendar cal;
    (cal = Calendar.getInstance()).setTime(new Date());
    hour = cal.get(Calendar.HOUR);
    // Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are shown as 12.
    if (hour == 0) {
      hour = 12;
    }
    minute = cal.get(Calendar.MINUTE);
    isAm = cal.get(Calendar.AM_PM) == 0;
  }
}
