/*
 * Checks ConnManager against a MySQL server named in GlobalConfig. processPayload registers a
 * named pool from a map of host, user and password entries, and get returns it by name. update
 * runs statements, and getList maps each result row onto a new bean of the given class.
 */
package com.misara.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.misara.io.mysql.bean.TestObject;

import com.misara.config.GlobalConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConnManagerTest {

    @Test
    void aNamedPoolFromTheConfigReturnsBeans() throws Exception {
        Map<String, String> entry = new HashMap<>();
        entry.put(ConnManager.HOST, GlobalConfig.get("mysql.host"));
        entry.put(ConnManager.USER, GlobalConfig.get("mysql.user"));
        entry.put(ConnManager.PASS, GlobalConfig.get("mysql.password"));
        Map<String, Object> payload = new HashMap<>();
        payload.put("historian", entry);
        ConnManager.processPayload(payload);

        ConnManager historian = ConnManager.get("historian");
        // The delete runs first so that reruns still find exactly one row for this timestamp.
        historian.update(new SQLText("DELETE FROM Historian.PlantData WHERE SQLTime LIKE '2001-03-04%'"));
        historian.update(new SQLText("INSERT INTO Historian.PlantData (SQLTime, Temperature) VALUES ('2001-03-04 05:00:00', 7.5)"));
        // One SQL text holds two statements: SET assigns @t, which the SELECT then uses, and the
        // alias c_vix fills TestObject's getC_vix value.
        List rows = historian.getList(TestObject.class,
                new SQLText("SET @t = '2001-03-04 05:00:00'; SELECT MemberID, Temperature AS c_vix FROM Historian.PlantData WHERE SQLTime = @t"));
        assertEquals(1, rows.size());
        assertEquals(7.5, ((TestObject) rows.get(0)).getC_vix());
    }
}
