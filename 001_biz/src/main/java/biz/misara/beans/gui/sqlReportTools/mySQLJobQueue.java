/*
 * Queues SQL statements from listeners and runs them in batches on a background loop, showing
 * progress in a small Swing panel. Callers add a requester and a statement with add_SQLJob. The
 * loop started by the constructor waits until no job has been added for 200 ms, then takes jobs
 * newest-first, opens a pooled connection from the mySQLHMI for each and starts one worker thread
 * per job. Each worker runs its SQL, packs the rows into an sqlReportPayload and hands an
 * iDataEvent back to its requester on the event dispatch thread. The loop waits for every worker
 * of a batch before hiding the panel and polling again.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iDataListener;
import biz.misara.interfaces.iSQLJobQueue;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.lang.iDataEvent;
import biz.misara.util.Debug;
import biz.misara.util.ThreadUtils;

import java.beans.Beans;
import java.beans.DesignMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class mySQLJobQueue extends JPanel implements iSQLJobQueue, mySQLHMIEnabled, DesignMode, Runnable, Startable {

	/**
	 * Indexes into each queued Object[] job: slot 0 holds the iDataListener requester, slot 1 the
	 * SQL text.
	 */
	public static final int REQUESTER = 0;
	public static final int SQLSTMT = 1;

	private mySQLHMI gMySQL = null;

	private String gmySQLCommName = "No_NAME";

	private boolean gDesignTime = false;
	/**
	 * Shared between callers of add_SQLJob and the polling thread; Vector's synchronized methods
	 * guard each single call, and a job is removed only after its worker thread has started.
	 */
	private Vector gJobQueue = new Vector();

	/**
	 * Set by die(); volatile so the polling thread sees it and leaves its loop after the current
	 * pass.
	 */
	private volatile boolean _DIE = false;
	private final long _SLEEP_TIME = 100;
	private Thread gTaskThread = null;

	private boolean gPrintOuput = false;
	/**
	 * Time of the latest add_SQLJob; the run loop waits until more than 200 ms have passed since
	 * it, so a burst of additions runs as one batch.
	 */
	private long gLastQueueAdditionTime = 0;
	/**
	 * True from an add_SQLJob until every worker of the batch that handled it has ended.
	 */
	private boolean gProcessingJobs = false;

	public mySQLJobQueue() {
		initComponents();
		gLastQueueAdditionTime = System.currentTimeMillis();

		// The polling thread is started only outside a GUI builder; the check uses
		// Beans.isDesignTime, not gDesignTime.
		if (!Beans.isDesignTime()) {
			gTaskThread = ThreadUtils.invokeLater("mySQLJobQueue constructor", this);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		lbl_statusMsg = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		jobProgressBar = new javax.swing.JProgressBar();

		setLayout(new java.awt.BorderLayout());

		lbl_statusMsg.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
		lbl_statusMsg.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		lbl_statusMsg.setText("SQL JOB Manager 1.0");
		add(lbl_statusMsg, java.awt.BorderLayout.CENTER);

		jPanel1.setOpaque(false);
		jPanel1.setLayout(new java.awt.GridBagLayout());

		jobProgressBar.setValue(50);
		jobProgressBar.setPreferredSize(new java.awt.Dimension(100, 0));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// Leaves 14 pixels between the progress bar and the status label to its right.
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 14);
		jPanel1.add(jobProgressBar, gridBagConstraints);

		add(jPanel1, java.awt.BorderLayout.WEST);

	}//GEN-END:initComponents

	@Override
	public void add_SQLJob(iDataListener requester, String sqlJob) {
		gJobQueue.add(new Object[]{requester, sqlJob});
		// Restarts the quiet period the run loop waits out before starting a batch.
		gLastQueueAdditionTime = System.currentTimeMillis();

		gProcessingJobs = true;
	}

	public boolean isQueueEmpty() {
		return gJobQueue.size() == 0;
	}

	public boolean isProcessingJobs() {
		return gProcessingJobs;
	}

	/**
	 * Returns the value of the gmySQLCommName property.
	 *
	 * @return the value of the gmySQLCommName property.
	 */
	@Override
	public String get_mySQLCommName() {
		return gmySQLCommName;
	}

	/**
	 * Sets the value of the gMySQL property.
	 *
	 * @param mysqlHMI
	 */
	@Override
	public void setMysqlHMI(mySQLHMI mysqlHMI) {
		gMySQL = mysqlHMI;
	}

	public mySQLHMI getMysqlHMI() {
		return gMySQL;
	}

	/**
	 * Sets the value of the gmySQLCommName property.
	 *
	 * @param myqlcomm
	 */
	@Override
	public void set_mySQLCommName(String myqlcomm) {
		gmySQLCommName = myqlcomm;
	}

	public boolean isOutputVisible() {
		return get_OutputVisible();
	}

	public boolean get_OutputVisible() {
		return gPrintOuput;
	}

	public void set_OutputVisible(boolean f) {
		gPrintOuput = f;
	}

	/**
	 * Method for the DesignMode interface.
	 * 
	 * @return true when the builder is having control.
	 */
	@Override
	public boolean isDesignTime() {
		// Only stored here; the constructor consults Beans.isDesignTime instead.
		return gDesignTime;
	}

	/**
	 * Method for the DesignMode interface.
	 * 
	 * @param designTime
	 */
	@Override
	public void setDesignTime(boolean designTime) {
		gDesignTime = designTime;
	}

	/**
	 * Method of the Startable Interface. Hides the GUI unless the output is set visible.
	 * 
	 * @exception MisaraException
	 */
	@Override
	public void startObject() throws MisaraException {
		// Sets only the starting state; the run loop still shows the panel whenever a batch runs
		// while it is hidden.
		if (!isOutputVisible()) {
			hideGUI();
		}
	}

	@Override
	public void stopObject() throws MisaraException {

	}

	private void showGUI() {
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			@Override
			public void run() {
				System.err.println("showGUI() --------------------------------");
				jobProgressBar.setVisible(true);
				setVisible(true);
				// getParent() must be non-null, so the panel must already sit in a container when
				// a batch starts or ends.
				getParent().validate();
			}
		});
	}

	private void hideGUI() {
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			@Override
			public void run() {
				System.err.println("hideGUI() --------------------------------");
				jobProgressBar.setVisible(false);
				setVisible(false);
				getParent().validate();
			}
		});
	}

	@Override
	public void run() {
		Connection conn = null;

		while (!_DIE) {
			// count is the 1-based position of the job in the current batch, and size is the queue
			// length when the batch starts.
			int count = 1;
			int size = gJobQueue.size();

			if (size > 0 && ((System.currentTimeMillis() - gLastQueueAdditionTime) > 200)) {
				gProcessingJobs = true;
				List threads = new ArrayList();
				while (gJobQueue.size() > 0) {
					if (!isVisible()) {
						showGUI();
					}

					try {
						// Takes the newest job first, so jobs within a batch start in reverse
						// order of addition; the job stays queued until its worker has started.
						final Object[] jobspec = (Object[]) gJobQueue.lastElement();
						// The connection is handed to the worker thread, which closes it when
						// done.
						conn = gMySQL.getPooledDataSource().getConnection();
						threads.add(processJob(conn, jobspec, count, size));

						// With 4 jobs, the first gives 1 / 4 * 100 = 25 and the fourth gives 100.
						final int progress = (int) (count / ((double) size) * 100);

						ThreadUtils.invokeLaterOnEDT(new Runnable() {

							@Override
							public void run() {
								jobProgressBar.setValue(progress);
							}
						});

						count++;
						// Removal is by element equality, which for an Object[] means this same
						// array.
						gJobQueue.remove(jobspec);
					} catch (Exception err) {
						System.err.println("mySQLJobQueue: run() error: " + err.toString());
						// On any failure, such as no mySQLHMI set yet, the batch stops early;
						// unstarted jobs stay queued and are tried again on a later pass.
						break;
					}
				}

				Iterator it = threads.iterator();
				while (it.hasNext()) {
					Thread t = (Thread) it.next();

					// Polls each worker every 100 ms, so the panel is hidden and gProcessingJobs
					// cleared only after all workers have ended.
					while (t.isAlive()) {
						Sleep(100);
						System.err.println("Waiting for all queries to finish...");
					}
				}

				if (isVisible()) {
					hideGUI();
				}

				gProcessingJobs = false;
			}
			Sleep(_SLEEP_TIME);
			if (isVisible()) {
				// Clears the status line after each pass while the panel is shown.
				ThreadUtils.updateJLabel(lbl_statusMsg, "");
			}
		}
	}

	/**
	 * Starts and returns a thread that runs one job on the given connection; current_count and
	 * total_size only feed the status text, e.g. "2 of 5:: ...".
	 */
	private Thread processJob(final Connection conn, final Object[] jobspec, final int current_count, final int total_size) {
		Thread t = new Thread() {

			@Override
			public void run() {
				final long st = System.currentTimeMillis();
				Vector result = new Vector();
				Statement stmt = null;
				ResultSet rset = null;
				ResultSetMetaData meta = null;
				final iDataEvent evt = new iDataEvent();
				evt.setType(iDataEvent.DATA_UPDATE);

				if (conn == null) {
					evt.setError(new Exception("mySQL Connection is null!!"));
				} else {
					try {

						String sqlText = (String) jobspec[SQLSTMT];
						Object requester = jobspec[REQUESTER];
						// Names the requester by its report name when it is an sqlReportObject,
						// else by its class's simple name.
						String sqlMsg = (requester instanceof sqlReportObject ? ((sqlReportObject) requester).get_Name()
								: requester.getClass().getSimpleName()) + " " + sqlText;
						ThreadUtils.updateJLabel(lbl_statusMsg, current_count + " of " + total_size + ":: " + sqlMsg);
						Debug.errPrint(this, sqlMsg.replaceAll("\n", " "));

						stmt = conn.createStatement();
						stmt.execute(sqlText);

						// move through the result sets; if not a "SELECT" it'll have an update count
						do {
							if (stmt.getUpdateCount() < 0) {	// -1 means SQL implicitly gave us a select
								rset = stmt.getResultSet();
										// capture meta-data
								meta = rset.getMetaData();
								int numColumns = meta.getColumnCount();

								// Each result set replaces the rows of the previous one, so the
								// payload keeps only the rows and metadata of the last result set.
								result.clear();
								while (rset.next()) {
									Vector rowVector = new Vector();
									for (int i = 1; i <= numColumns; i++) {
										Object o = rset.getObject(i);
										if (o instanceof byte[]) {
											// Binary columns become Strings decoded with the
											// platform's default charset.
											rowVector.addElement(new String((byte[]) o));
										} else {
											rowVector.addElement(o);
										}

									}
									result.add(rowVector);
								}
							}
						} while (stmt.getMoreResults() || stmt.getUpdateCount() != -1);
						// For a statement that returns no result set, meta stays null and the row
						// list stays empty.
						evt.setData(new sqlReportPayload(meta, result));
					} catch (Exception err) {
						ThreadUtils.updateJLabel(lbl_statusMsg, err.getMessage());
						evt.setError(err);
					} finally {
						// Close errors are ignored so that each later close still runs.
						try {
							if (rset != null) {
								rset.close();
							}
						} catch (Exception err) {
						}

						try {
							if (stmt != null) {
								stmt.close();
							}
						} catch (Exception err) {
						}

						try {
							if (conn != null) {
								conn.close();
							}
						} catch (Exception err) {
						}
					}
				}

				// The requester is always called back on the event dispatch thread, with either
				// data or an error, including when no connection was given.
				ThreadUtils.invokeLaterOnEDT(new Runnable() {

					@Override
					public void run() {
						((iDataListener) jobspec[REQUESTER]).accept_iData(evt);
					}
				});

				// For example, 1530 ms elapsed gives 1.53 sec.
				double exeTime_sec = (System.currentTimeMillis() - st) / 1000.0;

				ThreadUtils.updateJLabel(lbl_statusMsg, "LastQueryTime = " + exeTime_sec + " sec");
			}
		};

		t.start();
		return t;
	}

	public void die() {
		_DIE = true;
	}

	/**
	 * Swallows interruption, so interrupting the polling thread does not end it; only die() does.
	 */
	private void Sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception theE) {
		}
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel jPanel1;
	private javax.swing.JProgressBar jobProgressBar;
	private javax.swing.JLabel lbl_statusMsg;
	// End of variables declaration//GEN-END:variables
}
