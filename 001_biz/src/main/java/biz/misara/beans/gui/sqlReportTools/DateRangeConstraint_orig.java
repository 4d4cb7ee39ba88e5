/*
 * Edits one date and hour through four combo boxes for month, day, year and hour, kept in
 * currentCal. The constructor and setDate push a Calendar into the boxes through setGUITime on the
 * event dispatch thread. getDate and getSQLDate read the boxes back through monthTable and
 * hourTable into currentCal. The box labels must therefore match the table keys: monthTable maps
 * both ways between month labels and Calendar month numbers, and hourTable maps hour labels to
 * hours.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.util.DateFormatter;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DateRangeConstraint_orig extends JPanel {
	/**
	 * getCalendarOfGUI writes the box values into this object and returns it, so every read
	 * changes it, and getDate and getSQLDate share it.
	 */
	private Calendar currentCal;

	public static Hashtable hourTable = new Hashtable();
	public static Hashtable monthTable = new Hashtable();

	private JComboBox dayBox;
	private JComboBox hourBox;
	private JPanel jPanel1;
	private JComboBox monthBox;
	private JComboBox yearBox;

	static {
		// Calendar months are zero-based, so "Jan" is "0". The reverse entries let setGUITime turn
		// a month number back into a label.
		monthTable.put("Jan", "0");
		monthTable.put("Feb", "1");
		monthTable.put("Mar", "2");
		monthTable.put("Apr", "3");
		monthTable.put("May", "4");
		monthTable.put("Jun", "5");
		monthTable.put("Jul", "6");
		monthTable.put("Aug", "7");
		monthTable.put("Sep", "8");
		monthTable.put("Oct", "9");
		monthTable.put("Nov", "10");
		monthTable.put("Dec", "11");

		monthTable.put("0", "Jan");
		monthTable.put("1", "Feb");
		monthTable.put("2", "Mar");
		monthTable.put("3", "Apr");
		monthTable.put("4", "May");
		monthTable.put("5", "Jun");
		monthTable.put("6", "Jul");
		monthTable.put("7", "Aug");
		monthTable.put("8", "Sep");
		monthTable.put("9", "Oct");
		monthTable.put("10", "Nov");
		monthTable.put("11", "Dec");

		hourTable.put("00:00", "0");
		hourTable.put("01:00", "1");
		hourTable.put("02:00", "2");
		hourTable.put("03:00", "3");
		hourTable.put("04:00", "4");
		hourTable.put("05:00", "5");
		hourTable.put("06:00", "6");
		hourTable.put("07:00", "7");
		hourTable.put("08:00", "8");
		hourTable.put("09:00", "9");
		hourTable.put("10:00", "10");
		hourTable.put("11:00", "11");
		hourTable.put("12:00", "12");
		hourTable.put("13:00", "13");
		hourTable.put("14:00", "14");
		hourTable.put("15:00", "15");
		hourTable.put("16:00", "16");
		hourTable.put("17:00", "17");
		hourTable.put("18:00", "18");
		hourTable.put("19:00", "19");
		hourTable.put("20:00", "20");
		hourTable.put("21:00", "21");
		hourTable.put("22:00", "22");
		hourTable.put("23:00", "23");
	}

	public DateRangeConstraint_orig() {
		initComponents();
		currentCal = Calendar.getInstance();
		// Starts the boxes on the current date and hour.
		setGUITime(currentCal);
	}

	/**
	 * Selection happens at once when called on the event dispatch thread, otherwise later on
	 * it. A year missing from the yearBox list is added to it first, because a non-editable
	 * JComboBox ignores items outside its model.
	 */
	private void setGUITime(final Calendar cal) {
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			@Override
			public void run() {
				String year = String.valueOf(cal.get(cal.YEAR));
				DefaultComboBoxModel years = (DefaultComboBoxModel) yearBox.getModel();
				if (years.getIndexOf(year) < 0) {
					int i = 0;
					// Finds the first label that sorts after the year, keeping the list ascending;
					// four-digit years compare correctly as text. With "2003" to "2008", "2010"
					// gets index 6 and is appended, while "2001" gets index 0.
					while (i < years.getSize()
							&& years.getElementAt(i).toString().compareTo(year) < 0)
						i++;
					years.insertElementAt(year, i);
				}
				yearBox.setSelectedItem(year);
				// day items are zero-padded ("01".."31")
				dayBox.setSelectedItem(String.format("%02d",
						cal.get(cal.DAY_OF_MONTH)));
				// Month number to label, for example 0 to "Jan".
				monthBox.setSelectedItem(monthTable.get(
						String.valueOf(cal.get(cal.MONTH))).toString());
				// Hour to label, for example 7 to "07:00", matching the hourBox items.
				hourBox.setSelectedItem(String.format("%02d:00",
						cal.get(cal.HOUR_OF_DAY)));
			}
		});
	}

	public String getSQLDate() {
		return DateFormatter.getDateString(getCalendarOfGUI(), DateFormatter.SQLFORMAT);
	}

	public void setDate(Date date) {
		Calendar cal = Calendar.getInstance();
		// A null date falls back to the current time.
		if (date != null)
			cal.setTime(date);

		setGUITime(cal);
		// If the selection update was deferred, a read before it runs still sees the previous
		// selections.
		currentCal = cal;
	}

	private Calendar getCalendarOfGUI() {
		Calendar cal = this.currentCal;

		int year = StringTo.Int(this.yearBox.getSelectedItem().toString(), cal
				.get(cal.YEAR));
		int month = StringTo.Int(monthTable.get(
				this.monthBox.getSelectedItem().toString()).toString(), cal
				.get(cal.MONTH));
		int day = StringTo.Int(this.dayBox.getSelectedItem().toString(), cal
				.get(cal.DAY_OF_MONTH));
		int hour = StringTo.Int(hourTable.get(
				this.hourBox.getSelectedItem().toString()).toString(), cal
				.get(cal.HOUR_OF_DAY));

		// Seconds are zeroed but milliseconds keep their earlier value. The default lenient
		// Calendar rolls an impossible day forward, so "Feb" with "31" becomes a day in early
		// March.
		cal.set(year, month, day, hour, 0, 0);
		return cal;
	}

	public Date getDate() {
		// The Date is a new object, but getting it still rewrites currentCal.
		return getCalendarOfGUI().getTime();
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		monthBox = new JComboBox();
		dayBox = new JComboBox();
		yearBox = new JComboBox();
		hourBox = new JComboBox();

		setMinimumSize(new Dimension(414, 27));
		setLayout(new BorderLayout());

		// One row, one column per added box, with 3 px horizontal and 2 px vertical gaps.
		jPanel1.setLayout(new GridLayout(1, 0, 3, 2));

		monthBox.setFont(new Font("Arial", 0, 11));
		monthBox.setModel(new DefaultComboBoxModel(new String[] { "Jan", "Feb",
				"Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
				"Dec" }));
		monthBox.setPreferredSize(new Dimension(10, 27));
		jPanel1.add(monthBox);

		dayBox.setFont(new Font("Arial", 0, 11));
		dayBox.setMaximumRowCount(15);
		dayBox.setModel(new DefaultComboBoxModel(new String[] { "01", "02",
				"03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
				"13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
				"23", "24", "25", "26", "27", "28", "29", "30", "31" }));
		dayBox.setPreferredSize(new Dimension(10, 27));
		jPanel1.add(dayBox);

		yearBox.setFont(new Font("Arial", 0, 11));
		// A fixed starting list; setGUITime inserts any year outside it when that year is shown.
		yearBox.setModel(new DefaultComboBoxModel(new String[] { "2003",
				"2004", "2005", "2006", "2007", "2008" }));
		yearBox.setPreferredSize(new Dimension(10, 27));
		jPanel1.add(yearBox);

		hourBox.setFont(new Font("Arial", 0, 11));
		hourBox.setMaximumRowCount(15);
		hourBox.setModel(new DefaultComboBoxModel(new String[] { "00:00",
				"01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
				"08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00",
				"15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00",
				"22:00", "23:00" }));
		hourBox.setPreferredSize(new Dimension(10, 27));
		jPanel1.add(hourBox);

		add(jPanel1, BorderLayout.CENTER);

	}

}
