/*
 * Builds a lookup of string replacements from a list model whose entries read "key:replacement".
 * Each set_Model call builds the table from scratch, and leaves it null if any entry cannot be
 * parsed.
 */
package biz.misara.beans.HMITree;

import java.util.Hashtable;

import javax.swing.ComboBoxModel;
import javax.swing.JTree;

public class HMITree extends JTree
{
  /**
   * Null until set_Model runs, and null again after a failed parse.
   */
  Hashtable gStringReplaceHash;

  public HMITree()
  {
      this.setName("HMITree");
  }

    public void set_Model(ComboBoxModel aModel)
    {
        // A null model leaves the current table as it was.
        if (aModel==null)
            return;

        int arraySize = aModel.getSize();
        gStringReplaceHash = new Hashtable();
        String entry;
        String replaceStr;
        int colonPosition;

        try
        {
            for (int i=0;i<arraySize;i++)
            {

                entry = (String)aModel.getElementAt(i);
                // Splits at the first colon only: "Pump:Main:Low" gives key "Pump" and replacement
                // "Main:Low".
                colonPosition = entry.indexOf(':');
                String key;

                if (colonPosition == -1)
                    throw (new Exception("Malformed model entry at: "+entry));

                key = entry.substring(0,colonPosition);
                replaceStr = entry.substring(colonPosition+1);

                // On duplicate keys the earliest entry wins.
                if (!gStringReplaceHash.containsKey(key))
                {
                    gStringReplaceHash.put(key,replaceStr);
                }
            }
        } catch (Exception err)
        {
            // Any failure, including a non-String or null element, drops the whole table, even the
            // entries already added.
            err.printStackTrace();
            gStringReplaceHash = null;
        }
    }



}
