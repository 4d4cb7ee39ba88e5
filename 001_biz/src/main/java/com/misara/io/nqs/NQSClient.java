package com.misara.io.nqs;

import com.misara.config.GlobalConfig;
import com.misara.io.nqs.thrift.NamedQueryService;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;

import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;

/**
 * Client of the named-query service (NQS): Thrift (binary protocol) over HTTP to the service URL
 * that the id names, or to the setting nqs.url. Nothing connects until a query runs.
 */
public class NQSClient {

    private final String serviceURL;

    public NQSClient() {
        this(null);
    }

    /**
     * @param id the service URL, e.g. http://127.0.0.1:8090/nqs; null for the setting nqs.url
     */
    public NQSClient(String id) {
        serviceURL = id != null ? id : GlobalConfig.get("nqs.url");
    }

    /**
     * Runs the stored query with the substitutions and returns its rows.
     * @throws OperationException when the service's SQL fails
     */
    public ResultSet runSelect(String queryId, Map<String, String> subs) throws OperationException, TException {
        THttpClient transport = new THttpClient(serviceURL);
        try {
            return new NamedQueryService.Client(new TBinaryProtocol(transport)).runSelect(queryId, subs);
        } finally {
            transport.close();
        }
    }

    /**
     * Runs the stored update with the substitutions.
     * @return the number of rows changed
     */
    public int runUpdate(String queryId, Map<String, String> subs) throws OperationException, TException {
        THttpClient transport = new THttpClient(serviceURL);
        try {
            return new NamedQueryService.Client(new TBinaryProtocol(transport)).runUpdate(queryId, subs);
        } finally {
            transport.close();
        }
    }
}
