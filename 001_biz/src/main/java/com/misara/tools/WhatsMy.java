/*
 * Static helpers that report facts about this machine and process: the public IP returned by an
 * HTTP lookup service, the IPv4 addresses of local interfaces, the host name, JVM uptime and
 * process id. The local IP string and the host address are cached in static fields after the first
 * success. Public IP lookups go to the network on every call.
 */
package com.misara.tools;

import com.misara.logging.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class WhatsMy {

    public static String CHECK_URL = "http://checkip.amazonaws.com";
    private static final String FAIL = "IP.LOOK.UP.FAILED";

    public static String IPAddress(String getUrl) throws IOException {
        // Only the first response line is read. A malformed URL is logged and yields the FAIL
        // marker, while connection or read failures propagate as IOException.
        String ip = FAIL;
        try {
            URL whatismyip = new URL(getUrl);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    whatismyip.openStream()))) {
                ip = in.readLine(); //you get the IP as a String
            }
        } catch (MalformedURLException ex) {
            Trace.err("Failed for : " + getUrl);
            Trace.err(ex);
        }
        return ip;
    }

    public static String IPAddress() {
        try {
            // Tries the same URL twice; if both attempts throw, the FAIL marker is returned
            // instead of an exception.
            return IPAddress(CHECK_URL);
        } catch (IOException ex) {
            Trace.info("Failed on " + CHECK_URL);
        }
        try {
            return IPAddress(CHECK_URL);
        } catch (IOException ex) {
            Trace.info("Failed on " + CHECK_URL);
        }
        return FAIL;
    }

    public static String publicIP() {
        return IPAddress();
    }

    private static InetAddress addr = null;
    private static String localIP = null;

    public static String hostName() {
        // Falls back to the loopback address's name when local host resolution fails.
        return hostAddress().getHostName();
    }

    public static long uptime() {
        return ManagementFactory.getRuntimeMXBean().getUptime();
    }

    public static long pid() {
        Long processId = -1L;
        String name = ManagementFactory.getRuntimeMXBean().getName();
        // The runtime name is expected as pid@host; with no '@', indexOf gives -1, substring
        // throws, and -1 is returned.
        int index = name.indexOf("@");
        try {
            processId = Long.parseLong(name.substring(0, index));
        } catch (Exception e) {
        }
        return processId;
    }

    public static String localIPAddress() {

        // Cached after the first call, including an empty result when enumeration fails or finds
        // nothing.
        if (localIP != null) {
            return localIP;
        }

        List l = new ArrayList();

        try {
            for (Enumeration e = NetworkInterface.getNetworkInterfaces();
                    e.hasMoreElements();) {

                NetworkInterface n = (NetworkInterface) e.nextElement();
                // Skips loopback, virtual, down and point-to-point interfaces, and below that
                // every IPv6 address, so only IPv4 addresses of the remaining interfaces are kept.
                if (n.isLoopback() || n.isVirtual() || !n.isUp() || n.isPointToPoint()) {
                    continue;
                }
                for (Enumeration ee = n.getInetAddresses(); ee.hasMoreElements();) {
                    InetAddress i = (InetAddress) ee.nextElement();
                    if (i instanceof Inet6Address) {
                        continue;
                    }
                    l.add(i.getHostAddress());
                }
            }
        } catch (SocketException ex) {
            Trace.err(WhatsMy.class, ex);
        }

        // Several addresses are joined with commas, so two interfaces give "first,second".
        localIP = String.join(",", l);
        return localIP;
    }

    /**
     * Only a successful lookup is cached; after a failure this returns the loopback address and
     * the next call tries again.
     */
    public static java.net.InetAddress hostAddress() {
        if (addr != null) {
            return addr;
        }
        try {
            addr = java.net.InetAddress.getLocalHost();
        } catch (Exception err) {
            Trace.info(WhatsMy.class, "Default host address will be returned due to an error:" + err.toString());
            return InetAddress.getLoopbackAddress();
        }
        return addr;
    }

    public static void main(String[] args) {

        Trace.info(publicIP());
        Trace.info(localIPAddress());
        Trace.info(hostName());
        Trace.info(pid());
        Trace.info(uptime());

    }

}
