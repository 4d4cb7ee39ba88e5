/*
 * Deprecated panel that, when started, hides itself and indexes its named direct child components
 * in a hashtable, so getObjectByName can fetch them by name.
 */
package biz.misara.beans.gui.iBagOfTricks;

import biz.misara.interfaces.Startable;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JPanel;

@Deprecated
public class iBagOfTricks
    extends JPanel
    implements Startable
{
    private final Hashtable gObjectHash = new Hashtable();
    
    public Object getObjectByName(String name)
    {
        return gObjectHash.get(name);
    }
    
    private void collectAllObjectsFromSelf()
    {
        // Index every named child component by its name
        int numObjects = this.getComponentCount();
        Component c;
        for (int i=0; i<numObjects; i++)
        {
            c = this.getComponent(i);
            
            // Hashtable rejects null keys, so unnamed children are skipped; with duplicate names
            // the later child wins, and entries from earlier starts are never cleared.
            if (c != null && c.getName() != null)
            {
                gObjectHash.put(c.getName(), c);
            }
        }
    }
    
    public void stopObject()
    {
    }
    public void startObject()
    {		
		this.setVisible(false);
		collectAllObjectsFromSelf();
    }
}
