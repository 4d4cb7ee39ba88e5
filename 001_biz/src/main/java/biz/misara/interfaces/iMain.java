package biz.misara.interfaces;

/**
 * The method shares the interface's name but is an ordinary method. isInitializationCompleted
 * reports whether that setup has finished.
 */
public interface iMain
{

    /**
     * Initialization method for the
     * iMainClass. Use of this method is to allow the caller to pass in any
     * required parameters for the setup of the Log manager for the thread.
     * Typically this is a fully qualified path with file name to the properties
     * file.
     *
     * @param String[] args
     * @param boolean loggingEnabled
     */
    public void iMain(String[] args, boolean loggingEnabled);

    /**
     *
     * @return Boolean settable 'left door open' for the thread.
     */
    public boolean isInitializationCompleted();

}
