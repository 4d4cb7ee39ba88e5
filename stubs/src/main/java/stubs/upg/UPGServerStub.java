/*
 * Parses the raw query into decoded name-value pairs, keeping the last value of a repeated name
 * and skipping pairs with no '=' or no name. It then answers HEAD with headers only, format=json
 * ahead of DoCSVFile=yes or format=csv, and any other request with the grid image. Both data
 * answers merge each pen's rows by formatted SQLTime into one sorted map with one column per pen,
 * y1 pens before y2 pens, so a time that some pen lacks shows as \N in CSV and null in JSON. A
 * SQLException or RuntimeException, such as a bad number, a pen not matching db.table:column or a
 * failed query, gives status 400 with its message after "# ".
 */
package stubs.upg;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.HttpStandIn;

/**
 * STAND-IN for the trend-image (UPG) server, a plot renderer that is not part of this project: an
 * HTTP server on 127.0.0.1 that answers HEAD, answers a trend request with a plain PNG of the
 * asked width x height (background BGColor, frame and grid in GridColor), and answers the data
 * requests (DoCSVFile=yes, format=csv, format=json) with the rows of the asked pens
 * (y1pens, y2pens: `db`.`table`:`column`, comma separated) over the last `time` days, read from
 * MariaDB. Port and database login come from a data file (default: upg-stub.properties beside
 * this class).
 * Usage: {@code UPGServerStub [port] [dataFile]}
 */
public class UPGServerStub extends HttpStandIn {

    private static final Pattern PEN = Pattern.compile("`?(\\w+)`?\\.`?(\\w+)`?:`?(\\w+)`?");

    public UPGServerStub(InputStream data) throws IOException {
        super(data, "/");
    }

    public static void main(String[] args) throws Exception {
        new UPGServerStub(dataFile(args, UPGServerStub.class, "upg-stub.properties")).launch(args, "UPG");
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body;
        String type;
        int status = 200;
        try {
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            } else if ("json".equals(query.get("format"))) {
                body = json(query).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if ("yes".equals(query.get("DoCSVFile")) || "csv".equals(query.get("format"))) {
                body = csv(query).getBytes(StandardCharsets.UTF_8);
                type = "text/csv";
            } else {
                body = png(query);
                type = "image/png";
            }
        } catch (SQLException | RuntimeException e) {
            body = ("# " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Color color(String value, Color otherwise) {
        return value != null && value.startsWith("x") ? new Color(Integer.parseInt(value.substring(1), 16)) : otherwise;
    }

    private static byte[] png(Map<String, String> query) throws IOException {
        int width = Integer.parseInt(query.getOrDefault("width", "400"));
        int height = Integer.parseInt(query.getOrDefault("height", "300"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color(query.get("BGColor"), Color.BLACK));
        g.fillRect(0, 0, width, height);
        g.setColor(color(query.get("GridColor"), Color.WHITE));
        for (int i = 0; i <= 4; i++) {
            g.drawLine(0, i * (height - 1) / 4, width - 1, i * (height - 1) / 4);
            g.drawLine(i * (width - 1) / 4, 0, i * (width - 1) / 4, height - 1);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The asked pens by axis ("y1", "y2"), in the order asked. */
    private static Map<String, List<String>> pens(Map<String, String> query) {
        Map<String, List<String>> pens = new LinkedHashMap<String, List<String>>();
        for (String axis : new String[] {"y1", "y2"}) {
            List<String> list = new ArrayList<String>();
            for (String pen : query.getOrDefault(axis + "pens", "").split(",")) {
                if (!pen.trim().isEmpty()) {
                    list.add(pen.trim());
                }
            }
            pens.put(axis, list);
        }
        return pens;
    }

    /** Time (yyyy-MM-dd HH:mm:ss) → the pens' values in order, null where a pen has none. */
    private TreeMap<String, String[]> rows(List<String> pens, Map<String, String> query) throws SQLException {
        double days = Double.parseDouble(query.getOrDefault("time", "1"));
        Timestamp since = new Timestamp(System.currentTimeMillis() - (long) (days * 86400000L));
        TreeMap<String, String[]> rows = new TreeMap<String, String[]>();
        try (Connection db = DriverManager.getConnection(settings.getProperty("jdbc.url"),
                settings.getProperty("jdbc.user"), settings.getProperty("jdbc.password"))) {
            for (int i = 0; i < pens.size(); i++) {
                Matcher pen = PEN.matcher(pens.get(i));
                if (!pen.matches()) {
                    throw new IllegalArgumentException("Not a pen: " + pens.get(i));
                }
                String sql = "SELECT DATE_FORMAT(SQLTime, '%Y-%m-%d %H:%i:%s'), `" + pen.group(3) + "` FROM `" + pen.group(1)
                        + "`.`" + pen.group(2) + "` WHERE SQLTime >= ? ORDER BY SQLTime";
                try (PreparedStatement select = db.prepareStatement(sql)) {
                    select.setTimestamp(1, since);
                    try (ResultSet values = select.executeQuery()) {
                        while (values.next()) {
                            rows.computeIfAbsent(values.getString(1), t -> new String[pens.size()])[i] = values.getString(2);
                        }
                    }
                }
            }
        }
        return rows;
    }

    private String csv(Map<String, String> query) throws SQLException {
        List<String> pens = new ArrayList<String>();
        pens(query).values().forEach(pens::addAll);
        StringBuilder csv = new StringBuilder("# UPG stand-in: data of the last " + query.getOrDefault("time", "1") + " days\n");
        csv.append("SQLTime,").append(String.join(",", pens)).append('\n');
        for (Map.Entry<String, String[]> row : rows(pens, query).entrySet()) {
            csv.append(row.getKey());
            for (String value : row.getValue()) {
                csv.append(',').append(value == null ? "\\N" : value);
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    private static String jsonText(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private String json(Map<String, String> query) throws SQLException {
        Map<String, List<String>> byAxis = pens(query);
        List<String> pens = new ArrayList<String>();
        StringBuilder json = new StringBuilder("{\"pens\":{");
        String axisSeparator = "";
        for (Map.Entry<String, List<String>> axis : byAxis.entrySet()) {
            json.append(axisSeparator).append(jsonText(axis.getKey())).append(":{");
            axisSeparator = ",";
            String penSeparator = "";
            for (String pen : axis.getValue()) {
                json.append(penSeparator).append(jsonText(pen)).append(':').append(jsonText(pen));
                penSeparator = ",";
                pens.add(pen);
            }
            json.append('}');
        }
        json.append("},\"header\":[\"SQLTime\"");
        for (String pen : pens) {
            json.append(',').append(jsonText(pen));
        }
        json.append("],\"rows\":[");
        String rowSeparator = "";
        for (Map.Entry<String, String[]> row : rows(pens, query).entrySet()) {
            json.append(rowSeparator).append('[').append(jsonText(row.getKey()));
            rowSeparator = ",";
            for (String value : row.getValue()) {
                json.append(',').append(jsonText(value));
            }
            json.append(']');
        }
        return json.append("]}").toString();
    }
}
