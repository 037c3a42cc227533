/*
 * Part of the court server's stand-in (see CourtServer): the requests of the published content.
 * The content library's replacement (AppContent in stubs/android) asks
 * /mmp/app/service/getResourceList for a page of one resource type; each row's url is the page
 * /mmp/webapp/content/ID.html made from the row, or the row's template file under
 * /mmp/webapp/file/ when the row is only a template. The rows are in content.tsv (id app fydm type
 * title from releasetime viewpic file content).
 */
package court;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ContentCalls {
    static final String BASE = "http://203.0.113.10:8090/mmp";

    static void register(CourtServer s) {
        Store store = s.store;

        // form fields: app fydm type title from starttime endtime position count desc; an absent
        // field does not filter
        s.path("/mmp/app/service/getResourceList", req -> {
            List<Map<String, String>> rows = new ArrayList<>();
            synchronized (store.table("content")) {
                for (Map<String, String> row : store.table("content")) {
                    if (matches(row, "app", req.form("app")) && matches(row, "fydm", req.form("fydm"))
                            && matches(row, "type", req.form("type")) && matches(row, "from", req.form("from"))
                            && row.get("title").contains(req.form("title"))
                            && (req.form("starttime").isEmpty() || row.get("releasetime").compareTo(req.form("starttime")) >= 0)
                            && (req.form("endtime").isEmpty() || row.get("releasetime").compareTo(req.form("endtime")) <= 0)) {
                        rows.add(row);
                    }
                }
            }
            if ("true".equals(req.form("desc"))) {
                rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("releasetime")).reversed());
            }
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<result code=\"1\" total=\"" + rows.size() + "\">");
            for (Map<String, String> row : Store.page(rows, req.form("position"), req.form("count"))) {
                sb.append("<row").append(Xml.attrs(row, "title", "from", "releasetime", "viewpic"))
                        .append(" url=\"").append(Xml.esc(url(row))).append("\"/>");
            }
            return CourtServer.Reply.xml(sb.append("</result>").toString());
        });

        s.path("/mmp/webapp/content/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            Map<String, String> row = store.first("content", "id", name.replace(".html", ""));
            if (row == null) {
                return CourtServer.Reply.notFound(req.path);
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(Xml.esc(row.get("title"))).append("</title></head><body><h3>")
                    .append(Xml.esc(row.get("title"))).append("</h3><p>").append(Xml.esc(row.get("from")))
                    .append(" ").append(Xml.esc(row.get("releasetime"))).append("</p>");
            for (String para : row.get("content").split("\n")) {
                html.append("<p>").append(Xml.esc(para)).append("</p>");
            }
            if (!row.get("file").isEmpty()) {
                html.append("<p>附件：<a href=\"").append(Xml.esc(fileUrl(row))).append("\">")
                        .append(Xml.esc(row.get("file"))).append("</a></p>");
            }
            return CourtServer.Reply.text(html.append("</body></html>").toString(), "text/html");
        });
    }

    private static boolean matches(Map<String, String> row, String col, String value) {
        return value.isEmpty() || value.equals(row.get(col));
    }

    private static String fileUrl(Map<String, String> row) {
        return BASE + "/webapp/file/" + row.get("file");
    }

    /** a row with only a template file shows the file itself */
    private static String url(Map<String, String> row) {
        if (row.get("content").isEmpty() && !row.get("file").isEmpty()) {
            return fileUrl(row);
        }
        return BASE + "/webapp/content/" + row.get("id") + ".html";
    }
}
