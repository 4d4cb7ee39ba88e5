package com.misara.io.nqs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;

import java.util.Arrays;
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
    void aQueryThatMatchesNoRowGivesAnEmptyResultWithItsColumns() throws Exception {
        Map<String, String> subs = new HashMap<>();
        subs.put("USER_ID", "nobody");
        subs.put("GRAPH_ID", "none");
        ResultSet result = client.runSelect("PREDEFINED_GRAPH", subs);
        assertEquals(0, result.getNum_rows());
        assertEquals(Arrays.asList("Graph_ID", "Params_ID"), result.getColumns());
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
