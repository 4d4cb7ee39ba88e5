/*
 * Swing demo that plots two random time series in a JFreeChart and appends a point to each every
 * second. The constructor builds the two series, the chart and the frame content. run starts a
 * Swing Timer whose tick calls update, which walks lastValue randomly and adds it to both series
 * at the current second. Because each series holds at most 10 items, the chart keeps scrolling
 * over roughly the last ten seconds.
 */
package biz.misara.beans.Charting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

public class DynamicDataDemo extends ApplicationFrame
{
	/**
	 * Timer period in milliseconds, used by run.
	 */
	private int gDelay = 1000;
	
    private TimeSeries series1;
    private TimeSeries series2;
    

    /** The most recently generated value. */
    private double lastValue = 100.0;

    /**
     * Constructs a new demonstration application.
     *
     * @param title  the frame title.
     */
    public DynamicDataDemo(final String title) {

        super(title);
        this.series1 = new TimeSeries("Random Data", Second.class);
        this.series2 = new TimeSeries("Random Data", Second.class);
        // Capping both series at 10 items drops the oldest point on each add once ten are held.
        this.series2.setMaximumItemCount(10);
        this.series1.setMaximumItemCount(10);

        // Both series share this collection, so they are drawn on the same axes and in the same
        // legend.
        final TimeSeriesCollection timeseriescollection = new TimeSeriesCollection(this.series1);
        timeseriescollection.addSeries(this.series2);
        final JFreeChart jfreechart = ChartFactory.createTimeSeriesChart("Dynamic Data Demo", "Time", "Value",
                                                              timeseriescollection, true, true, false);
        final XYPlot xyplot = jfreechart.getXYPlot();
        ValueAxis valueaxis = xyplot.getDomainAxis();
        // Auto range on the time axis moves the visible window along as the oldest points are
        // dropped.
        valueaxis.setAutoRange(true);
        valueaxis = xyplot.getRangeAxis();
        // The value axis follows the data.
        valueaxis.setAutoRange(true);

        final JPanel jpanel = new JPanel(new BorderLayout());
        final ChartPanel chartpanel = new ChartPanel(jfreechart);
        jpanel.add(chartpanel);
        chartpanel.setPreferredSize(new java.awt.Dimension(500, 270));
        setContentPane(jpanel);

    }

    /**
     * Appends a new random value to both series at the current second.
     */
    public void update() {
        // The factor lies in [0.90, 1.10), so each step changes the value by at most 10%; for
        // example, factor 1.05 takes 100 to 105.
        final double factor = 0.90 + 0.2 * Math.random();
        this.lastValue = this.lastValue * factor;
        System.out.println("Now = " + new Second().toString());
        this.series1.add(new Second(), this.lastValue);
        // series2 follows series1 at a fixed offset of 10 above it.
        this.series2.add(new Second(), this.lastValue + 10.0);
    }

    /**
     * Starts a repeating Timer that fires on the event dispatch thread; any exception from update,
     * such as adding a second point in the same second, is swallowed so the timer keeps running.
     */
    public void run() {
        try {
            ActionListener taskPerformer = new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    try {update();} catch(Exception ex){};
                }
            };
            new Timer(gDelay, taskPerformer).start();


        } catch (Exception e) {
            e.printStackTrace();
            // If creating or starting the timer throws, the stack trace is printed and run is
            // called again.
            run();
        }
    }

    /**
     * Starting point for the demonstration application.
     *
     * @param args  ignored.
     */
    public static void main(final String[] args) {

        final DynamicDataDemo dynamicdatademo = new DynamicDataDemo("Dynamic Data Demo");
        dynamicdatademo.pack();
        org.jfree.ui.RefineryUtilities.centerFrameOnScreen(dynamicdatademo);
        dynamicdatademo.setVisible(true);
        // The timer starts only after the frame is visible, so the first point arrives about one
        // delay after the window appears.
        dynamicdatademo.run();

    }

}
