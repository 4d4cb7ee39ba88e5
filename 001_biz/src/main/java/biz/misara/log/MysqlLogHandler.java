/*
 * Implements a java.util.logging Handler that stores each accepted record as one row of the
 * Misara.AccessLog MySQL table. publish only appends records to a synchronized list. A single
 * daemon thread, started by the constructor, drains that list about once a second under its lock,
 * opens one connection per batch and inserts each record with a prepared statement built by
 * toSQLInsert and filled by bindInsert. The handler is a lazily created singleton obtained through
 * getInstance or getDefaultLogger. The static LogRunning flag, cleared by a shutdown hook that the
 * log thread registers, ends the write loop.
 */
package biz.misara.log;

import biz.misara.io.mysql.MDC;
import biz.misara.io.web.URLOpener;
import biz.misara.util.Debug;
import biz.misara.util.StackTraceHelper;
import biz.misara.util.ThreadUtils;

import com.mysql.jdbc.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logging handler that queues log records and writes them to a MySQL table
 * from a background thread.
 */
public final class MysqlLogHandler extends Handler {
    /**
     * The one shared handler, created by the first getInstance call and kept for the life of the
     * JVM.
     */
    private static MysqlLogHandler instance;

    private final static Logger log = Logger.getLogger(MysqlLogHandler.class.getName());
    private Thread logThread = null;
    /**
     * Created once in the static initializer and registered as a shutdown hook by the log thread
     * when it starts; running it clears LogRunning.
     */
    private static Thread shutdownThread = null;
    /**
     * Loop condition of the log thread: set true when that thread starts and false by the shutdown
     * hook, so writing stops at the loop's next check after shutdown begins.
     */
    public static boolean LogRunning = false;
    public static Properties mysqlProperties = new Properties();
    public MDC dataSource = new MDC();

    /**
     * Pending records shared between publishing threads and the log thread; every access is
     * synchronized on the list itself.
     */
    private final List<LogRecord> events = new ArrayList<LogRecord>();
    private final Object syncObject = new Object();
    /**
     * Format for the tstamp column: 14 digits from year down to second, in the JVM's default time
     * zone, used only from the log thread.
     */
    static SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Static and read at insert time, so a later getInstance call with a non-null name also
     * changes the app name written for records still queued.
     */
    private static String appName = "MisaraDefaultLog";
    private static final String defaultLogName = "biz.misara.Log";
    
    public static String host = "logdb.example";

    private InetAddress inetaddr;
    /**
     * Source address stored in src_addr; stays empty when the local host lookup fails or reading
     * the remote lookup's response fails.
     */
    private String logged_ip_addr = "";

    static {
        shutdownThread = new Thread(new sLogShutdownHook(), sLogShutdownHook.class.getName());
        shutdownThread.setDaemon(true);
        shutdownThread.setPriority(Thread.NORM_PRIORITY);
        System.out.println("");
    }

    /**
     *
     * @return Logger
     * @throws Exception
     */
    public static synchronized Logger getDefaultLogger(String host) throws Exception
    {
        Logger logger = null;
        // Once biz.misara.Log exists in the LogManager it is returned as is, and the host argument
        // is ignored.
        if ( (logger = LogManager.getLogManager().getLogger(defaultLogName)) == null ) {
            // The handler is created with the current static appName, and level ALL leaves
            // filtering to the logger.
            MysqlLogHandler activityHandler = getInstance(appName, host);
            activityHandler.setLevel(Level.ALL);

            logger = Logger.getLogger(defaultLogName);
            // Parent handlers stay on, so with the default logging configuration records also
            // reach the root logger's console handler.
            logger.setUseParentHandlers(true);
            logger.addHandler(activityHandler);
        }

        return logger;
    }

    /**
     * @param arg_appName application name, kept as is when null
     * @param arg_host the mysql hostname, must not be null
     *
     * @return the shared handler instance
     */
    public static synchronized MysqlLogHandler getInstance(String arg_appName, String arg_host)
            throws Exception {
        // A null name keeps the previous app name, initially MisaraDefaultLog.
        if (arg_appName != null)
            appName = arg_appName;

        if (arg_host == null)
            throw new java.lang.IllegalArgumentException("Host Name cannot be null");

        // host is updated on every call, but the data source below is configured only when the
        // instance is first created, so later hosts do not change where records are written.
        host = arg_host;
        if (instance == null) {
            instance = new MysqlLogHandler(appName);
            instance.dataSource.setUser("accesslogger");
            instance.dataSource.setPassword("LOG_DB_PASSWORD");
            instance.dataSource.setConnectTimeout(5000);
            instance.dataSource.setSocketTimeout(10000);
            instance.dataSource.setServerName(host);
            instance.dataSource.setAllowMultiQueries(true);
            instance.dataSource.setPort(3306);
            instance.dataSource.setDatabaseName("Misara");
            instance.dataSource.setUseCompression(true);
        }
        return instance;
    }

    /**
     * Resolves the source address first, then starts the log thread; the thread is a daemon, so it
     * does not keep the JVM alive.
     */
    private MysqlLogHandler(String appname) {
        // determine the address to record as the log source
        try {
            inetaddr = InetAddress.getLocalHost();
            String cgi = "http://remoteip.example/cgi-bin/remoteip";
            InputStream stream = null;
            stream = biz.misara.io.web.URLOpener.getInputStreamFromURL(cgi, null, null, null);

            // A null stream means the remote lookup returned nothing, so the local host's own
            // address is used instead.
            if (stream != null) {
                Properties p = new Properties();
                try {
                    p.load(stream);
                    // The response is read as properties text; if REMOTE_ADDR is absent, get
                    // returns null and the resulting NullPointerException lands in the generic
                    // catch below, leaving the address empty.
                    logged_ip_addr = p.get("REMOTE_ADDR").toString().trim();

                    System.out.println("REMOTE_ADDR = " + logged_ip_addr);
                } catch (IOException ex) {
                    System.err.println("calling " + cgi + " failed");
                    Logger.getLogger(MysqlLogHandler.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(MysqlLogHandler.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                    }
                }
            } else
                logged_ip_addr = inetaddr.getHostAddress();
        } catch (UnknownHostException e) {
        }


        appName = appname;

        // start the Logger in its own thread
        this.logThread = new Thread(new sLogRunner(), MysqlLogHandler.class.getName());
        this.logThread.setDaemon(true);
        this.logThread.setPriority(Thread.NORM_PRIORITY);
        this.logThread.start();
        System.out.println("");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public void publish(LogRecord record) {
        // isLoggable applies this handler's level and filter; records that pass are only queued,
        // so publish does no database work on the caller's thread.
        if (isLoggable(record)) {
            MysqlLogHandler.this.recordEvent(record);
        }
    }

    @Override
    public void flush() {
        throw new UnsupportedOperationException("flush Not supported yet.");
    }

    @Override
    public void close() throws SecurityException {
        throw new UnsupportedOperationException("close Not supported yet.");
    }

    public void recordEvent(LogRecord e) {
        // add the event to the queue
        queueRecord(e);
    }

    /**
     * Appending under the list lock pairs with the drain in sLogRunner, so each record is either
     * in the copied batch or left for the next one.
     */
    private void queueRecord(LogRecord e) {
        synchronized (this.events) {
            this.events.add(e);
        }
    }

    private static class sLogShutdownHook implements Runnable {

        @Override
        public void run() {
            // runs only at JVM shutdown
            System.out.println(this.getClass().getName() +
                               " is stopping logging");
            LogRunning = false;
        }
    }

    // returns the text stored for a column value; null is stored as the text "null"
    private static String nullAsText(String value) {
        if (value == null)
            return "null";
        return value;
    }

    /**
     * Emits the one extra placeholder when bindInsert binds extra text: from Exceptions and
     * everything except InetAddress. A null parameter gives the text "null".
     */
    private String extraSQL(Object[] params) {
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                Object my_param = params[i];

                // null counts as non-InetAddress here, matching bindInsert, which writes it as the
                // text null; so params {an InetAddress} add no column while {an InetAddress, "x"}
                // add extra=?.
                if (!(my_param instanceof InetAddress)) {
                    return "extra=?, ";
                }
            }
        }

        return "";
    }

    /**
     * Binds values in exactly the column order toSQLInsert emits: tstamp, loglevel, classname,
     * appname, message, src_addr, the optional extra, then method. So method is parameter 8 when
     * extra is present and 7 otherwise.
     */
    private void bindInsert(PreparedStatement ps, LogRecord record) throws SQLException {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(record.getMillis());

        int idx = 1;
        ps.setString(idx++, SDF.format(cal.getTime()));
        ps.setString(idx++, nullAsText(record.getLevel().toString()));
        ps.setString(idx++, nullAsText(record.getSourceClassName()));
        ps.setString(idx++, nullAsText(appName));
        ps.setString(idx++, nullAsText(record.getMessage()));
        ps.setString(idx++, nullAsText(logged_ip_addr));

        // The extra texts of all parameters go into the one extra column, a line each.
        String extra = null;
        Object[] params = record.getParameters();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                Object my_param = params[i];
                String text = null;

                // An exception contributes its message (the text null when it has none), then a
                // newline and its stack trace text.
                if (my_param instanceof Exception) {
                    Exception err = (Exception) my_param;

                    String stack = biz.misara.util.StackTraceHelper.getString(err.getStackTrace());

                    text = err.getMessage() + "\n" + stack;
                } else if (!(my_param instanceof InetAddress)) {
                    text = String.valueOf(my_param);
                }
                // InetAddress parameters give no text and are skipped; e.g. params {"a", an
                // IOException} give extra "a\n" + message + "\n" + stack.
                if (text != null) {
                    extra = extra == null ? text : extra + "\n" + text;
                }
            }
        }
        // extra is non-null exactly when extraSQL added its placeholder, which keeps the bound
        // count equal to the placeholder count.
        if (extra != null) {
            ps.setString(idx++, nullAsText(extra));
        }

        ps.setString(idx++, nullAsText(record.getSourceMethodName()));
    }

    private String toSQLInsert(LogRecord record)
    {
        // Only the extra column varies between records, so the statement text is built per record
        // rather than prepared once.
        String sql = "INSERT INTO Misara.AccessLog SET ";

        sql = sql.concat("tstamp=?, ");

        sql = sql.concat("loglevel=?, ");
        sql = sql.concat("classname=?, ");
        sql = sql.concat("appname=?, ");
        sql = sql.concat("message=?, ");

        sql = sql.concat("src_addr=?, ");

        sql = sql.concat(extraSQL(record.getParameters()));

        sql = sql.concat("method=?");

        return sql;
    }

    private class sLogRunner implements Runnable {
        public sLogRunner() {
        }

        public void run() {
            System.out.println("LogRunner: Adding shutdownHook to runtime");
            // Registering the hook here ties it to the start of this thread; since only one
            // instance is ever created, registration happens once.
            Runtime.getRuntime().addShutdownHook(MysqlLogHandler.shutdownThread);
            LogRunning = true;
            while (LogRunning) {
                try {
                    // take all queued events and empty the queue
                    java.util.List<LogRecord> localevents = null;

                    // The queue is copied and cleared under its lock, and the lock is released
                    // before any database work, so publishers never wait on MySQL.
                    synchronized (MysqlLogHandler.this.events) {
                        if (MysqlLogHandler.this.events.size() > 0) {
                            localevents = new ArrayList<LogRecord>(MysqlLogHandler.this.events);
                            MysqlLogHandler.this.events.clear();
                        }
                    }

                    if (localevents != null && localevents.size() > 0) {
						
						// One connection serves the whole batch and is closed in the finally
						// below.
						Connection c = (Connection)MysqlLogHandler.this.dataSource.getConnection();
                        Debug.infoPrint(this, "storing logs");
                        try {
                            for (Iterator<LogRecord> it = localevents.iterator(); it.hasNext();) {
                                LogRecord logEvent = it.next();

                                PreparedStatement ps = c.prepareStatement(toSQLInsert(logEvent));
                                try {
                                    bindInsert(ps, logEvent);
                                    ps.executeUpdate();
                                } finally {
                                    ps.close();
                                }
                            }
                        } finally {
                            // If any insert throws, the rest of this batch is discarded here
                            // rather than requeued, and the exception is reported by the outer
                            // catch.
                            localevents.clear();
                            c.close();
                        }
                    }
                    // Polling interval: records wait up to about a second before they are written.
                    ThreadUtils.sleep(1000);
                } catch (Exception e) {
                    System.out.println(e.toString());
                    e.printStackTrace();
                    // After a failure, e.g. an unreachable server, the loop waits the same
                    // interval and then retries with whatever has been queued since.
                    ThreadUtils.sleep(1000);
                }
            }
        }
    }

    /**
     * Manual test: attaches the handler to the biz.misara logger, adds a filter that rejects
     * records stamped in the future, logs a warning about every 300 ms for five seconds, then
     * exits the JVM, which runs the shutdown hook.
     */
    public static void main(String args[]) {
        try {
            final Logger l = Logger.getLogger("biz.misara");
            MysqlLogHandler dblogger;

            dblogger = getInstance("ActivityLog Testing", "192.168.100.99");
            dblogger.setLevel(Level.ALL);
            l.addHandler(dblogger);

            Filter time_test = new Filter() {
                public boolean isLoggable(LogRecord record) {
                    if (record.getMillis() <= System.currentTimeMillis())
                        return true;
                    else {
                        System.out.println("sorry");
                        return false;
                    }
                }
            };

            l.setFilter(time_test);

                Logger logger = Logger.getLogger("biz.misara");
                logger.setUseParentHandlers(true);

                long time = System.currentTimeMillis();

                while (System.currentTimeMillis() < time + 5000) {
                    try {
                        System.out.println("Still Running");
                        
                        logger.log(Level.WARNING, "Still Running");
                    } catch (Exception e) {
                        System.err.println(e.toString());
                        e.printStackTrace();
                    } finally {
                        biz.misara.util.ThreadUtils.sleep(300);
                    }
                }

            System.out.println("Calling System.exit(0)");
            System.exit(0);
        } catch (Exception ex) {
            Logger.getLogger(MysqlLogHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
