package com.misara.io.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import biz.misara.lang.MisaraException;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class URLServiceManagerTest {

    @Test
    void getsTheBodyAndRunGet2RefusesAnErrorStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "time,Temperature\n2001-04-05 01:00:00,10\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/data") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            URLServiceManager manager = URLServiceManager.getManager("test");
            assertEquals("time,Temperature\n2001-04-05 01:00:00,10\n", manager.runGet2(base + "/data").toString());
            assertEquals(40, manager.runGet(base + "/missing").getData().length);
            assertThrows(MisaraException.class, () -> manager.runGet2(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }
}
