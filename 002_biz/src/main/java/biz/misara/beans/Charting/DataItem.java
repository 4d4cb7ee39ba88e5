/*
 * Wraps one header value such as "source:item". A value with a colon is split into source and item
 * and gets a two-line HTML tooltip; otherwise source stays null. The dotted parts of the item are
 * split once and cached, so that long names can be shown on two lines.
 */
package biz.misara.beans.Charting;

import biz.misara.util.Join;
import biz.misara.util.Split;

import java.util.List;

public class DataItem {
    String rawItem, html_tooltip, source;
    String item;
    
    public DataItem(Object in_item) {
        rawItem = String.valueOf(in_item);
        if (rawItem.indexOf(":")!=-1) {
            List nv = Split.NVSplitOn(rawItem, ':');
            html_tooltip = "<html>"+nv.get(0)+"<br><b>"+nv.get(1);
            source = String.valueOf(nv.get(0));
            item = String.valueOf(nv.get(1));
        } else {
            html_tooltip = rawItem;
            item = rawItem;
        }
    }
    
    public String getItem(){
        return item;
    }
        
    @Override
    public String toString() {
        return rawItem.trim().replaceFirst(":", "\n");
    }
    
    public String getSource() {
        return source;
    }
    
    public String to_html() {
        return html_tooltip;
    }
    
    public boolean isSimple() {
        return !item.contains(".");
    }
    
    /**
     * Filled on first use by components(). This stays valid because item is only set in the
     * constructor.
     */
    List<String> comps = null;
    
    public List<String> components() {
        
        if (comps == null) {
            comps = Split.splitOn_fast(item, '.');
        }
        return comps;
    }
    
    public String getComplexItem() {
        int max = 3;
        
        // Only names with more than three parts are wrapped. For
        // "ACME.Campus.EDC.CampusNetLoad_kWh.Avg", which has five parts, the first line is
        // "ACME.Campus.EDC" and the second is "CampusNetLoad_kWh.Avg".
        if (components().size()>max) {
            String prefix = Join.joinWith(components().subList(0, max), ".");
            String suffix = Join.joinWith(components().subList(max, components().size()), ".");
            return "<html>&emsp;"+prefix+"<br>&emsp;"+suffix+"</html>";
        } 
        return item;
    }
    
    /**
     * Prints the wrapped form of each comma-separated header, to check how getComplexItem splits
     * real names.
     */
    public static void main(String[] args) {
        String header_string = "`iso-markets`.`derivedload`:ACME.Campus.EDC.CampusNetLoad_kWh.Avg,`iso-markets`.`derivedload`:ACME.Campus.EDC.CampusNetLoad_kWh.MBL.Estimate,`iso-markets`.settlements_all:GRIDCO.ACME Main.Economic Energy.baseline (kW), TimeStamp";
        
        String[] parts = header_string.split(",");
        
        for (String raw: parts) {
            DataItem di = new DataItem(raw);

            System.out.println(di.getComplexItem());
            System.out.println("\n\n");

        }
    }
}
