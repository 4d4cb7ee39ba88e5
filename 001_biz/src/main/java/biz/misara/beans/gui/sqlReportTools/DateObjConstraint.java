/*
 * Combines a JXDatePicker for the day with a combo box of whole hours. getDate merges them into
 * one Date at the chosen hour, with minutes, seconds and milliseconds zeroed, and getSQLDate
 * formats that Date as "yyyy-MM-dd HH:mm:ss". getDate looks the selected hour label up in
 * hourTable, so every label in hourBox must be a key there. setDate changes only the picker and
 * leaves the hour selection as it was.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.util.StringTo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXDatePicker;

public class DateObjConstraint extends JPanel {
    /**
     * Maps hour labels to hour numbers held as strings; it is static, so all instances share it.
     */
    public static Hashtable hourTable = new Hashtable();

    public static Hashtable monthTable = new Hashtable();

    /**
     * A single formatter, built in the static block, shared by every instance.
     */
    private static SimpleDateFormat SQLDateFormater;
    private JXDatePicker datePicker;
    private JComboBox hourBox;

    static {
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

        SQLDateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public DateObjConstraint() {
        initComponents();
    }

    public String getSQLDate() {
        // Example: a picker day with "09:00" selected yields that day followed by "09:00:00".
        return SQLDateFormater.format(getDate());
    }

    public void setDate(Date date) {
        datePicker.setDate(date);
    }

    public Date getDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(datePicker.getDate());

        // The selected hour replaces whatever time the picker date carries. For example, "14:00"
        // gives 14:00 on the picker date.
        int hour = StringTo.Int(hourTable.get(
                this.hourBox.getSelectedItem().toString()).toString(), cal
                .get(cal.HOUR_OF_DAY));
        // Setting the smaller fields to zero makes the result fall exactly on the hour.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Hiding the box does not stop getDate from using it: the selected hour still applies, which
     * is "00:00" unless changed, since the model starts on its first item.
     */
    public void displayHourBox(boolean displayHrBox) {
        this.hourBox.setVisible(displayHrBox);
    }

    private void initComponents() {
        datePicker = new JXDatePicker();
        hourBox = new JComboBox();

        setMinimumSize(new Dimension(414, 27));
        setLayout(new BorderLayout());

        // Style 1 is Font.BOLD.
        datePicker.setFont(new Font("Arial", 1, 12));
        datePicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                datePickerActionPerformed(evt);
            }
        });

        add(datePicker, BorderLayout.CENTER);

        hourBox.setFont(new Font("Arial", 1, 12));
        hourBox.setMaximumRowCount(15);
        // These labels must match the hourTable keys exactly; a label missing from the table makes
        // the lookup in getDate return null.
        hourBox.setModel(new DefaultComboBoxModel(new String[] { "00:00",
                "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
                "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00",
                "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00",
                "22:00", "23:00" }));
        hourBox.setPreferredSize(new Dimension(70, 27));
        add(hourBox, BorderLayout.EAST);

    }

    private void datePickerActionPerformed(ActionEvent evt) {
    }
}
