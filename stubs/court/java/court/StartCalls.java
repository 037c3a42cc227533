/*
 * Part of the court server's stand-in (see CourtServer): the requests of the app's start (the
 * version, the configuration, the base tables, the tip counts of a user's cases) and the files
 * under /mmp/webapp/file/.
 */
package court;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartCalls {

    static void register(CourtServer s) {
        Store store = s.store;

        s.path("/mmp/app/service/getVersion", req -> {
            Map<String, String> app = store.first("apps", "app", req.form("app"));
            if (app == null) {
                return CourtServer.Reply.xml(Xml.HEAD + "<result><error code=\"404\" msg=\"没有该应用："
                        + Xml.esc(req.form("app")) + "\"/></result>");
            }
            return CourtServer.Reply.xml(Xml.HEAD + "<result>"
                    + Xml.el("app-version", app.get("app_version"))
                    + Xml.el("url", app.get("url"))
                    + Xml.el("release-time", app.get("release_time"))
                    + Xml.el("config-version", app.get("config_version"))
                    + "</result>");
        });

        s.path("/mmp/app/service/getConfig", req -> {
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<config>");
            List<String> courts = new ArrayList<>();
            for (Map<String, String> row : store.find("configs", "app", req.form("app"))) {
                if (!courts.contains(row.get("fydm"))) {
                    courts.add(row.get("fydm"));
                }
            }
            for (String fydm : courts) {
                sb.append("<court fydm=\"").append(Xml.esc(fydm)).append("\">");
                for (Map<String, String> row : store.find("configs", "fydm", fydm)) {
                    sb.append("<config-court").append(Xml.attrs(row, "key", "value")).append("/>");
                }
                sb.append("</court>");
            }
            return CourtServer.Reply.xml(sb.append("</config>").toString());
        });

        s.call("/app/GetLb_Ls", req -> {
            String fl = req.paramB64("fl");
            List<Map<String, String>> rows = store.find("configdata", "fl", fl);
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<root>");
            if (rows.isEmpty()) {
                sb.append(Xml.elB64("code", "false")).append(Xml.elB64("msg", "没有该类别的基础数据：" + fl));
            } else {
                sb.append(Xml.elB64("code", "true")).append(Xml.elB64("msg", ""));
                for (Map<String, String> row : rows) {
                    sb.append("<lb").append(Xml.attrsB64(row, "mc", "value")).append("/>");
                }
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        // Tip counts of 我的案件: messages with a reply, materials, documents not yet signed for,
        // and online filings of the user.
        s.call("/app/QueryPage", req -> {
            String yhm = req.paramB64("yhm");
            if (store.first("accounts", "yhm", yhm) == null) {
                return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.elB64("code", "true") + Xml.elB64("yzjg", "0")
                        + Xml.elB64("jgsm", "用户不存在") + "</root>");
            }
            int lyfgs = 0;
            for (Map<String, String> m : store.find("messages", "yhm", yhm)) {
                if (m.get("hfnr") != null && !m.get("hfnr").isEmpty()) {
                    lyfgs++;
                }
            }
            int lqwss = 0;
            for (Map<String, String> d : store.find("documents", "yhm", yhm)) {
                if (!"1".equals(d.get("qszt"))) {
                    lqwss++;
                }
            }
            return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.elB64("code", "true") + Xml.elB64("yzjg", "1")
                    + Xml.elB64("lyfgs", String.valueOf(lyfgs))
                    + Xml.elB64("djcls", String.valueOf(store.find("materials", "yhm", yhm).size()))
                    + Xml.elB64("lqwss", String.valueOf(lqwss))
                    + Xml.elB64("wslas", String.valueOf(store.find("filings", "yhm", yhm).size()))
                    + "</root>");
        });

        // Files: those shipped in the data folder's files/, then those the server keeps.
        s.path("/mmp/webapp/file/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            for (File dir : new File[]{new File(store.dir(), "files"), store.files()}) {
                File f = new File(dir, name);
                if (!name.isEmpty() && f.isFile()) {
                    return new CourtServer.Reply(HttpURLConnection.HTTP_OK, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
            }
            return CourtServer.Reply.notFound(req.path);
        });
    }
}
