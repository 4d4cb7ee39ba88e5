package com.misara.io.nqs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.io.nqs.thrift.OperationException;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.nqs.NQSServerStub;

/** The NQS client against the NQS stand-in and its shipped catalogue. */
class NQSClientTest {

    static NQSServerStub service;
    static NQSClient client;

    @BeforeAll
    static void start() throws Exception {
        service = new NQSServerStub(NQSServerStub.class.getResourceAsStream("nqs-stub.properties"));
        service.setPort(0);
        service.start();
        client = new NQSClient("http://127.0.0.1:" + service.getPort() + "/nqs");
    }

    @AfterAll
    static void stop() {
        service.stop();
    }

    @Test
    void sqlErrorsAndUnknownIdsComeBackAsOperationExceptions() {
        Map<String, String> subs = new HashMap<>();
        subs.put("ColumnName", "NoSuchColumn");
        subs.put("ColumnValue", "1");
        OperationException sqlError = assertThrows(OperationException.class, () -> client.runUpdate("PLANTDATA_UPDATE", subs));
        assertTrue(sqlError.getMsg().contains("NoSuchColumn") && sqlError.getQuery().startsWith("UPDATE"), sqlError.getMsg());
        assertTrue(sqlError.getBacktrace().size() > 0);

        OperationException unknown = assertThrows(OperationException.class, () -> client.runSelect("NO_SUCH_QUERY", subs));
        assertEquals("Unknown query id NO_SUCH_QUERY", unknown.getMsg());
    }
}
