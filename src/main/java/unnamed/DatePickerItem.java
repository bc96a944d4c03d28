/*
 * List item that shows a label and an editable day/month/year box. Left and Right move a cursor
 * whose value mod 3 selects day, month or year. Digit keys type into that field, which commits
 * after two digits (four for the year) and is then clamped. normalize and setMonth keep the fields
 * zero-padded, the month in 1..12, the year in 1930..2010 and the day within the month's length,
 * and getIsoDate returns year-month-day.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.ScreenManager;

public final class DatePickerItem extends ScrollingItem {
	private int boxWidth = 90;
	private String day = "01";
	private String month = "01";
	private String year = "2010";
	private int maxDay = 31;
	private int cursor = 0;
	private boolean editing = false;

	public DatePickerItem(String label, String date) {
		setText2(label);
		// The date is expected as year-month-day separated by '-'; any exception while splitting
		// it or reading the three parts falls back to 2010-09-01.
		try {
			String[] wt = MessageParser.split(date, "-", false);
			this.year = wt[0];
			this.month = wt[1];
			this.day = wt[2];
		} catch (Exception ex) {
			this.year = "2010";
			this.month = "09";
			this.day = "01";
		}
		// The box is as wide as the initial date text plus 10 pixels.
		this.boxWidth = (mediumFont
				.stringWidth(new StringBuffer().append(this.day).append("/")
						.append(this.month).append("/").append(this.year)
						.toString()) + 10);
		this.height = (mediumFont.getHeight() + this.font.getHeight() + 23);

		this.scrollLimit = (this.width - Widget.padding);
	}

	public final String getIsoDate() {
		return new StringBuffer().append(this.year).append("-")
				.append(this.month).append("-").append(this.day).toString();
	}

	public final void onSelect(int code) {
		if (code == ScreenManager.keyLeft) {
			if (this.editing) {
				normalize();
				this.editing = false;
			}
			normalize();
			// At 0 the cursor jumps to 99 before the step, so it never goes negative: Left from the
			// day field moves to the year (98 % 3 == 2).
			if (this.cursor == 0) {
				this.cursor = 99;
			}
			this.cursor -= 1;
			fireAction();
			return;
		}
		if (code == ScreenManager.keyRight) {
			if (this.editing) {
				normalize();
				this.editing = false;
			}
			// The cursor grows without wrapping and only its value mod 3 matters, so Right from
			// the year (2) reaches the day (3).
			this.cursor += 1;
			fireAction();
			return;
		}
		// Key codes 48 to 57 are the characters '0' to '9'.
		if ((code >= 48) & (code <= 57)) {
			if (this.cursor % 3 == 0) {
				if (this.editing) {
					this.day = new StringBuffer().append(this.day)
							.append(String.valueOf(code - 48)).toString();
				} else {
					this.day = String.valueOf(code - 48);
				}
				// One digit leaves the field open for a second. With two digits, typing 3 then 5
				// in April gives 35, which is cut to maxDay 30, and 00 becomes 01.
				if (this.day.length() == 1) {
					this.editing = true;
				} else {
					if (Integer.parseInt(this.day) > this.maxDay) {
						this.day = String.valueOf(this.maxDay);
					}
					if (Integer.parseInt(this.day) <= 0) {
						this.day = "01";
					}
					this.editing = false;
				}
			} else if (this.cursor % 3 == 1) {
				if (this.editing) {
					this.month = new StringBuffer().append(this.month)
							.append(String.valueOf(code - 48)).toString();
				} else {
					this.month = String.valueOf(code - 48);
				}
				if (this.month.length() == 1) {
					this.editing = true;
				} else {
					// Typing 1 then 5 clamps to 12; the final setMonth pads the value and
					// recomputes maxDay for it.
					if (Integer.parseInt(this.month) > 12) {
						setMonth(12);
					}
					if (Integer.parseInt(this.month) <= 0) {
						setMonth(1);
					}
					setMonth(Integer.parseInt(this.month));
					this.editing = false;
				}
			} else {
				if (this.editing) {
					this.year = new StringBuffer().append(this.year)
							.append(String.valueOf(code - 48)).toString();
				} else {
					this.year = String.valueOf(code - 48);
				}
				// The year stays open until it has four digits, and a finished year outside
				// 1930..2010, such as 1920, becomes 2010. maxDay is not refreshed here, only on
				// the next normalize.
				if (this.year.length() < 4) {
					this.editing = true;
				} else {
					if ((Integer.parseInt(this.year) > 2010)
							|| (Integer.parseInt(this.year) < 1930)) {
						this.year = padLeft(2010, "0", 4);
					}
					this.editing = false;
				}
			}
			fireAction();
			return;
		}
	}

	private void normalize() {
		if (Integer.parseInt(this.day) <= 0) {
			this.day = "01";
		}
		this.day = padLeft(Integer.parseInt(this.day), "0", 2);
		setMonth(Integer.parseInt(this.month));
		int y = Integer.parseInt(this.year);
		if ((y > 2010) || (y < 1930)) {
			y = 2010;
		}
		this.year = padLeft(y, "0", 4);
		// setMonth runs again after the year is fixed, so February's length and the day trim use
		// the corrected year. For example, 29/02 with year 1920 keeps day 29 on the first call
		// because 1920 is a leap year, but drops to 28 once the year becomes 2010.
		setMonth(Integer.parseInt(this.month));
	}

	public final void setSelected(boolean focused) {
		// Gaining or losing focus ends any half-typed entry and pads it, so a lone day digit 5
		// becomes 05.
		super.setSelected(focused);
		this.editing = false;
		normalize();
	}

	private void setMonth(int m) {
		if (m <= 0) {
			m = 1;
		}
		if (m >= 12) {
			m = 12;
		}
		this.month = padLeft(m, "0", 2);
		switch (m) {
		case 4:
		case 6:
		case 9:
		case 11:
			this.maxDay = 30;
			break;
		case 2:
			int y = Integer.parseInt(this.year);

			// Leap years are divisible by 4 but not by 100, or divisible by 400: 2000 gives 29
			// days and 1900 gives 28.
			if ((((y % 4 == 0 ? 1 : 0) & (y % 100 == 0 ? 0 : 1)) != 0)
					|| (((y % 100 == 0 ? 1 : 0) & (y % 400 == 0 ? 1 : 0)) != 0))
				this.maxDay = 29;
			else {
				this.maxDay = 28;
			}
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			this.maxDay = 31;
			break;
		default:
			break;
		}
		// Trims the day when the month is shorter, e.g. 31 in a 30-day month becomes 30.
		if (Integer.parseInt(this.day) > this.maxDay) {
			this.day = String.valueOf(this.maxDay);
		}
	}

	/**
	 * Prepends c until the number's text reaches ln characters, so padLeft(7, "0", 2) gives 07;
	 * longer numbers stay as they are.
	 */
	private static String padLeft(int n, String c, int ln) {
		String s = Integer.toString(n);
		String rt = "";
		if (s.length() < ln) {
			for (int i = 0; i < ln - s.length(); i++) {
				rt = new StringBuffer().append(rt).append(c).toString();
			}
		}
		return new StringBuffer().append(rt).append(s).toString();
	}

	protected final void drawExtra(Graphics g) {
		super.drawExtra(g);
		g.setColor(1579032);
		g.fillRect(0, 0, this.width, this.height);
	}

	public final void paint(Graphics g) {
		drawExtra(g);
		// The divider goes over the background fill.
		g.setColor(14671839);
		g.drawLine(0, this.height - 1, this.width, this.height - 1);

		if (isFocused())
			g.setColor(16777215);
		else {
			g.setColor(13421772);
		}
		// While scrolling, the label is drawn at both firstX and secondX from ScrollingItem.
		if (this.scrolling) {
			this.font.drawString(g, getText2(), this.firstX, AppConfig.columnCount);
			this.font.drawString(g, getText2(), this.secondX,
					AppConfig.columnCount);
		} else {
			this.font.drawString(g, getText2(), Widget.padding,
					AppConfig.columnCount);
		}
		// Moves the origin to the date row below the label; the translate is undone at the end of
		// paint.
		int ty = AppConfig.columnCount + this.font.getHeight()
				+ AppConfig.iconSizeCode;
		g.translate(0, ty);

		g.setColor(3289650);
		// The box x is (width - AppConfig.maxWidth) >> 1, because the subtraction binds before the
		// shift.
		g.fillRoundRect(this.width - AppConfig.maxWidth >> 1, 0, this.boxWidth,
				mediumFont.getHeight() + 2 * AppConfig.iconSizeCode, 4, 4);
		if (isFocused()) {
			g.setColor(16750848);
			g.drawRect((this.width - AppConfig.maxWidth >> 1) + 1, 1,
					this.boxWidth - 2,
					mediumFont.getHeight() + 2 * AppConfig.iconSizeCode - 2);
		} else {
			g.setColor(10066329);
		}
		g.drawRoundRect(this.width - AppConfig.maxWidth >> 1, 0, this.boxWidth,
				mediumFont.getHeight() + 2 * AppConfig.iconSizeCode, 4, 4);
		if (isFocused()) {
			g.setColor(3771602);
			// The highlight is hidden while a field is being typed. Otherwise it covers the
			// selected field, offset by the width of the text before it.
			if (!this.editing) {
				if (this.cursor % 3 == 0) {
					g.fillRect((this.width - AppConfig.maxWidth >> 1) + 3, 4,
							1 + mediumFont.stringWidth(this.day),
							mediumFont.getHeight());
				} else if (this.cursor % 3 == 1) {
					g.fillRect(
							(this.width - AppConfig.maxWidth
									>> 1)
									+ 3
									+ mediumFont
											.stringWidth(new StringBuffer()
													.append(this.day)
													.append("/").toString()),
							4,
							1 + mediumFont.stringWidth(this.month),
							mediumFont.getHeight());
				} else {
					g.fillRect(
							(this.width
									- AppConfig.maxWidth
									>> 1)
									+ 3
									+ mediumFont
											.stringWidth(new StringBuffer()
													.append(this.day)
													.append("/")
													.append(this.month)
													.append("/").toString()),
							4,
							1 + mediumFont.stringWidth(this.year),
							mediumFont.getHeight());
				}
			}
		}
		String date = new StringBuffer().append(this.day).append("/")
				.append(this.month).append("/").append(this.year).toString();

		g.setColor(16777215);
		mediumFont.drawString(g, date,
				(this.width - AppConfig.maxWidth >> 1) + 4,
				AppConfig.iconSizeCode);

		g.translate(0, -ty);
	}
}
