/*
 * Checks mysqlTools aggregates over one past day, with columns named as database.table.column.
 * Rows at 00:00 to 03:00 with values 10 to 13 go into the shared PlantData table and a ToolsTest
 * table. PlantData also gets an extra 02:30 row of 99. Each method's result over the 00:00 to
 * 03:00 window is compared with sums of those values.
 */
package biz.misara.io.mysql.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.misara.config.GlobalConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Time-window aggregates over rows inserted into a past day of the shared time series. */
class mysqlToolsTest {

    static mysqlTools tools;

    @BeforeAll
    static void rows() throws Exception {
        tools = new mysqlTools(GlobalConfig.get("mysql.host"), GlobalConfig.get("mysql.user"),
                GlobalConfig.get("mysql.password"), "Historian");
        tools.StartConnection();
        // Makes sure ToolsTest has an INT column named Units before rows are inserted.
        tools.resyncTable("Historian", "ToolsTest", Arrays.asList("Units"), Arrays.asList("INT"));
        // Only this day's rows are cleared, because PlantData is shared with other data.
        tools.Execute("DELETE FROM Historian.PlantData WHERE SQLTime LIKE '2001-02-03%'");
        tools.Execute("DELETE FROM Historian.ToolsTest");
        try (Connection connection = tools.getNewConnection();
             PreparedStatement plant = connection.prepareStatement("INSERT INTO Historian.PlantData (SQLTime, Temperature) VALUES (?, ?)");
             PreparedStatement units = connection.prepareStatement("INSERT INTO Historian.ToolsTest (SQLTime, Units) VALUES (?, ?)")) {
            // Each hour 0 to 3 puts the same value, 10 plus the hour, into both tables.
            for (int hour = 0; hour < 4; hour++) {
                for (PreparedStatement insert : new PreparedStatement[] {plant, units}) {
                    insert.setString(1, "2001-02-03 0" + hour + ":00:00");
                    insert.setInt(2, 10 + hour);
                    insert.executeUpdate();
                }
            }
        }
        // The extra row goes only into PlantData, so its aggregates differ from ToolsTest's.
        tools.Execute("INSERT INTO Historian.PlantData (SQLTime, Temperature) VALUES ('2001-02-03 02:30:00', 99)");
    }

    static final String START = "2001-02-03 00:00:00";
    static final String END = "2001-02-03 03:00:00";

    @Test
    void countSumAndAverageOverATimeWindow() throws Exception {
        // the window leaves out its start: rows 01:00, 02:00, 02:30 and 03:00
        assertEquals(4.0, tools.countBetween("Historian.PlantData.Temperature", START, END));
        assertEquals(11 + 12 + 99 + 13.0, tools.sumBetween("Historian.PlantData.Temperature", START, END));
        // The sum 11 + 12 + 99 + 13 = 135 over 4 rows gives 33.75.
        assertEquals(33.75, tools.averageBetween("Historian.PlantData.Temperature", START, END));
        // Two hours back from 03:00 is 01:00, which is left out, so 02:00, 02:30 and 03:00 give 3.
        assertEquals(3.0, tools.countFrom("Historian.PlantData.Temperature", 2, "HOUR", END));
    }

    @Test
    void integerColumnsSumAndAverageToo() throws Exception {
        // ToolsTest has no 02:30 row: 11 + 12 + 13 = 36, and over three rows the average is 12.
        assertEquals(36.0, tools.sumBetween("Historian.ToolsTest.Units", START, END));
        assertEquals(12.0, tools.averageBetween("Historian.ToolsTest.Units", START, END));
        // Three hours back from END is START, which is left out, so this sum matches sumBetween.
        assertEquals(36.0, tools.sumFrom("Historian.ToolsTest.Units", 3, "HOUR", END));
    }

    @Test
    void hourEndingValuesAndTheWeekday() throws Exception {
        // The 02:30 row is absent, so only the values stored at 01:00, 02:00 and 03:00 come back.
        assertEquals(Arrays.asList(11.0, 12.0, 13.0), tools.selectHourEnding("Historian.PlantData.Temperature", START, END));
        assertEquals(Long.valueOf(5), tools.getWeekDay(START)); // a Saturday
    }
}
