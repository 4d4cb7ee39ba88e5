package biz.misara.interfaces;

import javax.swing.ComboBoxModel;

import org.mozilla.javascript.Function;

/**
 * Both default scripts define a function f. The data script receives the bean and the tag hash and
 * returns the display value, by default "NA". The change script also receives newValue and by
 * default returns it unchanged, so the user's entry passes through as is. ExecuteScript returns
 * the string placed in the component's value field.
 */
public interface JSScript
{

    /**
     * Standard default script.
     */
    public static final String DEFLT_SCRIPT
            = "function f(bean,opcHash)\n"
            + "{\n"
            + "   // bean is the java component\n"
            + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            + "   return \"NA\";\n"
            + "}";

    /**
     * Default script for hmi change.
     */
    public static final String DEFLT_HMI_CHANGE_SCRIPT
            = "function f(bean,opcHash,newValue)\n"
            + "{\n"
            + "   // bean is the java component\n"
            + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            + "   // newValue is the user's change\n"
            + "   return newValue;\n"
            + "}";

    /**
     * Method to be used for setting the hmi change script for the component.
     *
     * @param scDataScript
     */
    public void setHMIChangeScript(String scDataScript);

    /**
     * Method to be used for getting the hmi change script for the component.
     *
     * @return scDataScript
     */
    public String getHMIChangeScript();

    /**
     * Method to be used for setting the data change script for the component.
     *
     * @param scDataScript
     */
    public void setDataChangeScript(String scDataScript);

    /**
     * Method to be used for getting the data change script for the component.
     *
     * @return scDataScript
     */
    public String getDataChangeScript();

    /**
     * Method is used be the parent component to assign the current set of OPC
     * Tag objects associated with the component.
     *
     * @param cbmcOPCTags
     */
    public void setOPCTags(ComboBoxModel cbmcOPCTags);

    /**
     * Method is used be the parent component to request a Function to be
     * executed by the component.
     *
     * @param fCallBack
     * @return String Resulting string to be placed in the components value
     * field.
     */
    public String ExecuteScript(Function fCallBack);

    /**
     * Control so that the contained scripting feature can be enabled by the
     * user.
     *
     * @param bIsEnabled
     */
    void setEnableScripting(boolean bIsEnabled);

    /**
     * Return whether scripting is enabled.
     *
     * @return boolean
     */
    public boolean getEnableScripting();

}
