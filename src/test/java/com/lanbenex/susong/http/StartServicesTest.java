/*
 * Starts the court server once for the whole class and calls the service layer's static methods
 * directly, as app start-up would. It then checks what they parse: the version map, the gallery
 * set, base-data tables written into SQLite through DBManager4Init and read back, a refusal for an
 * unknown table, and the tip counts kept in MyApplication.wdajTipNumMap. Every test in the class
 * shares the one server and its store.
 */
package com.lanbenex.susong.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.MyApplication;
import com.lanbenex.susong.util.DBManager4Init;

import court.CourtServer;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The service layer as the app's start calls it, against the court server's stand-in. */
@RunWith(AppTestRunner.class)
public class StartServicesTest {
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void versionCheckAnswersTheServersVersion() {
        // The url entry is asserted as an empty string, so a null or missing key would fail this
        // test as well.
        Map<String, String> v = VersionService.getVersion();
        assertEquals("V1.0", v.get("appVersion"));
        assertEquals("", v.get("url"));
        assertEquals("3", v.get("configVersion"));
    }

    @Test
    public void configurationHoldsTheCourtsGallery() {
        // The result is a Set, so duplicate gallery entries would collapse and the size check
        // counts distinct URLs only.
        Set<String> gallery = CommonService.getConfig();
        assertEquals(2, gallery.size());
        assertTrue(gallery.contains("http://203.0.113.10:8090/mmp/webapp/file/gallery1.png"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void baseTablesLoadAndReadBackFromTheDatabase() {
        DBManager4Init db = new DBManager4Init(RuntimeEnvironment.getApplication());
        SQLiteDatabase w = db.getWDb();
        // Each table is fetched by its upper-case category and stored under the lower-case name,
        // which is also the name queryConfigdata takes below.
        for (String lb : new String[]{"FYLB", "FYDM", "XZQH"}) {
            Map<String, Object> data = CommonService.initConfigdata(lb);
            assertEquals("true", data.get("code"));
            assertEquals("", data.get("msg"));
            // initConfigdata returns Object values, so the row list needs the unchecked cast that
            // the method's @SuppressWarnings covers.
            db.addConfigdata((List<Map<String, String>>) data.get("lbList"), lb.toLowerCase(), w);
        }
        // All three tables are written and read through the one writable handle w, so these reads
        // see the rows just added.
        assertEquals(6, db.queryConfigdata("fydm", w).size());
        assertEquals("成都市锦江区人民法院", db.getFydcByFydm("510104", w));
        assertEquals(3, db.queryConfigdata("fylb", w).size());
    }

    @Test
    public void aTableTheServerLacksHandsOnItsMessage() {
        // An unknown category comes back as a map with code "false" rather than as an exception,
        // and msg names the category.
        Map<String, Object> data = CommonService.initConfigdata("NOPE");
        assertEquals("false", data.get("code"));
        assertEquals("没有该类别的基础数据：NOPE", data.get("msg"));
    }

    @Test
    public void tipCountsFillTheMapForTheUser() {
        Map<String, String> msg = new java.util.LinkedHashMap<>();
        msg.put("yhm", "zhangsan");
        msg.put("hfnr", "已收到");
        // One message and one unsigned document are put into the server's store for the user
        // before the counts are asked for.
        server.store.add("messages", msg);
        Map<String, String> doc = new java.util.LinkedHashMap<>();
        doc.put("yhm", "zhangsan");
        doc.put("qszt", "0");
        server.store.add("documents", doc);
        // The counts live in a static map on MyApplication, so it is cleared first to keep values
        // from earlier runs out of the assertions.
        MyApplication.wdajTipNumMap.clear();
        assertTrue(CommonService.getWdajTipNum("zhangsan"));
        assertEquals(Integer.valueOf(1), MyApplication.wdajTipNumMap.get("lyfgs"));
        assertEquals(Integer.valueOf(1), MyApplication.wdajTipNumMap.get("lqwss"));
        // djcls has no matching record, yet it comes back as 0 rather than being absent.
        assertEquals(Integer.valueOf(0), MyApplication.wdajTipNumMap.get("djcls"));
    }
}
