/*
 * Draws one line of text near the top right of a JFreeChart plot, for both category and XY plots,
 * with the same position rule in each. The x position is the data area's right edge minus a set
 * pixel width, and the y baseline is a set offset minus the plot's top inset. A null message draws
 * nothing, and setLabel swaps the text used from the next repaint on.
 */
package biz.misara.beans.Charting;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.annotations.CategoryAnnotation;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AnnotationChangeListener;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;

public class RightSideAnnotation
        implements CategoryAnnotation, XYAnnotation {
    public final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String userMessage = null;
    /**
     * The only constructor replaces the message and all of these defaults.
     */
    Font font = Font.getFont("Arial");
    Color color = Color.DARK_GRAY;
    
    float est_width_of_txt = 85;    //how far into the x axis the text starts roughly in pixels
    float top_offset = 63;          //how far down (pixel offset) from Zero y point to draw the text
    
    public RightSideAnnotation(String in_msg,
            Font _font,
            Color _color,
            float width_from_right,
            float _top_offset) {
        userMessage = in_msg;
        color = _color;
        font = _font;
        est_width_of_txt = width_from_right;
        top_offset = _top_offset;
    }
    
    public synchronized void setLabel(String msg) {
        userMessage = msg;
    }
    
    List<AnnotationChangeListener> listeners = new ArrayList<AnnotationChangeListener>();
    
    public void removeChangeListener(AnnotationChangeListener al) {
        listeners.remove(al);
    }
    
    public void addChangeListener(AnnotationChangeListener al) {
        listeners.add(al);
    }
    
    public void draw(Graphics2D g2,
            CategoryPlot plot,
            Rectangle2D dataArea,
            CategoryAxis domainAxis,
            ValueAxis rangeAxis) {
        // Read once into a local so the null test and the drawing see the same text even if
        // setLabel runs meanwhile.
        String msg2draw = userMessage;
        if (msg2draw != null) {
            g2.setFont(font);
            g2.setColor(color);
            // With the data area ending at x = 500, a width of 85, an offset of 63 and a top inset
            // of 4, the baseline starts at (415, 59); y is not shifted by the data area's top.
            g2.drawString(msg2draw, ((float) dataArea.getMaxX()) - est_width_of_txt,
                    top_offset - (float) plot.getInsets().getTop());
        }
        
    }
    
    public void draw(Graphics2D g2,
            XYPlot plot,
            Rectangle2D dataArea,
            ValueAxis domainAxis,
            ValueAxis rangeAxis,
            int rendererIndex,
            PlotRenderingInfo info) {
        String msg2draw = userMessage;
        if (msg2draw == null) return;
        
        g2.setFont(font);
        g2.setColor(color);
        
        g2.drawString(msg2draw, ((float) dataArea.getMaxX()) - est_width_of_txt,
                top_offset - (float) plot.getInsets().getTop());
        
        
    }
}
