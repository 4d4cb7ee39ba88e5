package biz.misara.interfaces;

/**
 * Receives a command name together with its parameters, both as plain strings.
 */
public interface iCommandable
{

    /**
     * @param scCommand
     * @param scParameters
     */
    public void executeCommand(String scCommand, String scParameters);

}
