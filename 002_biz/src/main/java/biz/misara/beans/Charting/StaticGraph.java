/*
 * Draws a static time-series line chart from a table given as a list of rows, shown in a panel
 * above a read-only text field. makeGraph turns the rows into one series per data column through
 * createGraphDataCollection, styles the chart in createChart, and adds the resulting ChartPanel to
 * the panel. The first row holds the column names. Every later row holds numeric strings followed
 * by a timestamp string in its last cell. main builds a sample chart from makeFakeData and shows
 * it in a window.
 */
package biz.misara.beans.Charting;

import biz.misara.util.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;

public class StaticGraph extends JPanel implements ChartMouseListener {
    private String _ChartTitle = "DEFAULT TITLE";
    private String _AxisLabel = "DEFAULT LABEL";
    
    
    /**
     * Builds the text field and layout first. The name set here becomes the chart title when
     * makeGraph runs, because createChart reads getName, so it must be set before that call.
     */
    public StaticGraph(String name) {
        initComponents();
        setName(name);
        setSize(500,300);
    }
    
    public void makeGraph(List data){
        // The second argument turns tooltips on. The panel is added without a constraint, so
        // BorderLayout puts it in the center above the text field.
        ChartPanel chartPanel = new ChartPanel(createChart(createGraphDataCollection(data)), true);
        // Tooltips appear at once and stay up for 25 seconds.
        chartPanel.setInitialDelay(0);
        chartPanel.setDismissDelay(25000);
        chartPanel.setEnforceFileExtensions(true);
        chartPanel.addChartMouseListener(this);
        add(chartPanel);
    }
    
    //for testing
    public List makeFakeData(){
        // The rows follow the shape createGraphDataCollection expects: a header row first, then
        // four data rows with the timestamp last, which together give two plotted series.
        List data = new ArrayList();
        List row = new ArrayList();
        //header
        row.add("Data1");
        row.add("Data2");
        row.add("SQLTime");
        data.add(row);
        
        //data
        
        row = new ArrayList();
        row.add("84");
        row.add("34");
        row.add("2004-08-12 12:35:03");
        data.add(row);
        
        row = new ArrayList();
        row.add("20");
        row.add("45");
        row.add("2004-08-12 12:40:03");
        data.add(row);
        
        row = new ArrayList();
        row.add("195");
        row.add("30");
        row.add("2004-08-12 12:40:05");
        data.add(row);
        
        row = new ArrayList();
        row.add("88");
        row.add("25");
        row.add("2004-08-12 12:50:00");
        data.add(row);
        
        return data;
    }
    
    // Graph Creation methods
    private JFreeChart createChart(XYDataset dataset) {
        // The title comes from the component name. The default legend is created here only to be
        // hidden and replaced further down.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                String.valueOf(getName()), // title
                "",  // x-axis label
                "", // y-axis label
                dataset,            // data
                true,               // create legend?
                true,               // generate tooltips?
                false               // generate URLs?
                );
        
        chart.setBackgroundPaint(Color.white);
        
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.lightGray);
        plot.setRangeGridlinePaint(Color.lightGray);
        plot.setDomainCrosshairVisible(true);
        plot.setRangeCrosshairVisible(true);
        
        DateAxis axis = (DateAxis) plot.getDomainAxis();
        axis.setDateFormatOverride(new SimpleDateFormat("MMM-dd HH:mm:ss"));
        // The stock legend sits outside the plot. Hiding it frees that space for the legend that
        // the annotation below draws inside the plot.
        chart.getLegend().setVisible(false);
        
        // legend
        LegendTitle lt = new LegendTitle(plot);
        lt.setItemFont(new Font("Verdana", Font.PLAIN, 9));
        lt.setBackgroundPaint(new Color(230,200,255,100));
        lt.setFrame(new BlockBorder(Color.white));
        lt.setPosition(RectangleEdge.TOP);
        // The point 0.98 across and 0.02 up the data area is the legend's bottom-right corner, so
        // it sits in the lower right of the plot. setMaxWidth caps it at 48% of the plot width.
        XYTitleAnnotation ta = new XYTitleAnnotation(
                0.98,
                0.02,
                lt,
                RectangleAnchor.BOTTOM_RIGHT
                );
        ta.setMaxWidth(0.48);
        
        plot.addAnnotation(ta);
        return chart;
    }
    
    private TimeSeriesCollection createGraphDataCollection(List data){
        
        long start = System.currentTimeMillis();
        
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        // Holds one TimeSeries per header column, the timestamp column included, so cell j of a
        // data row maps to series j.
        List timeSeries = new ArrayList();
        // With no rows at all, an empty collection is returned. With only the header row, the
        // series are made but stay empty.
        if(data.size() <  1 ){
            return dataset;
        }
        
        try{
            SimpleDateFormat dformat = new SimpleDateFormat();
            
            // Add the data series
            List columnNames = (List)data.get(0);
            for(int i=0;i<columnNames.size();i++){
                timeSeries.add(new TimeSeries((String)columnNames.get(i), Second.class));
            }
            
            for(int i=1;i<data.size();i++){
                List row = (List)data.get(i);
                // The timestamp is read from the row's last cell, whatever the row's width.
                String timeStr = (String)row.get((row.size() - 1));
                
                // The format is chosen once, from the first data row, and used for every row. A
                // colon selects yyyy-MM-dd kk:mm:ss, otherwise the packed yyyyMMddkkmmss form is
                // used; kk counts hours 1 to 24.
                if(i == 1){
                    if(timeStr.indexOf(':') != -1){
                        dformat.applyPattern("yyyy-MM-dd kk:mm:ss");
                    }else{
                        dformat.applyPattern("yyyyMMddkkmmss");
                    }
                }
                
                // A timestamp that fails to parse throws to the outer catch, which ends processing
                // of all later rows. The series filled so far are still added below.
                Date time = dformat.parse(timeStr);
                for(int j=0;j<(row.size() - 1);j++){
                    TimeSeries series = (TimeSeries)timeSeries.get(j);
                    try{
                        // A cell that is not a number is skipped on its own. Because addOrUpdate
                        // is used, two rows in the same second keep the later value. For example,
                        // a row of 84, 34 and a time puts 84 in Data1 and 34 in Data2 at that
                        // second.
                        double val = Double.parseDouble((String)row.get(j));
                        series.addOrUpdate(new Second(time),val);
                    }catch(Exception e){}
                }
            }
            
        }catch(Exception err){
            Debug.errPrint(this, err.toString());
        }
        
        // the last column holds the timestamps and gets no series
        for(int i=0;i<(timeSeries.size() - 1);i++){
            dataset.addSeries((TimeSeries)timeSeries.get(i));
        }
        
        long end = System.currentTimeMillis();
        System.err.println("Time spent processing image data = "+(end-start)
        +"milliseconds.");
        return dataset;
    }
    
    
    
    // Chart Context Menu Methods
    public void chartMouseClicked(ChartMouseEvent chartMouseEvent) {
    }
    
    public void chartMouseMoved(ChartMouseEvent chartMouseEvent) {
    }
    
    
    private void initComponents() {
        // The text field sits in the south region under the chart and starts with the text none.
        mouseInfoTxt = new JTextField();
        
        setLayout(new BorderLayout());
        
        mouseInfoTxt.setEditable(false);
        mouseInfoTxt.setFont(new Font("Verdana", Font.BOLD, 10));
        mouseInfoTxt.setText("none");
        mouseInfoTxt.setBackground(new java.awt.Color(255, 255, 255));
        add(mouseInfoTxt, BorderLayout.SOUTH);
        
    }
    
    private void exitForm(WindowEvent evt) {
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds a chart from the sample rows and shows it in a 600 by 400 window that exits the
        // program when closed.
        StaticGraph g = new StaticGraph("TestTrend");
        
        g.makeGraph(g.makeFakeData());
        
        JFrame frame = new JFrame("StaticGraph");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(g);
        frame.setSize(600,400);
        frame.setVisible(true);
        
    }
    
    private JTextField mouseInfoTxt;
    
    
}
