/*
 * Pairs a JDBC result's column metadata with its row vector for delivery to report tables.
 */
package biz.misara.beans.gui.sqlReportTools;

import java.sql.ResultSetMetaData;
import java.util.Vector;

public class sqlReportPayload {
    public ResultSetMetaData MetaData;
    public Vector ResultData;

    public sqlReportPayload(ResultSetMetaData meta, Vector resultData) {
        MetaData = meta;
        ResultData = resultData;
    }
}
