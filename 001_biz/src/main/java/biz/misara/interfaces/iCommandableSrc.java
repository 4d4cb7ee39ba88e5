/*
 * Declares paired setters and getters for four string properties naming a target bin, a target, a
 * command and its parameters; implementers hold the values between the set and get calls.
 */
package biz.misara.interfaces;

public interface iCommandableSrc
{
    // =========================================== Getters & Setters
    public void set_TargetBinName(String temp);

    public String get_TargetBinName();

    //============================================================================
    public void set_TargetName(String temp);

    public String get_TargetName();

    //============================================================================
    public void set_Command(String temp);

    public String get_Command();

    //============================================================================
    public void set_Parameters(String temp);

    public String get_Parameters();

}
