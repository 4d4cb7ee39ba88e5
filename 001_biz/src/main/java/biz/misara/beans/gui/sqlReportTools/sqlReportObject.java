/*
 * Contract for report components that hold a query, a name, an enabled flag, time constraints, the
 * last query result and an updating flag. It also holds NQS settings: a URL service manager ID, a
 * query ID, and substitutions given either as a map or as a combo-box list.
 */
package biz.misara.beans.gui.sqlReportTools;

import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;

public interface sqlReportObject {   
  // <editor-fold defaultstate="collapsed" desc="Public Methods ">  
    public void set_Query(String query);
    public String get_Query();
    public void set_Name(String name); 
    public void set_SQLEnabled(boolean flag);
    public boolean get_SQLEnabled();
    public String get_Name();    
    public void setConstraints(sqlReportConstraint constraints); 
    public sqlReportConstraint getConstraints();
    public Object getValue();
    public Vector getQueryResult();
    public void setIsUpdating(boolean b);  
    public boolean getIsUpdating();
    public String get_URLServiceManagerID();
    public void set_URLServiceManagerID(String gURLServiceManager);
    public String get_NQS_QueryID();
    public void set_NQS_QueryID(String gNQS_QueryID);
    public Map<String,String> get_NQS_Subs();
    public void set_NQS_Subs(Map<String,String> gNQS_Subs);
    public ComboBoxModel get_NQS_SubsList();
    public void set_NQS_SubsList(ComboBoxModel NQS_SubsList);    
  //</editor-fold>     
}
