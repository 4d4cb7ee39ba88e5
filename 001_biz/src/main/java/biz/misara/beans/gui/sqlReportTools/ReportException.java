package biz.misara.beans.gui.sqlReportTools;

/**
 * Exception for reporting report errors.
 *
 */
public class ReportException extends Exception {

    /**
     * Creates a new instance of ReportException without detail message.
     */
    public ReportException() {
    }

    /**
     * Constructs an instance of ReportException with the specified detail message.
     *
     * @param msg the detail message.
     */
    public ReportException(String msg) {
        // The message is returned later by getMessage().
        super(msg);
    }

}
