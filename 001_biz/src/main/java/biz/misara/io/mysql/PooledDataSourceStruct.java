package biz.misara.io.mysql;

import java.util.Properties;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * A pool of JDBC connections to one database URL, and the data source that lends them out.
 */
public class PooledDataSourceStruct
{
    private final GenericObjectPool connectionPool;
    private final PoolingDataSource dataSource;

    public PooledDataSourceStruct(String jdbcUrl, Properties props, int poolSize)
    {
        connectionPool = new GenericObjectPool(null, poolSize);
        connectionPool.setTestOnBorrow(true);
        // The factory registers itself with the pool; connections are checked with SELECT 1
        // when borrowed and are not read-only, with auto-commit on.
        new PoolableConnectionFactory(new DriverManagerConnectionFactory(jdbcUrl, props),
                connectionPool, null, "SELECT 1", false, true);
        dataSource = new PoolingDataSource(connectionPool);
    }

    public PoolingDataSource getDataSource()
    {
        return dataSource;
    }

    public GenericObjectPool getConnectionPool()
    {
        return connectionPool;
    }
}
