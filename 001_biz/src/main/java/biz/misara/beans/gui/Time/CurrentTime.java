/*
 * Shows the current date and time as the text of a Swing label and updates it once a second. The
 * constructor starts a javax.swing.Timer whose ticks call updateTime. updateTime formats the
 * present moment with a SimpleDateFormat built from the chosen pattern and sets the result as the
 * label text. addNotify and removeNotify start and stop that timer, and set_timeFormat swaps the
 * pattern between ticks.
 */
package biz.misara.beans.gui.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Timer;

public class CurrentTime extends JLabel
{
  /**
   * Used when no pattern has been set or the set pattern is null: month abbreviation, two-digit
   * day, four-digit year, twelve-hour time with seconds, and an AM/PM marker.
   */
  private static String defaultTimeFormat = "MMM dd yyyy hh:mm:ss a";
  private  String _timeFormat = defaultTimeFormat;
  private int delay = 1000;
  private String g_year;
  private String g_month;
  private String g_day;
  private String g_hour;
  private String g_minutes;
  private String g_seconds;
  private String g_miliseconds;

  SimpleDateFormat sdf;
  private Timer timer;

  public CurrentTime()
  {
    run();
  }

  public final void run() {
    try{
      ActionListener taskPerformer = new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          updateTime();
        }
      };
      // The Swing timer fires on the event dispatch thread, so setText in updateTime runs there.
      // The delay is read once here, so changing it later has no effect. The timer is kept so that it
      // stops when the label leaves its container and starts again when the label is added back.
      timer = new Timer(delay, taskPerformer);
      timer.start();
    }catch(Exception e){
      e.printStackTrace();
      run();
    }

  }

  String currentFormat = null;
  /**
   * The formatter is cached in sdf and rebuilt only when the pattern differs from currentFormat.
   * The first tick builds it without recording the pattern, so the second tick builds it once more
   * and records it, and later ticks reuse it.
   */
  private void updateTime()
  {
    if (sdf==null) {
      sdf = new SimpleDateFormat(_timeFormat == null? defaultTimeFormat:_timeFormat);
    }
    else if (currentFormat == null || !currentFormat.equals(_timeFormat)) {
      sdf = new SimpleDateFormat(_timeFormat == null? defaultTimeFormat:_timeFormat);
      currentFormat = _timeFormat;
    }
    setText(sdf.format(new java.util.Date()));
  }

  /**
   * Month is zero-based in Calendar, so 1 is added before formatting. Month, day, 24-hour hour,
   * minute and second are forced to exactly two digits, so 7 becomes "07". Year and milliseconds
   * are left unpadded.
   */
  private void extractDateData(Calendar cal)
  {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumIntegerDigits(2);
    nf.setMinimumIntegerDigits(2);
    g_year = Integer.toString(cal.get(cal.YEAR));
    g_month = nf.format(cal.get(cal.MONTH)+1);
    g_day = nf.format(cal.get(cal.DAY_OF_MONTH));
    g_hour = nf.format(cal.get(cal.HOUR_OF_DAY));
    g_minutes = nf.format(cal.get(cal.MINUTE));
    g_seconds = nf.format(cal.get(cal.SECOND));
    g_miliseconds = Integer.toString(cal.get(cal.MILLISECOND));

  }

  public static void main(String[] args)
  {
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (timer != null && !timer.isRunning()) {
      timer.start();
    }
  }

  @Override
  public void removeNotify() {
    if (timer != null) {
      timer.stop();
    }
    super.removeNotify();
  }

  public String get_timeFormat() {
    return _timeFormat;
  }

  /**
   * The new pattern takes effect at the next tick, because updateTime compares it with the pattern
   * the cached formatter was built from.
   */
  public void set_timeFormat(String _timeFormat) {
    this._timeFormat = _timeFormat;
  }
}
