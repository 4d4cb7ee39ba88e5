/*
 * Downloads one response for a request URL and turns it into column lists keyed by column index,
 * with the timestamp column always at key 0 and data columns from key 1. Construction runs
 * refreshSelf at once, which records the URL's query parameters, fetches the CSV or JSON form of
 * the query and parses it through expand. refreshSelf can be called again to reload the same URL.
 * Timestamp cells become Dates and other cells Floats, while blank cells, null markers and
 * unreadable numbers are stored as null. statsForDataColumn then summarises one data column,
 * optionally limited to a selection range.
 */
package com.misara.charting;

import biz.misara.beans.Charting.ChartDate;
import biz.misara.beans.Charting.SelectionRange;
import biz.misara.lang.MisaraException;

import com.misara.io.web.URLServiceManager;
import com.misara.logging.Trace;
import com.misara.upg.UPGConstants;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.json.simple.parser.JSONParser;

/**
 * Fetches and parses packet responses (CSV or JSON) from the UPG server into
 * per-column data lists.
 */
public class UPGPacket {

  public enum LineFormat {

    NewLine;
  }
  private static final char comma = ',';
  private static final char new_line = '\n';
  /**
   * Cells equal to either marker become null in addToData before any number or date parsing.
   */
  private static final String SQL_NULL_CHAR = "\\N";
  private static final String NULL_STRING = "NULL";

  /**
   * Holds the text of every line starting with '#', with all '#' characters removed. It is
   * refilled on each CSV parse and left empty after a JSON parse.
   */
  private final ArrayList<String> comments = new ArrayList<String>();
  private final Map<Integer, List> data = new LinkedHashMap<Integer, List>();
  private List<String> column_ids = null; // identifiers of the columns, timestamp first
  private List<String> data_ids  = null;
  private String requestURL = "";
  URIBuilder builder = null;
  private final Map<String, String> params = new HashMap<String, String>();
  List<java.util.Date> timestamps = null;
  /**
   * Set only from the JSON "pens" object, so it stays null for a packet that has only been parsed
   * as CSV.
   */
  private Map penMap;
  private UPGConstants.Format dataFormat; // which format to expect (csv vs json)  

  public static UPGPacket fetch(String requestURL, UPGConstants.Format format) throws MisaraException, IOException, URISyntaxException {
    return new UPGPacket(requestURL, format);
  }

  @Deprecated
  public static UPGPacket fetchJSON(String requestURL) throws MisaraException, IOException, URISyntaxException {
    return new UPGPacket(requestURL, UPGConstants.Format.JSON);
  }

  @Deprecated
  public static UPGPacket fetchCSV(String requestURL) throws MisaraException, IOException, URISyntaxException {
    return new UPGPacket(requestURL, UPGConstants.Format.CSV);
  }

  private UPGPacket(String requestURL, UPGConstants.Format dataFormat) throws MisaraException, IOException, URISyntaxException {
    this.requestURL = requestURL;
    this.dataFormat = dataFormat;
    refreshSelf();
  }

  private UPGPacket(String requestURL) throws MisaraException, IOException, URISyntaxException {
    this(requestURL, UPGConstants.Format.CSV);
  }

  public Map getPenMap() {
    return this.penMap;
  }

  public UPGConstants.Format currentFormat() {
    return this.dataFormat;
  }
  public long time_to_expand = 0;
  public long time_to_request = 0;

  public final void refreshSelf() throws MisaraException, IOException, URISyntaxException {
    builder = new URIBuilder(requestURL);
    params.clear();

    // Cleared so getTimestamps and getDataIdentifers read the newly parsed columns.
    timestamps = null;
    data_ids = null;
    // On repeated keys the last value wins, so "?a=1&a=2" stores "2".
    for (NameValuePair nameValuePair : builder
            .getQueryParams()) {
      params.put(nameValuePair.getName(),
              nameValuePair.getValue());

    }
    long start = System.currentTimeMillis();
    URLServiceManager.RequestResponse response = runREST(requestURL);
    time_to_request = System.currentTimeMillis() - start;
    start = System.currentTimeMillis();
    expand(response);
    time_to_expand = System.currentTimeMillis() - start;
    Trace.info("time_to_request: " + time_to_request + " time_to_expand: " + time_to_expand);
  }

  public Map<String, String> params() {
    return this.params;
  }

  public String getParameter(String key, String nullDefault) {
    // A key present without a value, as in "?flag", is stored with a null value and so also yields
    // nullDefault.
    if (params().get(key) == null) {
      return nullDefault;
    } else {
      return params().get(key);
    }
  }

  public boolean hasParameter(String key) {
    return params().containsKey(key);
  }

  /**
   * JSON packets take the keys of the "y"+axis entry in the pen map. CSV packets split the
   * "y"+axis+"pens" parameter, so y2pens=a,b gives a fixed-size [a, b], and empty tokens are
   * dropped.
   */
  public List<String> getPensForYAxis(int axis) {
    if (this.dataFormat == UPGConstants.Format.JSON) {
      Map axisPens = (Map) this.penMap.get("y" + axis);
      if (axisPens == null) {
        return new ArrayList<String>();
      }
      return new ArrayList<String>(axisPens.keySet());
    }
    String axisContents = params.get("y" + axis + "pens");
    if (axisContents == null) {
      return new ArrayList<String>();
    }
    return Arrays.asList(StringUtils.split(axisContents, ','));
  }

  /**
   * The test is a substring match on y2pens, so with y2pens=flow2 a column named flow is also put
   * on axis 2. Every other column goes to axis 1.
   */
  public int axisNumberFor(String column) {
    String axisContents = params.get("y2pens");
     if (axisContents != null) {
      if (axisContents.indexOf(column) != -1) {
        return 2;
      }
    }
    return 1;
  }

  /**
   * Data column 0 reads key 1 because of tstamp_offset; an index past the last column returns
   * null.
   */
  public List getDataColumn(Integer column) {
    return data.get(column + tstamp_offset);
  }

  public int getColumnCount() {
    if (data == null) {
      return 0;
    } else {
      return data.size();
    }
  }

  /**
   * return a list of strings identifying just the data columns, i.e.
   * not including the timestamp column.
   */
  public List<String> getDataIdentifers() {
    // The copy is made once per refresh. remove is called with an int, so it drops position 0, the
    // timestamp, whatever its name.
    if (data_ids == null) {
      data_ids = new ArrayList<String>(column_ids);
      data_ids.remove(getTimestampColumn());
    }
    return data_ids;
  }

  public List<String> getColumnIdentifers() {
    return column_ids;
  }

  /**
   * Stores the column identifiers; a timestamp column found last is moved to
   * the first position.
   *
   * @param identifiers raw column identifiers
   * @return raw position of the timestamp column; default = 0
   */
  private int setColumnIdentifers(String[] identifiers) {
    // With ["a", " b", "Time"] the ids become ["Time", "a", "b"] and 2 is returned. If the last id
    // does not begin with sqltime, timestamp or time, ignoring case, the ids keep their order and
    // 0 is returned, even when the header line was accepted for ending in "time".
    int timeStampColumn = TSTAMP_FIRST_COL;

    try {
      List<String> new_column_ids = new ArrayList<String>(identifiers.length);
      for (String identifier : identifiers) {
        new_column_ids.add(identifier.trim());
      }
      int lastIndex = new_column_ids.size() - 1;
      String last = new_column_ids.get(lastIndex).toLowerCase();
      if (last.startsWith("sqltime") || last.startsWith("timestamp")
              || last.startsWith("time")) {
        new_column_ids.add(TSTAMP_FIRST_COL, new_column_ids.remove(lastIndex));
        timeStampColumn = new_column_ids.size() - 1;
      }
      column_ids = new ArrayList<String>(new_column_ids);
      return timeStampColumn;
    } catch (Exception e) {
      // Any failure, such as get(-1) on an empty array, is logged and rethrown unchecked.
      Trace.err(e);
      throw new RuntimeException(e);
    }
  }

  public ArrayList<String> getComments() {
    return comments;
  }

  public Map<Integer, List> getData() {
    return data;
  }

  private URLServiceManager.RequestResponse runREST(String requestURL) throws MisaraException, IOException {
    String finalURL = null;
    switch (dataFormat) {
      case JSON:
        finalURL = UPGConstants.GetQuery_JSON(requestURL);
        break;
      default:
        finalURL = UPGConstants.GetQuery_CSV(requestURL);
        break;
    }

    return URLServiceManager.getManager().runGet2(finalURL);
  }

  public String getRequestURL() {
    return requestURL;
  }

  /**
   * Expects an object with "header", "rows" and "pens". A missing key or wrong shape ends in a
   * MisaraException carrying the original message. Columns are not reordered here, so the header
   * must already list the timestamp first.
   */
  private void parseResponse_as_JSON(URLServiceManager.RequestResponse response) throws MisaraException {
    JSONParser parser = new JSONParser();
    Map<Integer, List> localDataMap = new HashMap<Integer, List>();
    Trace.info(".....");

    try {
      Map json = (Map) parser.parse(new String(response.getData()));
      Trace.info(".....");

      comments.clear();

      penMap = (Map) json.get("pens");
      List columnHeader = (List) json.get("header");
      List rows = (List) json.get("rows");

      // prepare data store for rows
      column_ids = new ArrayList<String>(columnHeader);
      // Now need to pump the pipes with room for entries for each column.
      for (int column = 0; column < getColumnIdentifers().size(); column++) {
        if (!localDataMap.containsKey(column)) {
          localDataMap.put(column, new ArrayList());
        }
      }

      for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
        List record = (List) iterator.next();
        // Short rows are padded with nulls so every column list gets one entry per row. Extra
        // cells in a row longer than the header are logged and dropped by addToData.
        while (record.size() < getColumnIdentifers().size()) {
          record.add(null);
        }
        addToData(localDataMap, record);
      }
      updateDataMap(localDataMap);
      return;
    } catch (Exception ex) {
      Trace.err(ex);
      throw new MisaraException(ex.getMessage());
    }
  }

  private String[] parseResponse(URLServiceManager.RequestResponse response) throws MisaraException {

    // Parse multiple lines as delimited by the newline character.
    String str = response.toString();
    // Falls back to the raw bytes only when toString gives null. Splitting on '\n' drops empty
    // lines, and any '\r' is trimmed later in expand.
    if (str == null) {
      str = new String(response.getData());
    }
    String[] lines = StringUtils.split(str, new_line);

    if (lines != null) {
      Trace.info("Extracted " + lines.length + " records from payload of " + str.length() + " bytes");
      return lines;
    }
    throw new MisaraException("No parsable data detected. Response is " + response.getData());
  }

  private void expand(URLServiceManager.RequestResponse response) throws MisaraException {
    if (dataFormat.equals(UPGConstants.Format.JSON)) {
      parseResponse_as_JSON(response);
      return;
    }

    String[] lines = parseResponse(response);
    comments.clear();
    Map<Integer, List> localDataMap = new HashMap<Integer, List>();
    String[] record;
    boolean headerFound = false;
    int rawTimestampColumn = TSTAMP_FIRST_COL;

    for (String rawRowString : lines) {
      rawRowString = rawRowString.trim();
      if (rawRowString.startsWith("#")) {
        Trace.info("# COMMENT : " + rawRowString);
        comments.add(rawRowString.replaceAll("#", ""));
        continue;
      }

      if (!headerFound) {
        // A header needs a time-like start or end and at least one comma, so "value,time"
        // qualifies and a lone "time" column does not. Earlier non-comment lines are skipped.
        Trace.info("# LOOKING FOR HEADER FROM : " + rawRowString);

        // the header row starts or ends with a time column and contains commas
        if ((rawRowString.toLowerCase().startsWith("sqltime")
                || rawRowString.toLowerCase().startsWith("timestamp")
                || rawRowString.toLowerCase().startsWith("time")
                || rawRowString.toLowerCase().endsWith("time")
                || rawRowString.toLowerCase().endsWith("timestamp"))
                && StringUtils.countMatches(rawRowString, String.valueOf(comma)) > 0) {
          String rawHeaderString = rawRowString.replaceFirst("#", "");
          System.out.println("raw Header String ->" + rawHeaderString);
          rawTimestampColumn = setColumnIdentifers(StringUtils.splitPreserveAllTokens(rawHeaderString, comma));
          // Now need to pump the pipes with room for entries for each column.
          for (int column = 0; column
                  < getColumnIdentifers().size(); column++) {
            if (!localDataMap.containsKey(column)) {
              localDataMap.put(column, new ArrayList());
            }
          }
          headerFound = true;
        }
      } else {
        // splitPreserveAllTokens keeps empty fields, so "1,,3" gives three cells with a blank
        // middle one, later stored as null.
        record = StringUtils.splitPreserveAllTokens(rawRowString, comma);

        if (getColumnIdentifers().size() < record.length) {
          // record wider than the header: drop trailing commas until it fits
          while (getColumnIdentifers().size() < record.length) {
            // With three header columns, "t,1,2,," becomes "t,1,2," and then "t,1,2". A row still
            // too wide once its trailing commas are gone is kept as it is.
            String trimmed = rawRowString.replaceAll(",$", "");
            if (trimmed.equals(rawRowString)) {
              break;
            }
            rawRowString = trimmed;
            record
                    = StringUtils.splitPreserveAllTokens(rawRowString, comma);
          }
        }

        // add this data.. 
        ArrayList<String> rowData = new ArrayList<String>();
        // A row shorter than the header adds nothing to its missing trailing columns, so those
        // lists end up shorter than the timestamp list.
        Collections.addAll(rowData, record);

        // move the timestamp to the first column position
        if (rawTimestampColumn != TSTAMP_FIRST_COL) {
          // With header "a,b,time", row "1,2,T" becomes ["T", "1", "2"]. A row too short to reach
          // the raw timestamp position throws IndexOutOfBoundsException out of refreshSelf.
          String tstampValue = rowData.remove(rawTimestampColumn);
          rowData.add(getTimestampColumn(),
                  tstampValue);
        }
        addToData(localDataMap, rowData);
      }
    }
    // Without a header line the map is empty, so data ends up empty and getTimestamps throws
    // NoDataException.
    updateDataMap(localDataMap);
  }

  private synchronized void updateDataMap(Map<Integer, List> localDataMap) {
    // update the datamap
    this.data.clear();
    this.data.putAll(localDataMap);
  }

  private void addToData(Map<Integer, List> localDataMap, List rowData) {

    Object columnValueToAdd;
    for (int columnPerRow = 0; columnPerRow < rowData.size(); columnPerRow++) {
      columnValueToAdd = rowData.get(columnPerRow);

      List columnData;
      // put the value into the correct bucket.
      if (((columnData = localDataMap.get(columnPerRow)) == null)) {
        Trace.err("DataBucket for column " + columnPerRow + " should not be missing");
        continue;
      }

      // "3.5" becomes 3.5f, while "abc", "" and both null markers become null. JSON numbers go
      // through String.valueOf first, so they are stored as Floats too.
      if (columnValueToAdd != null) {
        if (columnValueToAdd.equals(SQL_NULL_CHAR)
                || columnValueToAdd.equals(NULL_STRING)) {
          columnValueToAdd = null;
        } else // TIMESTAMP OR NUMBER
        if (columnPerRow == getTimestampColumn()) {
          try {
            // An unparseable timestamp is kept as its original value.
            columnValueToAdd = toDate(String.valueOf(rowData.get(getTimestampColumn())));

          } catch (ParseException ignore) {
          }
        } else {
          try {
            columnValueToAdd = Float.valueOf(String.valueOf(rowData.get(columnPerRow)));
          } catch (NumberFormatException ignore) {
            columnValueToAdd = null;
          }
        }
      }
      columnData.add(columnValueToAdd);
    }
  }

  public DescriptiveStatistics statsForDataColumn(int dataColumn, SelectionRange selection) {
    // Only Number cells are added, so [1.0, null, 3.0] gives N 2 and mean 2.0. A missing column
    // makes dataValues null, and the resulting exception is caught and logged, leaving empty
    // statistics.
    DescriptiveStatistics stats = new DescriptiveStatistics();

    List dataValues = getDataColumn(dataColumn);
    Object entry;

    try {
      for (int i = 0; i < dataValues.size(); i++) {

        if (selection != null) {
          if (!selection.inRange(i)) {
            continue;
          }
        }

        entry = dataValues.get(i);
        if (entry != null) {
          if (entry instanceof Number) {
            stats.addValue(((Number) entry).doubleValue());
          }
        }
      }
    } catch (Exception ex) {
      Trace.err("encountered an error");
      Trace.err(ex);
    }

    return stats;
  }

  public class NoDataException extends Exception {
  }

  public int getTimestampColumn() {
    return TSTAMP_FIRST_COL;
  }
  static final int tstamp_offset = 1; // data columns follow the timestamp column
  public static final int TSTAMP_FIRST_COL = 0;

  /**
   * The cached list is the live column 0 list. It can hold nulls, and strings for timestamps
   * toDate could not parse, and it is cleared only by refreshSelf.
   */
  public List<java.util.Date> getTimestamps() throws NoDataException {
    if (data.isEmpty()) {
      throw new NoDataException();
    }

    if (timestamps != null) {
      return timestamps;
    }

    timestamps = data.get(getTimestampColumn());
    if ((timestamps == null) || (timestamps.isEmpty())) {
      throw new NoDataException();
    }
    return timestamps;
  }
  /**
   * The pattern is fixed by the first timestamp this packet parses and is not reset by
   * refreshSelf. A value with ':' after its first character selects yyyy-MM-dd kk:mm:ss, and any
   * other value selects yyyyMMddkkmmss, where kk is the 1 to 24 hour.
   */
  SimpleDateFormat dformat = null;

  /* Performance tune for date conversions **/
  private java.util.Date toDate(String timeStr) throws ParseException {

    if (dformat == null) {
      dformat = new SimpleDateFormat();
      if (timeStr.indexOf(':') > 0) {
        dformat.applyPattern("yyyy-MM-dd kk:mm:ss");
      } else {
        dformat.applyPattern("yyyyMMddkkmmss"); //24 hr style
      }
    }

    return new ChartDate(dformat.parse(timeStr).getTime());
  }

  /**
   * An index at or past the number of timestamps returns the string "??" instead of a date;
   * NoDataException from getTimestamps propagates.
   */
  public Object getTimestampAt(int tstampIndex) throws NoDataException {
    if (tstampIndex >= getTimestamps().size()) {
      return "??";
    } else {
      return getTimestamps().get(tstampIndex);
    }
  }
}
