/*
 * A Swing label that shows the result of a compiled Rhino JavaScript function. set_Script compiles
 * the function, and ExecuteScript runs it with the label itself as the argument, so the script can
 * read other cells of the given report manager through getFloatByName, getIntByName and
 * getStringByName. A numeric result is stored as the label's value and formatted with the set
 * precision; any other result is shown as returned. In both cases the text is shown between the
 * prefix and suffix. startObject records the colors that the hover listener swaps while the label
 * is opaque.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.SimpleValue;
import biz.misara.interfaces.Startable;
import biz.misara.lang.MisaraException;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.mozilla.javascript.Function;

public class jsReportLabel
	extends JLabel implements Startable, Descriptive, PopupEnabled,
		SimpleValue

{
	/**
	 * Shared by all instances and raised at the end of each constructor, so the first label is
	 * named "#1", the next "#2".
	 */
	static int InstanceCount = 1;
	
	private static final String EMPTY = "";
	private Color fgColor = Color.DARK_GRAY;
	private Color bgColor = Color.WHITE;
	
	/**
	 * Static and reloaded by each constructor, so every label shares the last icon loaded; a
	 * failed load keeps the earlier one in place.
	 */
	private static Icon sProgressIcon = null;
	
	private boolean _SQLEnabled = true;	// SQL turned 'on' by default
	
	private NumberFormat gNumFormat = null;
	private int gNumPrecision = 1;	// one decimal place
	private String gPrefix = "";
	private String gSuffix = "";
	
	private String gJavaScript = "function f(bean)\n" + "{\n"
		+ "      // return bean.getFloatByName('total_sum')\n"
		+ "      // return bean.getIntByName('total_count')\n"
		+ "      // return bean.getStringByName('total_label')\n"
		+ "      return \"NA\";\n" + "}";
		
	/**
	 * Stays null until set_Script is called, so the default script text is never run by itself,
	 * and ExecuteScript then shows the last result, "N/A" at first.
	 */
	private Function gJavaScriptFunc = null;
	private HMIReportManager gReportManager = null;
	
	private boolean gIsUpdating = false;
	
	private String gScriptResult = "N/A";
	
	/**
	 * Changed only when a result parses as a number; otherwise it keeps the last number, or 0.0
	 * before any.
	 */
	private double value;
	
	/**
	 * Creates a new script driven report label
	 */
	public jsReportLabel()
	{
		setName("jsReportLabel #" + InstanceCount);

		// Swaps the two colors on hover; before startObject runs they are dark gray and white.
		addMouseListener(new MouseAdapter()
			{
				
				public void mouseExited(MouseEvent evt)
				{
					if (isOpaque())
					{
						setBackground(bgColor);
						setForeground(fgColor);
					}
				}
				
				public void mouseEntered(MouseEvent evt)
				{
					if (isOpaque())
					{
						setBackground(fgColor);
						setForeground(bgColor);
					}
				}
			});
		
		// load an icon resource for the progress bar animation
		try
		{
			sProgressIcon = new ImageIcon(getClass().getResource(
					"/biz/misara/beans/gui/sqlReportTools/loader.gif"));
		}
		catch (Exception err)
		{
			Debug.errPrint(this, "failed to find progress icon!");
		}
		
		// Creates gNumFormat, which ExecuteScript needs to format numbers; at precision 1, 3.14159
		// shows as "3.1" and 2 as "2.0".
		set_Precision(get_Precision());
		
		InstanceCount++;
	}
	
	public float getFloatByName(String labelID)
	{
		// Needs gReportManager, which ExecuteScript sets; the cell's value is parsed through its
		// string form, so a value of 12.5 gives 12.5f.
		SimpleValue r = (SimpleValue)gReportManager.getCellByID(labelID);
		// could be null
		return (Float.valueOf(r.getValue().toString())).floatValue();
	}
	
	public int getIntByName(String labelID)
	{
		// The cast drops the fraction toward zero: 7.9 gives 7, -2.5 gives -2.
		return (int)getFloatByName(labelID);
	}
	
	public String getStringByName(String labelID)
	{
		SimpleValue r = (SimpleValue)gReportManager.getCellByID(labelID);
		// could be null
		return r.getValue().toString();
	}
	
	public void setIsUpdating(final boolean b)
	{
		gIsUpdating = b;
		
		// The flag changes at once on the calling thread, while the icon change is posted to the
		// event dispatch thread.
		ThreadUtils.invokeLaterOnEDT(new Runnable()
			{
				public void run()
				{
					if (b == true)
					{
						setIcon(sProgressIcon);
					}
					else
					{
						setIcon(null);
					}
				}
			});
	}
	
	public boolean getIsUpdating()
	{
		return gIsUpdating;
	}
	
	// Descriptive interface
	public List getDescriptionVector()
	{
		Font mainFont = new Font("Verdana", Font.PLAIN, 12);
		NamedList mainList = new NamedList();
		mainList.add(mainFont);
		mainList.add("Value : " + getText());
		mainList.add(new JSeparator());
		// add the script
		mainList.addAll(Split.splitOn_noTrim(get_Script(), "\n"));
		return mainList;
	}
	
	public JPopupMenu getContextMenu()
	{
		return null;
	}
	
	/**
	 * A CSV line of the name and the script's last numeric result, as PrintManager exports it.
	 */
	public Object getPrintString()
	{
		// getValue holds the last numeric result, so a non-numeric result prints the number before
		// it.
		return getName() + Descriptive.seperator + getValue();
	}
	
	public void set_Script(String script)
	{
		try
		{
			// The text is stored before compiling, so after a compile error get_Script returns the
			// new text while the previous compiled function stays in use.
			gJavaScript = script;
			gJavaScriptFunc = iJavaScript.compileFunc(gJavaScript);
		}
		catch (Exception err)
		{
			err.printStackTrace();
			JOptionPane.showMessageDialog(jsReportLabel.this,
				getClass().getName() + " set_Script() compile error: "
				+ err.toString());
		}
	}
	
	public String get_Script()
	{
		return gJavaScript;
	}
	
	public void ExecuteScript(HMIReportManager mngr)
	{
		// Set before the call so that the script's getXByName lookups use this manager.
		gReportManager = mngr;
		
		String label_text = "N/A";
		
		try
		{
			if (gJavaScriptFunc != null)
			{
				Object[] funcArgs = new Object[1];
				// the script receives this label as its 'bean' argument
				funcArgs[0] = this;
				gScriptResult = iJavaScript.execFunc(gJavaScriptFunc, funcArgs);
			}
		}
		catch (Exception err)
		{
			System.err.println(getClass().getName() + " script exe error: "
				+ err.toString());
			System.err.println(getClass().getName() + " for script: "
				+ gJavaScript);
			err.printStackTrace();
			gScriptResult = "Err";
		}
		
		// format numeric results; anything else is shown as returned
		try
		{
			// "42" gives 42.0, shown as "42.0" at precision 1; "Err" or "NA" fail to parse and are
			// shown as they are.
			double number = Double.parseDouble(gScriptResult);
			value = number;
			
			label_text = gNumFormat.format(number);
		}
		catch (NumberFormatException err)
		{
			label_text = gScriptResult;
		}
		
		// now show the result on the label
		setText(gPrefix + label_text + gSuffix);
	}
	
	// Simple Value interface
	public Double getValue()
	{
		return value;
	}
	
	public void setPopupServer(MouseAdapter aMenu)
	{
		super.addMouseListener(aMenu);
	}
	
	public void startObject() throws MisaraException
	{
		// save the initial value as the 'bgColor'
		bgColor = this.getBackground();
		fgColor = this.getForeground();
	}
	
	public void stopObject() throws MisaraException
	{
	}
	
	public void set_Prefix(String prefix)
	{
		gPrefix = prefix;
	}
	
	public String get_Prefix()
	{
		return gPrefix;
	}
	
	public void set_Suffix(String suffix)
	{
		gSuffix = suffix;
	}
	
	public String get_Suffix()
	{
		return gSuffix;
	}
	
	public void set_Precision(int precision)
	{
		gNumPrecision = precision;
		
		if (gNumFormat == null)
		{
			gNumFormat = NumberFormat.getInstance();
		}
		
		// Setting both bounds fixes the digit count: at precision 0, 3.7 shows as "4".
		gNumFormat.setMaximumFractionDigits(gNumPrecision);
		gNumFormat.setMinimumFractionDigits(gNumPrecision);
	}
	
	public int get_Precision()
	{
		return gNumPrecision;
	}
	
	public boolean get_SQLEnabled()
	{
		return _SQLEnabled;
	}
	
	public void set_SQLEnabled(boolean SQLEnabled)
	{
		// Only stored and returned here.
		_SQLEnabled = SQLEnabled;
	}
}
