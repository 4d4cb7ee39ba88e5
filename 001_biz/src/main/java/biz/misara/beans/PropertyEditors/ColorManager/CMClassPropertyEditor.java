package biz.misara.beans.PropertyEditors.ColorManager;

import biz.misara.beans.PropertyEditorSupport.iPropertyEditorSupport;
import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;

import java.awt.Component;

/**
 * This is the editor for  the ColorManager element of the ColorCodingManager
 */

public class CMClassPropertyEditor extends iPropertyEditorSupport
{
    private CMClass gCMClass = new CMClass();

    public CMClassPropertyEditor()
    {
        super();
    }


    //************** CORE JAVA  *******************
  public String[] getTags()
  {
    // The property sheet offers these names as a drop-down.
    return ColorCodingManager.SUPPORTED_CLASSES;
  }

  public void setAsText(String text) throws IllegalArgumentException
  {
      // Any text is accepted. It is not checked against getTags.
      gCMClass = new CMClass(text);
  }

  public String getAsText()
  {
     return (gCMClass.getValue());
  }

  public void setValue(Object value)
  {
        // value must be a CMClass. Other types throw ClassCastException.
        gCMClass = (CMClass)value;
  }

  public Object getValue()
  {
        return (gCMClass);
  }

    //************** /CORE JAVA  ******************

    public String getJavaInitializationString()
    {
        // For the value ENUM this yields new
        // biz.misara.beans.PropertyEditors.ColorManager.CMClass("ENUM"), the full class name so
        // the generated code needs no import.
        return "new biz.misara.beans.PropertyEditors.ColorManager.CMClass(\""+gCMClass.getValue()+"\")";
    }

  public boolean supportsCustomEditor()
  {
    return false;
  }


  public Component getCustomEditor()
  {
    return null;
  }

}
