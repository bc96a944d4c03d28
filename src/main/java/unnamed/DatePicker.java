/*
 * Lets the user pick a date held as three zero-padded strings, day, month and year, and returns it
 * as "dd-mm-yyyy". The focus counter modulo 3 chooses the field. Up and down step a field and wrap
 * it; digits, or letter keys mapped by keyToDigit, type it, two characters for day and month and
 * four for year. setMonth, setYear and normalizeFields keep the fields consistent: month in 1..12,
 * year in 2000..2050 or reset to 2009, and day no more than the month's length, which for February
 * depends on the year. The editing flag marks a partly typed field and hides the focus fill while
 * set.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.PainterSlot;
import sms.ScreenManager;

public final class DatePicker extends Widget2 {
    private String    day          = "01";
    private String    month        = "01";
    private String    year         = "2010";
    /**
     * Length of the current month; setMonth keeps it up to date, and day stepping and typing use
     * it to wrap and clamp.
     */
    private int daysInMonth        = 31;
    /**
     * Horizontal gap between the boxes, replaced in the constructor by 5 pixels plus the width of
     * the dash.
     */
    private int fieldGap           = 4;
    private Calendar  calendar;
    /**
     * Changes without bounds except for the jump at 0; only its value modulo 3 matters: 0 is day,
     * 1 is month, 2 is year.
     */
    private int       focusedField = 0;
    /**
     * True while a field holds only part of a typed value.
     */
    private boolean   editing      = false;
    
    public DatePicker() {
        this(System.currentTimeMillis());
    }
    
    private DatePicker(long time) {
        super();
        this.setSize(122, 27);
        this.setPainter((PainterSlot) null);
        // The calendar is set in GMT+07:00 to the given time and is read only for its month below.
        this.calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+07:00"));
        final Date pendingEvents = new Date(time);
        this.calendar.setTime(pendingEvents);
        // The start date is read from AppConfig.pendingText by position: characters 0-2 are the
        // day, 3-5 the month and 6 onward the year, as in dd-mm-yyyy.
        this.day = AppConfig.pendingText.substring(0, 2);
        int parsedMonth;
        // Field 2 is Calendar.MONTH, which is zero-based, so 1 is February; a stored month of 12
        // is replaced by 2 only in that case.
        if ((parsedMonth = Integer.parseInt(AppConfig.pendingText.substring(3, 5))) == 12 && this.calendar.get(2) == 1) {
            parsedMonth = 2;
        }
        // The year is set before setMonth so that February's length is worked out for it.
        this.year = AppConfig.pendingText.substring(6);
        this.setMonth(parsedMonth);
        this.year = AppConfig.pendingText.substring(6);
        this.fieldGap = 5 + font.stringWidth("-");
    }
    
    /**
     * Prefixes pad until the decimal text reaches width: padLeft(7, "0", 2) gives "07", while
     * longer values such as 123 come back unchanged.
     */
    private static String padLeft(final int value, final String pad, final int width) {
        final String repeat = Integer.toString(value);
        String string = "";
        if (repeat.length() < width) {
            for (int i = 0; i < width - repeat.length(); ++i) {
                string = new StringBuffer().append(string).append(pad).toString();
            }
        }
        string = new StringBuffer().append(string).append(repeat).toString();
        return string;
    }
    
    private void setMonth(int month) {
        // Out-of-range months are clamped, so 0 becomes 1 and 13 becomes 12.
        if (month <= 0) {
            month = 1;
        }
        if (month >= 12) {
            month = 12;
        }
        this.month = padLeft(month, "0", 2);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12: {
                this.daysInMonth = 31;
                break;
            }
            case 4:
            case 6:
            case 9:
            case 11: {
                this.daysInMonth = 30;
                break;
            }
            case 2: {
                // Leap years are those divisible by 4 but not by 100, or divisible by 400: 2024
                // and 2000 give 29 days, and 2100 gives 28.
                final int yearValue = Integer.parseInt(this.year);
                final boolean divisibleBy4 = yearValue % 4 == 0;
                final boolean notCentury = yearValue % 100 != 0;
                final boolean century = yearValue % 100 == 0;
                int commonLeap = 0;
                if (divisibleBy4 & notCentury) {
                    commonLeap = 1;
                }
                final boolean divisibleBy400 = yearValue % 400 == 0;
                int centuryLeap = 0;
                if (century & divisibleBy400) {
                    centuryLeap = 1;
                }
                if (commonLeap == 0 && centuryLeap == 0) {
                    this.daysInMonth = 28;
                    break;
                }
                this.daysInMonth = 29;
                break;
            }
        }
        // The day is clamped to the new month's length; for example, 31 moved to April becomes 30.
        if (Integer.parseInt(this.day) > this.daysInMonth) {
            this.day = String.valueOf(this.daysInMonth);
        }
    }
    
    private void setYear(int newYear) {
        // Years outside 2000..2050 reset to 2009, so stepping up from 2050 or down from 2000 lands
        // on 2009.
        if (newYear < 2000 || newYear > 2050) {
            newYear = 2009;
        }
        this.year = padLeft(newYear, "0", 4);
        // Reapplying the month refreshes February's length for the new year and clamps the day.
        this.setMonth(Integer.parseInt(this.month));
    }
    
    private void normalizeFields() {
        // A day of 0 becomes "01", and padding then turns a single typed digit such as "5" into
        // "05".
        if (Integer.parseInt(this.day) <= 0) {
            this.day = "01";
        }
        this.day = padLeft(Integer.parseInt(this.day), "0", 2);
        this.setMonth(Integer.parseInt(this.month));
        this.setYear(Integer.parseInt(this.year));
    }
    
    public final String getDate() {
        // Normalizing first completes any partly typed field before the text is built; for
        // example, day 5, month 3 and year 2012 give "05-03-2012".
        this.normalizeFields();
        this.repaint();
        return new StringBuffer()
                .append(day)
                .append("-")
                .append(month)
                .append("-")
                .append(year)
                .toString();
    }
    
	// Maps letter keys to the digits sharing their key (r t y / f g h / v b n / m)
	private static int keyToDigit(int key) {
		switch (key) {
		case 't':
			return 2;
		case 'y':
			return 3;
		case 'f':
			return 4;
		case 'g':
			return 5;
		case 'h':
			return 6;
		case 'v':
			return 7;
		case 'b':
			return 8;
		case 'n':
			return 9;
		case 'm':
			return 0;
		case 'r':
			return 1;
		}
		// Any other letter, and space, maps to 0.
		return 0;
	}
    
    public final void handleKeyPressed(final int key) {
        if (key == ScreenManager.keyLeft) {
            // Leaving a field ends any partial entry by normalizing it.
            if (this.editing) {
                this.normalizeFields();
                this.editing = false;
            }
            this.normalizeFields();
            // At 0 the counter jumps to 99 before the step, so it never goes negative and % 3 stays
            // in 0..2: Left from the day field moves to the year (98 % 3 is 2).
            if (this.focusedField == 0) {
                this.focusedField = 99;
            }
            --this.focusedField;
            this.repaint();
        }
        else if (key == ScreenManager.keyRight) {
            if (this.editing) {
                this.normalizeFields();
                this.editing = false;
            }
            // No wrap is needed going right, because 2 goes to 3 and 3 % 3 is 0, which is the day
            // field again.
            ++this.focusedField;
            this.repaint();
        }
        else if (key == ScreenManager.keyUp) {
            // Stepping ends a partial entry without normalizing it, so a typed "5" steps up to
            // "06".
            this.editing = false;
            if (this.focusedField % 3 == 0) {
                // The day wraps from the month's length back to "01".
                if (Integer.parseInt(this.day) >= this.daysInMonth) {
                    this.day = "01";
                }
                else {
                    this.day = padLeft(Integer.parseInt(this.day) + 1, "0", 2);
                }
            }
            else if (this.focusedField % 3 == 1) {
                if (Integer.parseInt(this.month) >= 12) {
                    this.setMonth(1);
                }
                else {
                    this.setMonth(Integer.parseInt(this.month) + 1);
                }
            }
            else {
                // Year steps go through setYear, so stepping up from 2050 gives 2009.
                this.setYear(Integer.parseInt(this.year) + 1);
            }
            this.repaint();
        }
        else if (key == ScreenManager.keyDown) {
            this.editing = false;
            if (this.focusedField % 3 == 0) {
                if (Integer.parseInt(this.day) <= 1) {
                    // A day of 1 or less wraps to the month's last day, for example "31" in
                    // January.
                    this.day = String.valueOf(this.daysInMonth);
                }
                else {
                    this.day = padLeft(Integer.parseInt(this.day) - 1, "0", 2);
                }
            }
            else if (this.focusedField % 3 == 1) {
                if (Integer.parseInt(this.month) <= 1) {
                    this.setMonth(12);
                }
                else {
                    this.setMonth(Integer.parseInt(this.month) - 1);
                }
            }
            else {
                this.setYear(Integer.parseInt(this.year) - 1);
            }
            this.repaint();
        }
        else if (key >= 48 & key <= 57) {
            if (this.focusedField % 3 == 0) {
                if (this.editing) {
                    this.day = new StringBuffer().append(this.day).append(String.valueOf(key - 48)).toString();
                }
                else {
                    // The first digit starts a new entry and sets editing; the second digit
                    // completes it.
                    this.day = String.valueOf(key - 48);
                }
                if (this.day.length() == 1) {
                    this.editing = true;
                }
                else {
                    // A two-digit day is clamped to the month and to at least "01": "35" in a
                    // 30-day month becomes "30", and "00" becomes "01".
                    if (Integer.parseInt(this.day) > this.daysInMonth) {
                        this.day = String.valueOf(this.daysInMonth);
                    }
                    if (Integer.parseInt(this.day) <= 0) {
                        this.day = "01";
                    }
                    this.editing = false;
                }
            }
            else if (this.focusedField % 3 == 1) {
                if (this.editing) {
                    this.month = new StringBuffer().append(this.month).append(String.valueOf(key - 48)).toString();
                }
                else {
                    this.month = String.valueOf(key - 48);
                }
                if (this.month.length() == 1) {
                    this.editing = true;
                }
                else {
                    // Typed months above 12 or below 1 are clamped, so "13" becomes "12". setMonth
                    // then runs again to pad the month and refresh the day count.
                    if (Integer.parseInt(this.month) > 12) {
                        this.setMonth(12);
                    }
                    if (Integer.parseInt(this.month) <= 0) {
                        this.setMonth(1);
                    }
                    this.setMonth(Integer.parseInt(this.month));
                    this.editing = false;
                }
            }
            else {
                if (this.editing) {
                    this.year = new StringBuffer().append(this.year).append(String.valueOf(key - 48)).toString();
                }
                else {
                    this.year = String.valueOf(key - 48);
                }
                // The year needs four digits before it is checked; an out-of-range result such as
                // 1999 resets to 2009.
                if (this.year.length() < 4) {
                    this.editing = true;
                }
                else {
                    if (Integer.parseInt(this.year) > 2050
                            || Integer.parseInt(this.year) < 2000) {
                        this.year = padLeft(2009, "0", 4);
                    }
                    this.editing = false;
                }
            }
            this.repaint();
        }
        else if (key >= 97 & key <= 122 | key == 32) {
            if (this.focusedField % 3 == 0) {
                if (this.editing) {
                    this.day = new StringBuffer().append(this.day).append(String.valueOf(keyToDigit(key))).toString();
                }
                else {
                    this.day = String.valueOf(keyToDigit(key));
                }
                if (this.day.length() == 1) {
                    this.editing = true;
                }
                else {
                    if (Integer.parseInt(this.day) > this.daysInMonth) {
                        this.day = String.valueOf(this.daysInMonth);
                    }
                    if (Integer.parseInt(this.day) <= 0) {
                        this.day = "01";
                    }
                    this.editing = false;
                }
            }
            else if (this.focusedField % 3 == 1) {
                if (this.editing) {
                    this.month = new StringBuffer().append(this.month).append(String.valueOf(keyToDigit(key))).toString();
                }
                else {
                    this.month = String.valueOf(keyToDigit(key));
                }
                if (this.month.length() == 1) {
                    this.editing = true;
                }
                else {
                    if (Integer.parseInt(this.month) > 12) {
                        this.setMonth(12);
                    }
                    if (Integer.parseInt(this.month) <= 0) {
                        this.setMonth(1);
                    }
                    this.setMonth(Integer.parseInt(this.month));
                    this.editing = false;
                }
            }
            else {
                if (this.editing) {
                    this.year = new StringBuffer().append(this.year).append(String.valueOf(keyToDigit(key))).toString();
                }
                else {
                    this.year = String.valueOf(keyToDigit(key));
                }
                if (this.year.length() < 4) {
                    this.editing = true;
                }
                else {
                    if (Integer.parseInt(this.year) > 2050
                            || Integer.parseInt(this.year) < 2000) {
                        this.year = padLeft(2009, "0", 4);
                    }
                    this.editing = false;
                }
            }
            this.repaint();
        }
        else {
            // All other keys go to the base widget.
            super.handleKeyPressed(key);
        }
    }
    
    protected final void paintContent(final Graphics g) {
        g.setColor(0);
        // The day and month boxes are squares the height of the widget. The year box starts after
        // two boxes and two gaps and is twice the height wide, less 10.
        g.drawRect(0, 0, height - 1, height - 1);
        g.drawRect(height + fieldGap, 0, height - 1, height - 1);
        g.drawRect((height << 1) + (fieldGap << 1), 0, (height << 1) - 10, height - 1);
        g.setColor(3771602);
        // The focused field is filled only when no partial entry is in progress.
        if (!editing) {
            if (focusedField % 3 == 0) {
                g.fillRect(4, 4, height - 9, height - 9);
            }
            else if (focusedField % 3 == 1) {
                g.fillRect(height + fieldGap + 4, 4, height - 9, height - 9);
            }
            else {
                g.fillRect((height << 1) + (fieldGap << 1) + 6, 4, (height << 1) - 19, height - 1 - 8);
            }
        }
        g.setColor(0);
        // Each value is centred in its box both horizontally and vertically.
        font.drawString(g, day, height - font.stringWidth(day) >> 1, height - font.getHeight() >> 1);
        font.drawString(g, month, height + fieldGap + 1 + (height - font.stringWidth(month) >> 1), height - font.getHeight() >> 1);
        font.drawString(g, year, (height << 1) + (fieldGap << 1) - 2 + ((height << 1) - font.stringWidth(year) >> 1), height - font.getHeight() >> 1);
    }

    /** The picked date, for SelectScreen (getDate). */
    public final String getValue() {
        return this.getDate();
    }

    public final void handleCommand(int key) {
        // Commands are handled exactly as key presses.
        this.handleKeyPressed(key);
    }
}
