/*
 * Wraps one string that is set at construction and never changed; the no-argument constructor uses
 * "ENUM".
 */
package biz.misara.beans.PropertyEditors.ColorManager;

public class CMClass
{
    private String gColorManagerClass;


    public CMClass  ()
    {
        gColorManagerClass = "ENUM";
    }

    public CMClass  (String aClass)
    {
        gColorManagerClass = aClass;
    }

    public String getValue  ()
    {
        return (gColorManagerClass);
    }
}
