/*
 * Splits each field spec into a real SQL name and a displayed alias, so callers can translate
 * between a column header and the expression behind it. setColumnIdentifiers fills both lookup
 * maps and the header list, then passes the headers to the parent model. The lookup methods return
 * null for any name never registered.
 */
package biz.misara.beans.gui.iTable;

import java.util.Hashtable;
import java.util.Vector;

public class iDatabaseTableModel 
    extends iGeneralTableModel
{
  
  private Hashtable gRealToAliasMap = new Hashtable();
  private Hashtable gAliasToRealMap = new Hashtable();
  
  private Vector filteredFields = new Vector();
  
  private void convertMySQLTypeToJavaType ( Vector aRow, int pos ) 
  {
  }
  
  public String getRealColumnName ( String alias ) {
    return (String)gAliasToRealMap.get(alias);
  }
  
  public String getAliasColumnName ( String real ) {
    return (String)gRealToAliasMap.get(real);
  }
  
  public void removeAllRows () {
    setRowCount(0);
  }
  
  
  /**
   * Entries from earlier calls stay in both maps, because only the header list is rebuilt here.
   */
  public void setColumnIdentifiers ( Vector fields )
  {
    filteredFields = new Vector();
    
    for ( int i = 0; i < fields.size(); i++ ) 
    {
      String aField = (String)fields.get(i);
      
      String realName = null;
      String aliasName = null;
      // The match ignores case and needs a space on each side. For "price as p" it finds position
      // 5, giving real name "price" and alias "p", since the 4 skips " AS ".
      int pos = aField.toUpperCase().indexOf(" AS ");
      if ( pos >= 0 ) {
        realName = aField.substring(0,pos);
        aliasName = aField.substring(pos+4,aField.length());
        filteredFields.add(aliasName);
      } else {
        realName = fields.get(i).toString();
        aliasName = realName;
        filteredFields.add(realName);
      }
      
      gRealToAliasMap.put(realName, aliasName);
      gAliasToRealMap.put(aliasName, realName);
    }
    
    super.setColumnIdentifiers(filteredFields);
    
  }
  
  public Vector getColumnIdentifiers () {
    return filteredFields;
  }
  
}
