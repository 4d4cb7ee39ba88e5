package com.misara.sql;

import java.util.Properties;

/**
 * Where and as whom a ConnManager connects: host, user and password; port 3306, no default
 * database (queries name theirs), a pool of 4 connections.
 */
public class ConnConfig {

    private String host;
    private String user;
    private String pass;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getDatabase() {
        return "";
    }

    public int getPort() {
        return 3306;
    }

    public int getConnectionPoolCount() {
        return 4;
    }

    /**
     * The JDBC properties of the pooled connections: the credentials, and leading SET statements
     * allowed (see ConnManager.getList).
     */
    public Properties getConnProperties() {
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("password", pass);
        props.setProperty("allowMultiQueries", "true");
        props.setProperty("connectTimeout", "5000");
        props.setProperty("blobsAreStrings", "true");
        return props;
    }
}
