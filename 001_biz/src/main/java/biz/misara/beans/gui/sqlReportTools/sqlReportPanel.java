package biz.misara.beans.gui.sqlReportTools;

import javax.swing.JPanel;

/**
 * A panel of report cells that an HMIReportManager keeps (addReportPanel) and reloads with its
 * own cells.
 */
public class sqlReportPanel extends JPanel {
}
