/*
 * Builds one Excel workbook through the JExcelApi (jxl) library: each wrapper owns a
 * WritableWorkbook tied to an output file and a map from sheet names to sheets. Every cell write
 * in the class goes through addCelltoSheet, which creates the named sheet the first time the name
 * is used. addObject picks a jxl cell type from the value's Java type. Static helpers lay out
 * JTables, TableModels, GridBagLayout panels and lists of rows as a header row with data below it,
 * taking cell formats from option maps keyed by the FORMAT_ constants. Callers add all content
 * first and call completeWorkbook last; it writes and closes the workbook and empties the sheet
 * map.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.util.Debug;

import com.misara.logging.Trace;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Pattern;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * This class is a wrapper to facilate access to
 * java excel
 * 
 * ShorterWay <getCellFormat, addCell>
 * or longer way <addCell, getWCF, getDefaultWCF, getFloatWCF,..
 */
public class JExcelWrapper {
	
	/**
	 * Holds only sheets created through this wrapper. getSheetByName, getSheet and addCelltoSheet
	 * look sheets up here, so a sheet created straight on the workbook from getWorkbook is not
	 * found by name.
	 */
	private final Map <String, WritableSheet> sheetLookup =
        new HashMap <String, WritableSheet>();

	private File workbookFile;	
	/**
	 * Created by the constructor and closed by completeWorkbook. Nothing reopens it, so
	 * completeWorkbook has to be the last call on a wrapper.
	 */
	private WritableWorkbook workbook;
	/**
	 * Keys for the cell formats stored in option maps. defaultOptions fills them, getWCF and
	 * getColumnWCF read them, and getMappedWCF reads the same keys from a plain format map.
	 */
	public static final String FORMAT_MAP_FLOAT ="fmt_float";
	public static final String FORMAT_MAP_INT ="fmt_int";
    public static final String FORMAT_MAP_DATE ="fmt_date";
	public static final String FORMAT_MAP_DFLT ="fmt_dflt";
	public static final String FORMAT_HEADER_DFLT ="fmt_header_dflt";
    
	
    /**
     * The value is a Map from model column index to header text. addTableOptions writes the
     * headers in the map's iteration order and writes data only for model columns whose index is a
     * key.
     */
    public static final String OPTION_COLUMN_MAP ="USER_COLUMNS";
	/**
	 * The value is a Point: x is the first sheet column and y is the header row.
	 */
	public static final String OPTION_OFFSET ="OFFSET_POINT";
	
	/**
	 * Shared by all instances for values of types that addObject does not handle. It is built
	 * once, from the font of the format passed on the first such call, and reused after that.
	 */
	static WritableCellFormat nullformat;
        
    /**
     * Gives an empty map to fill and pass under OPTION_COLUMN_MAP.
     */
    public static Map <Integer,String> createColumnMap (){
        return new HashMap <Integer,String>();
    }
	
	/**
	 * The en/EN locale goes into the workbook settings. Sheet content reaches the file only when
	 * completeWorkbook calls write.
	 */
	public JExcelWrapper(File outputFile)throws IOException,WriteException {
		workbookFile = outputFile;
		WorkbookSettings wbs = new WorkbookSettings ();
		wbs.setLocale(new Locale ("en","EN"));
		workbook = Workbook.createWorkbook(workbookFile,wbs);
	}
	
	/**
	 * Lookup sheet, is it there?
	 */
	public WritableSheet getSheet (String sheetName){
		// Returns the sheet already registered under the name, or creates and registers a new one.
		// The index given to createSheet is one more than the current sheet count.
		WritableSheet sheet = getSheetByName(sheetName);
		if (sheet == null){
			sheet = workbook.createSheet(sheetName,
				workbook.getNumberOfSheets()+1);
			sheetLookup.put(sheetName,sheet);
		}
		return sheet;
	}
	
	/**
	 * close runs in the finally block, so the workbook is closed even when write throws. In that
	 * case the exception propagates and sheetLookup is not cleared, because clear runs only after
	 * the try completes.
	 */
	public void completeWorkbook()
		throws IOException,WriteException {
		Debug.infoPrint(this,"Writing data to "+workbookFile.
			getAbsolutePath());
		try {
			workbook.write();
		} finally {
			Debug.infoPrint(this,"Closing Workbook");
			workbook.close();
		}
		sheetLookup.clear();
	}

	/**
	 * The formula text is passed unchanged to a jxl Formula with its default format. The sheet is
	 * created if it does not exist yet.
	 */
	public void addFormula(String sheetName,int col,int row,
		String formula){
		Formula f = new Formula(col,row,formula);
		addCelltoSheet(sheetName,f);
	}
	
    /**
     * The image is placed by the position held inside the WritableImage. The sheet is found or
     * created the same way as in getSheet.
     */
    public void addImage (String sheetName, double col, double row, double width, double height, WritableImage wi){
        WritableSheet sheet = sheetLookup.get(sheetName);
		if (sheet == null){
			sheet = workbook.createSheet(sheetName,workbook.getNumberOfSheets()+1);
			sheetLookup.put(sheetName,sheet);
        }
        sheet.addImage(wi);
    }
	
	public WritableWorkbook getWorkbook(){
		return workbook;
	}
	
	/**
	 * Builds a new font and format on each call. A WriteException from setBackground propagates to
	 * the caller.
	 */
	public static WritableCellFormat getCellFormat (WritableFont.FontName font, int pointSize, Colour ucolor, Pattern pattern)
            throws WriteException {
		WritableFont wf = new WritableFont (font,pointSize);
		WritableCellFormat wcfh = new WritableCellFormat (wf);
		wcfh.setBackground (ucolor,pattern);
		return wcfh;
	}
	
	/**
	 * Copies each child component into the cell at its GridBagConstraints position, shifted by
	 * start_col and start_row. If the layout is not a GridBagLayout, nothing is written and
	 * (start_col, 0) is returned. The returned y is the largest gridy without start_row added:
	 * with children at gridy 0 to 3 and start_row 10, the cells go to rows 10 to 13 and y is 3.
	 */
	public static Point insertGridBagManagedPanel (JExcelWrapper jexcel, 
            String sheetName, int start_col, int start_row, JPanel myGrid){
		WritableFont courierPlain11Black = new WritableFont(WritableFont.COURIER,11,WritableFont.NO_BOLD,false,UnderlineStyle.NO_UNDERLINE,Colour.BLACK,ScriptStyle.NORMAL_SCRIPT);
		WritableCellFormat columnDataFormat = new WritableCellFormat(courierPlain11Black);
		WritableCellFormat floatDataFormat = new WritableCellFormat(courierPlain11Black,new NumberFormat("0.0###"));
		int maxX = 0;
		int maxY = 0;

		LayoutManager lmgr = myGrid.getLayout();
		if (lmgr instanceof GridBagLayout){
			GridBagLayout gblmgr = (GridBagLayout)lmgr;
			Component [] components = myGrid.getComponents();
			for (int i=0; i < components.length;i++){
				Component aComponent = components[i];
				Object payload = null;
				if (aComponent instanceof sqlReportObject){
					sqlReportObject sqlReport = (sqlReportObject)aComponent;
					payload = sqlReport.getValue();
				} else if (aComponent instanceof JLabel){
					String possibleHTMLText = ((JLabel)aComponent).getText();
					// Removes every run from a < to the next >, so "<html><b>Total</b></html>"
					// becomes "Total".
					String htmlRemoveRegEx="<[^>]*>";
					payload = possibleHTMLText.replaceAll(htmlRemoveRegEx,"").trim();
				}else {
					payload = aComponent.toString();
				}
				GridBagConstraints gbcons = gblmgr.getConstraints(aComponent);
				int gridx = gbcons.gridx;
				int gridy = gbcons.gridy;
				if (gridx > maxX){ maxX = gridx;}
				if (gridy > maxY){ maxY = gridy; }
				// Only Float payloads get the "0.0###" number format. Every other payload uses the
				// plain Courier format.
				if (payload instanceof Float){
					jexcel.addObject(sheetName,
						(start_col+gridx),
						(start_row+gridy),
						payload,floatDataFormat);
				}else{
					jexcel.addObject(sheetName,
						(start_col+gridx),
						(start_row+gridy),
						payload,columnDataFormat);
				}
			}
		}
		return new Point (start_col,maxY);
	}
    
	
        /**
         * Same as the three-argument form with the header on row 0.
         */
        public static void simple_storeJTablesIntoSheets(JExcelWrapper jexcel, Hashtable tableHash){
		simple_storeJTablesIntoSheets(jexcel,tableHash,0);
	}

	/**
	 * Each hashtable key names a sheet, and its value must be a JTable. Column names go on
	 * start_row from column 0, and model row r goes to sheet row r+1+start_row: with start_row 2,
	 * model row 0 lands on row 3. Values are read from the TableModel, so view sorting and column
	 * moves are not reflected.
	 */
	public static void simple_storeJTablesIntoSheets (JExcelWrapper jexcel, Hashtable tableHash,int start_row){
		WritableFont courierBold12DarkBlue = new WritableFont(WritableFont.COURIER,12,WritableFont.BOLD,false,UnderlineStyle.NO_UNDERLINE,Colour.DARK_BLUE,ScriptStyle.NORMAL_SCRIPT);
		WritableCellFormat columnNameFormat = new WritableCellFormat(courierBold12DarkBlue);
		WritableFont courierPlain11Black = new WritableFont(WritableFont.COURIER,11,WritableFont.NO_BOLD,false,UnderlineStyle.NO_UNDERLINE,Colour.BLACK,ScriptStyle.NORMAL_SCRIPT);
		WritableCellFormat columnDataFormat = new WritableCellFormat(courierPlain11Black);
		WritableCellFormat floatDataFormat = new WritableCellFormat(
			new WritableFont(WritableFont.COURIER,11,WritableFont.NO_BOLD,false,UnderlineStyle.NO_UNDERLINE,Colour.BLACK,ScriptStyle.NORMAL_SCRIPT)
			,new NumberFormat("0.0###"));
		
		for (Enumeration e = tableHash.keys(); e.hasMoreElements(); ){
			// The key's toString is used as the sheet name and also to look the JTable up again.
			String sheetName = e.nextElement().toString();
			JTable dataTable = (JTable) tableHash.get(sheetName);
			TableModel model = dataTable.getModel();
			int tableWidth = model.getColumnCount();
			int tableHeight = model.getRowCount();
			for (int i=0; i < tableWidth;i++){
				jexcel.addObject(sheetName,i,start_row,
					model.getColumnName(i),columnNameFormat);
			}
			for (int row=0; row < tableHeight;row++){
				for (int col=0; col < tableWidth;col++){
					Object aValue =	model.getValueAt(row,col);
					// Only Double and Float values get the numeric format. Other Java numbers use
					// the text format but are still written as numbers by addObject.
					if ((aValue instanceof Double)||(aValue instanceof Float)){
						jexcel.addObject(sheetName,col,row+1+start_row,aValue,floatDataFormat);
					}else{
						jexcel.addObject(sheetName,col,row+1+start_row,aValue,columnDataFormat);
					}
				}
			}
		}
		
	}
	
	/**
	 * Create a table of the column names start_col,start_row
	 * and create a table of data with then entries
	 * @Param columnNames a list of column names <String>
	 * @Param data the table data, <List> <Object>
	 */
	public static Point addTable (JExcelWrapper jexcel,
		String sheet, List columnNames, List data,
		int start_col, int start_row, WritableCellFormat wcf_columns,
		WritableCellFormat wcf_data){
		// Returns the last column and row that data was written to. With no data rows it stays
		// (start_col, start_row) even when headers were written. Example: three rows of four
		// values from (1,5) fill rows 6 to 8 and columns 1 to 4, and the method returns (4,8). The
		// x value comes from the length of the last row.
		int last_row = start_row;
		int last_col = start_col;
		if ((columnNames != null)&&(columnNames.size() > 0)){
			// create column
			for (int n=0; n < columnNames.size(); n++){
				// Each "<br>" becomes a space and "<html>" and "</html>" are removed, so
				// "<html>Net<br>Sales</html>" becomes "Net Sales".
				String columnName = columnNames.get(n).toString().replaceAll("<br>"," ").replaceAll("(<(/)?html>)","");
				jexcel.addObject(sheet,start_col+n,start_row,columnName,wcf_columns);
			}
		}
		if ((data != null)&&(data.size()>0)){
			for (int r=0; r < data.size(); r++){
				// Every element of data must itself be a List, or the cast throws
				// ClassCastException.
				List data_row = (List)data.get(r);
				last_row = r + start_row + 1;
				for (int c=0; c < data_row.size(); c++){
					last_col = c + start_col;
					jexcel.addObject (sheet,last_col,last_row,data_row.get(c),wcf_data);
				}
			}
		}
		return new Point (last_col, last_row);
	}
	
    /**
     * Same layout and return value as the other addTable. The format of each data cell is chosen
     * by the type of its value through getMappedWCF.
     */
    public static Point addTable (JExcelWrapper jexcel,
        String sheet, List columnNames, List data, int start_col, 
		int start_row, WritableCellFormat columns_format, 
		Map <String,WritableCellFormat> format_map){
        int curr_row = start_row;
        int curr_col = start_col;
		if ((columnNames != null)&&(columnNames.size() > 0)){
			// create column
			for (int n=0; n < columnNames.size(); n++){
				String columnName = columnNames.get(n).toString().replaceAll("<br>"," ").replaceAll("(<(/)?html>)","");
				jexcel.addObject(sheet,start_col+n,start_row,columnName,columns_format);
			}
		}
		if ((data != null)&&(data.size()>0)){
			for (int r=0; r < data.size(); r++){
				List data_row = (List)data.get(r);
				curr_row = start_row + r + 1;
				for (int c=0; c < data_row.size(); c++){
					Object value = data_row.get(c);
					curr_col = start_col + c;
					jexcel.addObject (sheet,curr_col,curr_row,value,getMappedWCF (format_map,value));
				}
			}
		}
		return new Point (curr_col, curr_row);
    }
	 
    /**
     * Same as the four-argument form using defaultOptions.
     */
    public static Point addTableOptions (JExcelWrapper jexcel, String sheetName, TableModel model){
		return addTableOptions (jexcel,sheetName,model,defaultOptions());
	}
    
	/**
	 * Starts from defaultOptions and copies userOptions over it, so any key the caller leaves out
	 * keeps its default and the caller's map is not changed. Example: with offset (0,0) and 5
	 * model rows, the header goes on row 0, data on rows 1 to 5, and the returned Point is (0,7).
	 * That leaves row 6 blank.
	 */
	public static Point addTableOptions (JExcelWrapper jexcel, 
		String sheetName, TableModel model, Map <String,Object> userOptions){
	    Map <String, Object> options = defaultOptions();
        // override!!
		if (userOptions != null){
        	options.putAll(userOptions);
		}
		Map <Integer,String> userColumnMap = null;
		// A value under OPTION_COLUMN_MAP that is not a Map is ignored, and every model column is
		// written.
		if (options.containsKey(OPTION_COLUMN_MAP) && options.get (OPTION_COLUMN_MAP) instanceof Map){
			userColumnMap = (Map)options.get(OPTION_COLUMN_MAP);
		}
		
		WritableSheet ws = jexcel.getSheet (sheetName); 
		// This Point is a copy, so the offset stored in options is not changed.
		Point currentOffset = sheetOffset (options);
		int tableHeight = model.getRowCount();
		// WRITE THE COLUMN HEADERS
		if (userColumnMap != null){
			// note: output column fenceposted to table's columns
			// not programmer supplied column index
			int actualColumn = currentOffset.x;
			for (Map.Entry <Integer,String>entry : userColumnMap.entrySet()){
				try{
					int col = entry.getKey();
					String colName = entry.getValue();
					WritableCellFormat format = getColumnWCF (options,colName);
					jexcel.addObject(sheetName,actualColumn,currentOffset.y,colName,format);
					actualColumn++;
				}catch (Exception e){
					Trace.err(e);
				}
			}
		} else { // not user supplied column order
			for (int i=0; i < model.getColumnCount();i++){
				try {
					// userColumnMap is always null in this branch, so the header text is always
					// the model's column name.
					String colName = (userColumnMap == null)?model.getColumnName(i):userColumnMap.get(i);
					WritableCellFormat format = getColumnWCF (options,colName);
					jexcel.addObject (sheetName,currentOffset.x+i,currentOffset.y,colName,format);
				}catch (Exception e){
					Trace.err(e);
				}
			}
		}
		final int headerOffset = 1;
		for (int row=0; row < model.getRowCount(); row++){
			int actualColumn=currentOffset.x;
			int actualRow = row+headerOffset+currentOffset.y;
			try {
				// Only the first data row gets a height of 18*20, which jxl reads in twentieths of
				// a point, so 18 points. Later rows keep the default height.
				if (row == 0){ ws.setRowView (actualRow, 18*20, false); }
			}catch (RowsExceededException ex){
				java.util.logging.Logger.getLogger(JExcelWrapper.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
			}
			for (int col=0; col < model.getColumnCount();col++){ 
				try {
					// Model columns missing from the column map are skipped, and actualColumn
					// advances only after a column is written. With keys {0,3} on a five-column
					// model, model columns 0 and 3 land in sheet columns x and x+1.
					if ((userColumnMap == null)||(userColumnMap.containsKey(col))){ 
						Object aValue =	model.getValueAt(row,col);
						WritableCellFormat format = getWCF (options,aValue);
						// Sets the column width to 19 characters. This repeats for every cell
						// written.
						ws.setColumnView (actualColumn, 19);
						jexcel.addObject(sheetName,actualColumn,actualRow,aValue,format);
						actualColumn++;
					}
				}catch (Exception e){
					Trace.err(e);
				}
			} // keep the same row
		}
		// we return the y offset as when this data ends 
		// helps the user to keep working
		return new Point (currentOffset.x, currentOffset.y + tableHeight + headerOffset + 1);
	}
	
	/**
	 * Same as the three-argument form using defaultOptions.
	 */
	public static void addTableMap (JExcelWrapper jexcel, 
		Map <String, TableModel> tablesByWantedSheetName){
		addTableMap (jexcel, tablesByWantedSheetName, defaultOptions());
	}
	
	/**
	 * Writes each model to the sheet named by its key, with the same options for every model. With
	 * a shared OPTION_OFFSET every table starts at the same position on its own sheet. The
	 * returned end points are not used.
	 */
	public static void addTableMap (JExcelWrapper jexcel, 
		Map <String, TableModel> tablesByWantedSheetName,
		Map <String,Object> options){
		for (Map.Entry <String,TableModel>entry : tablesByWantedSheetName.entrySet()){
			String sheetName = entry.getKey();
			TableModel model = entry.getValue();
			addTableOptions (jexcel,sheetName,model,options);
		}
	}

	/**
	 * Returns a new map with new format objects on each call, so callers may change them freely.
	 * The header font is Arial 12, bold, italic and dark blue. Integer and float data are
	 * right-aligned, and dates and other data are centred. If setting any attribute throws, the
	 * error is logged and the partly set formats are still stored.
	 */
	public static Map <String, Object> defaultOptions(){
		Map <String, Object> options = new HashMap <String, Object>();
		WritableFont columns_font = new WritableFont (WritableFont.ARIAL,12,WritableFont.BOLD,true,UnderlineStyle.NO_UNDERLINE,Colour.DARK_BLUE,ScriptStyle.NORMAL_SCRIPT);
		WritableCellFormat columnNameFormat = new WritableCellFormat(columns_font);
		
		WritableFont data_font = new WritableFont(WritableFont.ARIAL,12,WritableFont.NO_BOLD,false,UnderlineStyle.NO_UNDERLINE,Colour.BLACK,ScriptStyle.NORMAL_SCRIPT);
		WritableCellFormat fmt_data_float = new WritableCellFormat(data_font,NumberFormats.THOUSANDS_FLOAT);
		WritableCellFormat fmt_data_int = new WritableCellFormat(data_font,NumberFormats.INTEGER);
		WritableCellFormat fmt_data_date = new WritableCellFormat(data_font,new DateFormat ("yyyy-MM-dd hh:mm:ss"));
		WritableCellFormat fmt_data_dflt = new WritableCellFormat(data_font);
		
		try { 
			fmt_data_int.setAlignment(Alignment.RIGHT); 
			fmt_data_float.setAlignment(Alignment.RIGHT); 
			fmt_data_date.setAlignment (Alignment.CENTRE); 
			fmt_data_dflt.setAlignment (Alignment.CENTRE); 
			columnNameFormat.setWrap(true);
			columnNameFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN, Colour.BLUE2); 
			columnNameFormat.setAlignment (Alignment.CENTRE); 
			columnNameFormat.setBackground (Colour.WHITE); 
			columnNameFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
		}catch (WriteException ex){
			Trace.err(ex);
		}
		options.put (FORMAT_MAP_FLOAT, fmt_data_float);
		options.put (FORMAT_MAP_DATE, fmt_data_date);
		options.put (FORMAT_MAP_INT, fmt_data_int);
		options.put (FORMAT_MAP_DFLT, fmt_data_dflt);
		options.put (FORMAT_HEADER_DFLT,columnNameFormat);
		options.put (OPTION_OFFSET, new Point (0,0));
		return options;
	}

	/**
	 * getLocation returns a copy, so a caller that moves the returned Point changes neither the
	 * stored offset nor the default.
	 */
	private static Point sheetOffset (Map<String,Object> options){
		return sheetOffset (options,new Point (0,0)).getLocation();
	}
	
	/**
	 * Returns the stored object itself. A value that is not a Point throws ClassCastException.
	 */
	private static Point sheetOffset (Map<String,Object> options, Point defaultValue){
		return (options.containsKey (OPTION_OFFSET))? (Point)options.get(OPTION_OFFSET):defaultValue;
	}
	/**
	 * Get the WritableCellFormat for the column header.
	 * If no header format is specified
	 * then use the default format instead
	 */
	private static WritableCellFormat getColumnWCF (Map<String,Object> format_map,Object value){
		// Uses the FORMAT_HEADER_DFLT format when that key is present and otherwise falls back to
		// FORMAT_MAP_DFLT with a warning. value appears only in the warning text. A key that is
		// present but mapped to null yields null.
		Object rawFormat = format_map.get(FORMAT_MAP_DFLT);
		if (format_map.containsKey (FORMAT_HEADER_DFLT)){
				rawFormat = format_map.get(FORMAT_HEADER_DFLT);
		}else {
			Trace.info (Level.WARNING,"Date detected, yet Date formatter not specified! " + value);
		}
		return(WritableCellFormat) rawFormat;
	}

	/**
	 * Chooses by runtime type: Date takes FORMAT_MAP_DATE, Double or Float takes FORMAT_MAP_FLOAT,
	 * and Integer, Short or Long takes FORMAT_MAP_INT. A missing key falls back to FORMAT_MAP_DFLT
	 * with a warning. For example, a Long with defaultOptions gets the right-aligned integer
	 * format. BigDecimal, BigInteger and other types get the default format and an info log.
	 */
	private static WritableCellFormat getWCF(Map<String,Object> format_map, Object value){
		Object rawFormat = format_map.get(FORMAT_MAP_DFLT);
		
		if (value instanceof Date){
			if (format_map.containsKey (FORMAT_MAP_DATE)){
				rawFormat = format_map.get (FORMAT_MAP_DATE);
			}else {
				Trace.info (Level.WARNING,"Date detected, yet Date formatter not specified! " + value);
			}
		}else if ((value instanceof Double)||(value instanceof Float)){
			if (format_map.containsKey (FORMAT_MAP_FLOAT)){
				rawFormat = format_map.get (FORMAT_MAP_FLOAT);
			}else{
				Trace.info(Level.WARNING,"Float detected, yet Float formatter not specified! " + value);
			}
		}else if ((value instanceof Integer)||(value instanceof Short)||(value instanceof Long)){
			if (format_map.containsKey (FORMAT_MAP_INT)){
				rawFormat = format_map.get (FORMAT_MAP_INT);
			}else{
				Trace.info(Level.WARNING,"Int detected, yet Int formatter not specified! " + value);
			}
		} else if (value instanceof String){
			// String data cells take the default data format.
			rawFormat = format_map.get(FORMAT_MAP_DFLT);
		} else if (value == null){
            rawFormat = format_map.get (FORMAT_MAP_DFLT);
        } else {
        	Trace.info ("fallthrough for " + value.getClass() + "  as " + value);
			rawFormat = format_map.get (FORMAT_MAP_DFLT);
		}
		
		return(WritableCellFormat) rawFormat;
	}
	/**
	 * Applies the same type rules as getWCF but returns as soon as it finds a match and logs
	 * through java.util.logging with the value as a parameter. It has no String branch, so strings
	 * reach the final else and are logged there before they get the default format.
	 */
	private static WritableCellFormat getMappedWCF(Map<String,WritableCellFormat> format_map, Object value){
		if (value instanceof Date){
			if (format_map.containsKey (FORMAT_MAP_DATE)){
				return format_map.get (FORMAT_MAP_DATE);
			}else {
				Logger.getLogger(JExcelWrapper.class.getName()).log(Level.WARNING,"Date detected, yet Date formatter not specified!",value);
			}
		}else if ((value instanceof Double)||(value instanceof Float)){
			if (format_map.containsKey (FORMAT_MAP_FLOAT)){
				return format_map.get (FORMAT_MAP_FLOAT);
			}else{
				Logger.getLogger(JExcelWrapper.class.getName()).log(Level.WARNING,"Float detected, yet Float formatter not specified!",value);
			}
		}else if ((value instanceof Integer) || (value instanceof Short) || (value instanceof Long)){
			if (format_map.containsKey (FORMAT_MAP_INT)){
				return format_map.get (FORMAT_MAP_INT);
			}else{
				Logger.getLogger(JExcelWrapper.class.getName()).log(Level.WARNING,"Int detected, yet Int formatter not specified!",value);
			}
		}else if (value == null){
			return format_map.get (FORMAT_MAP_DFLT);
		}else{
			Trace.info("fallthrough for " + value);
			return format_map.get (FORMAT_MAP_DFLT);
		}
		return format_map.get (FORMAT_MAP_DFLT);
	}
	
	/**
	 * Uses the same date pattern as defaultOptions and builds a new format on each call.
	 */
	public static WritableCellFormat getDateWCF (WritableFont font){
		return new WritableCellFormat (font, new DateFormat ("yyyy-MM-dd hh:mm:ss"));
	}
	
	/**
	 * Uses jxl's built-in thousands-separated float format.
	 */
	public static WritableCellFormat getFloatWCF (WritableFont font){
		return new WritableCellFormat (font, NumberFormats.THOUSANDS_FLOAT);
	}
	
	public static WritableCellFormat getDefaultWCF (WritableFont font){
		return new WritableCellFormat (font);
	}
  
 	/**
 	 * Picks the jxl cell type from the value's runtime type. Double, Long, BigInteger and
 	 * BigDecimal become Number cells holding a double, so integers above 2^53 are rounded. Float
 	 * and Integer go through the numeric addCell overloads, and Date goes through addDateTimeCell.
 	 * Strings lose every newline and are trimmed, so " a\nb " becomes "ab". Any other type, Short
 	 * and Boolean included, is written as text in nullformat, and wcf is used only for its font.
 	 */
 	public void addObject (String sheetName, int col, int row,
		Object in_value, WritableCellFormat wcf){
		if (in_value == null){
			// The cast selects the String overload, so null becomes a Label cell with no text.
			addCell(sheetName,col,row,(String)null,wcf);
		} else if (in_value instanceof Double){
			// Doubles are written at full double precision.
			addCelltoSheet(sheetName,new jxl.write.Number(col,row,((Double)in_value).doubleValue(),wcf));
		} else if (in_value instanceof Float){
			float f = (Float)in_value;
			addCell(sheetName,col,row,f,wcf);
		} else if (in_value instanceof Integer){
			int i = ((Integer)in_value).intValue();
			addCell(sheetName,col,row,i,wcf);
		} else if (in_value instanceof Long){
			// Long and BigInteger values are written as doubles, so values beyond the int
			// range keep their magnitude and sign.
			addCelltoSheet(sheetName,new jxl.write.Number(col,row,((Long)in_value).doubleValue(),wcf));
		} else if (in_value instanceof java.math.BigInteger){
			addCelltoSheet(sheetName,new jxl.write.Number(col,row,((java.math.BigInteger)in_value).doubleValue(),wcf));
		} else if (in_value instanceof java.math.BigDecimal){
			addCelltoSheet(sheetName,new jxl.write.Number(col,row,((java.math.BigDecimal)in_value).doubleValue(),wcf));
		} else if (in_value instanceof Date){
			Date d = (Date)in_value;
			addDateTimeCell(sheetName,col,row,d,wcf);
		} else if (in_value instanceof String){
			String s = in_value.toString().replaceAll("\n","");
			// make sure there are no extra parsing datums floating around
			s = s.trim();	
			addCell(sheetName,col,row,s,wcf);
 		} else {
 			// A new font is built on every call, but it is used only when nullformat does not
 			// exist yet. The first call therefore fixes the font for every later call.
 			WritableFont nullfont = new WritableFont(wcf.getFont());
 			try {nullfont.setColour(Colour.BLUE_GREY);
 			}catch (WriteException ex){ ex.printStackTrace(); }
 			if (nullformat == null){
 				try {
					nullformat = new WritableCellFormat(nullfont,NumberFormats.TEXT);
					nullformat.setVerticalAlignment(VerticalAlignment.CENTRE);
					nullformat.setAlignment(Alignment.RIGHT);
					nullformat.setWrap(true);
				} catch (WriteException ex) {
					java.util.logging.Logger.getLogger(JExcelWrapper.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
				}
 			}
			Trace.info ("Unaccounted instance type: "+in_value.getClass().getCanonicalName());
			String s = in_value.toString().replaceAll("\n","");
			s = s.trim();	
			addCell(sheetName,col,row,s,nullformat);
 		}
	}
	
	/**
	 * Add the string value
	 * @param: col column number
	 * @param: row row number
	 * @param: wcf format string
	 */
	public void addCell (String sheetName, int col, int row, String value, WritableCellFormat wcf){
		Label l = new Label (col,row,value,wcf);
		addCelltoSheet (sheetName,l);
	}
	
	/**
	 * Writes nothing. It only logs an error, and the value is dropped.
	 */
	public void addCell (String sheetName, int col, int row, String value){
		Debug.errPrint (this,"Empty Call");
	}
	
	public void addDateTimeCell (String sheetName, int col, int row, Date date, WritableCellFormat wcf){
		DateTime dt = new DateTime (col,row,date,wcf);
		// if Adding a DATE...lets give it some attention and makeitpretty
		WritableSheet ws = addCelltoSheet (sheetName,dt);
		// Widens the column to 22 characters after every date cell written to it.
		ws.setColumnView (col,22);
	}
	
	/**
	 * Writes nothing. It only logs an error.
	 */
	public void addDateTimeCell (String sheetName, int col, int row, Date date){
		Debug.errPrint (this,"Empty Call");
	}
	
	public void addCell (String sheetName, int col, int row, int value){
		// Builds a new integer format object for each cell.
		addCell (sheetName, col,row,value,new WritableCellFormat (NumberFormats.INTEGER));	
	}
	
	public void addCell (String sheetName, int col, int row, int value, WritableCellFormat wcf){
		jxl.write.Number n = new jxl.write.Number (col,row,value,wcf);
		addCelltoSheet(sheetName,n);
	}
	
	public void addCell (String sheetName, int col, int row, float value){
		// Builds a new float format object for each cell. The Number cell keeps the float widened
		// to a double.
		addCell (sheetName,col,row,value,new WritableCellFormat(NumberFormats.FLOAT));	
	}
	
	public void addCell (String sheetName, int col, int row, float value, WritableCellFormat wcf){
		jxl.write.Number n = new jxl.write.Number (col,row,value,wcf);
		addCelltoSheet(sheetName,n);
	}
		
	/**
	 * Creates and registers the sheet the first time its name is seen. A WriteException from
	 * addCell, including jxl's RowsExceededException, is printed and swallowed. That cell is then
	 * missing from the sheet, but the sheet is still returned.
	 */
	private WritableSheet addCelltoSheet (String sheetName, WritableCell cell){
		WritableSheet sheet;
		if ((sheet = sheetLookup.get (sheetName)) == null){
			sheet = workbook.createSheet (sheetName,
				workbook.getNumberOfSheets()+1);
			sheetLookup.put (sheetName,sheet);
		}
		try {
			sheet.addCell (cell);
		}catch (WriteException ex){
			System.err.println ("While adding cell to Sheet `"+sheetName +"`");
			ex.printStackTrace();
		}
		return sheet;
	}

	public int getSheetCount(){
		return workbook.getNumberOfSheets();
	}
	/**
	 * @param: sheetName the sheetname you'd like to recover
	 * @return: the sheet with that name... null otherwise
	 */
	public WritableSheet getSheetByName (String sheetName){
		// Returns null for a name never used through this wrapper, and also after completeWorkbook
		// has cleared the map.
		return sheetLookup.get (sheetName);
	}
	public int getSheetOrder (String name){
		// Scans the workbook itself, so sheets created outside this wrapper also count. Returns
		// the zero-based position of the first exact, case-sensitive name match, or -1 if there is
		// none.
		WritableSheet[] sheets = workbook.getSheets();
		for (int i=0; i < sheets.length; i++){
			WritableSheet s = sheets[i];
			if ((s.getName()).compareTo (name) == 0){
				return i;
			}
		}
		return -1;
	}
	
	 public Hashtable getSheetLookup(){
       // Prints a stack trace on every call and returns a copy, so changes to the result do not
       // reach the wrapper.
       Trace.dumpStack("NEED TO USE ---- getSheetMap()");
       return new Hashtable <String,WritableSheet>(sheetLookup);
	 }
	 
	 public Map getSheetMap(){
        // Returns the live map, so entries added or removed through it change later sheet lookups.
        return sheetLookup;
	 }

public WritableSheet addSheet(String sheetName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
