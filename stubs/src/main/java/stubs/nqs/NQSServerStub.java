package stubs.nqs;

import com.misara.io.nqs.thrift.NamedQueryService;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SQLTypes;
import com.misara.io.nqs.thrift.SingleRow;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import stubs.HttpStandIn;

/**
 * STAND-IN for the named-query service (NQS), whose server is not part of this project: an HTTP
 * endpoint (POST /nqs, Thrift binary protocol) that runs stored queries on MariaDB.
 * The catalogue of query ids and their SQL, the port and the database login come from a data file
 * (default: nqs-stub.properties beside this class). In the SQL, ${KEY} is the value of the
 * substitution KEY, bound as a parameter (a value in single quotes is bound without them; a
 * missing key binds NULL), and $[KEY] is the value of KEY written in as a column name. Every cell
 * goes back as text ("" for NULL); an SQL error goes back as an OperationException.
 * Usage: {@code NQSServerStub [port] [dataFile]}
 */
public class NQSServerStub extends HttpStandIn implements NamedQueryService.Iface {

    private static final Pattern TOKEN = Pattern.compile("\\$\\{(\\w+)\\}|\\$\\[(\\w+)\\]");

    private final TProcessor processor = new NamedQueryService.Processor<NamedQueryService.Iface>(this);

    public NQSServerStub(InputStream data) throws IOException {
        super(data, "/nqs");
    }

    public static void main(String[] args) throws Exception {
        new NQSServerStub(dataFile(args, NQSServerStub.class, "nqs-stub.properties")).launch(args, "NQS");
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int status = 200;
        try (InputStream request = exchange.getRequestBody()) {
            TProtocol protocol = new TBinaryProtocol(new TIOStreamTransport(request, reply));
            processor.process(protocol, protocol);
        } catch (TException e) {
            status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-thrift");
        exchange.sendResponseHeaders(status, reply.size());
        exchange.getResponseBody().write(reply.toByteArray());
        exchange.close();
    }

    @Override
    public ResultSet runSelect(String queryId, Map<String, String> subs) throws OperationException {
        return (ResultSet) run(queryId, subs, true);
    }

    @Override
    public int runUpdate(String queryId, Map<String, String> subs) throws OperationException {
        return (Integer) run(queryId, subs, false);
    }

    private Object run(String queryId, Map<String, String> subs, boolean select) throws OperationException {
        String template = settings.getProperty("query." + queryId);
        if (template == null) {
            throw new OperationException("Unknown query id " + queryId, queryId, new ArrayList<String>());
        }
        List<String> values = new ArrayList<String>();
        StringBuffer sql = new StringBuffer();
        Matcher token = TOKEN.matcher(template);
        while (token.find()) {
            if (token.group(1) != null) {
                String value = subs.get(token.group(1));
                values.add(value != null && value.length() > 1 && value.startsWith("'") && value.endsWith("'")
                        ? value.substring(1, value.length() - 1) : value);
                token.appendReplacement(sql, "?");
            } else {
                String name = String.valueOf(subs.get(token.group(2)));
                if (!name.matches("\\w+")) {
                    throw new OperationException("Not a column name: " + name, template, new ArrayList<String>());
                }
                token.appendReplacement(sql, name);
            }
        }
        token.appendTail(sql);
        try (Connection connection = DriverManager.getConnection(settings.getProperty("jdbc.url"),
                settings.getProperty("jdbc.user"), settings.getProperty("jdbc.password"));
             PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                statement.setString(i + 1, values.get(i));
            }
            if (!select) {
                return statement.executeUpdate();
            }
            try (java.sql.ResultSet rows = statement.executeQuery()) {
                return toResultSet(rows);
            }
        } catch (SQLException e) {
            List<String> backtrace = new ArrayList<String>();
            for (StackTraceElement frame : e.getStackTrace()) {
                backtrace.add(frame.toString());
            }
            throw new OperationException(e.getMessage(), sql.toString(), backtrace);
        }
    }

    private static ResultSet toResultSet(java.sql.ResultSet rows) throws SQLException {
        ResultSetMetaData meta = rows.getMetaData();
        ResultSet result = new ResultSet(0, new ArrayList<String>(), new ArrayList<SQLTypes>(), new ArrayList<SingleRow>());
        for (int column = 1; column <= meta.getColumnCount(); column++) {
            result.getColumns().add(meta.getColumnLabel(column));
            result.getColumn_types().add(typeOf(meta.getColumnType(column)));
        }
        while (rows.next()) {
            List<String> cells = new ArrayList<String>();
            for (int column = 1; column <= meta.getColumnCount(); column++) {
                String cell = rows.getString(column);
                cells.add(cell == null ? "" : cell);
            }
            result.getRows().add(new SingleRow(cells));
        }
        result.setNum_rows(result.getRows().size());
        return result;
    }

    private static SQLTypes typeOf(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return SQLTypes.INT;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return SQLTypes.FLOAT;
            default:
                return SQLTypes.STRING;
        }
    }
}
