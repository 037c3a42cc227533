/*
 * Part of the court server's stand-in (see CourtServer): the requests of case query and
 * follow-up: the case list, a case's detail by its number or by its query password.
 */
package court;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaseQueryCalls {
    static final int PAGE = 10;

    static void register(CourtServer s) {
        Store store = s.store;

        // Cases by court (a code ending in "00" covers the courts of its area), type, case
        // number, cause and party; ten from "position".
        s.call("/app/QueryAnjian", req -> {
            String court = req.param("court");
            String type = req.param("type");
            String ah = req.paramUrl("ah");
            String ay = req.paramUrl("origin");
            String dsr = req.paramUrl("dsr");
            List<Map<String, String>> hits = new ArrayList<>();
            for (Map<String, String> c : store.table("cases")) {
                String fydm = c.get("fydm");
                boolean courtOk = court.isEmpty() || court.equals(fydm)
                        || (court.endsWith("00") && fydm.startsWith(court.substring(0, 4)));
                if (courtOk && (type.isEmpty() || type.equals(c.get("lx")))
                        && c.get("ah").contains(ah) && c.get("ay").contains(ay) && c.get("dsr").contains(dsr)) {
                    hits.add(c);
                }
            }
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<root>" + Xml.el("code", "1")
                    + Xml.el("amount", String.valueOf(hits.size())) + Xml.el("msg", ""));
            for (Map<String, String> c : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<aj").append(Xml.attrs(c, "lsh", "ah", "fymc", "fydm", "ajlx", "ay", "dsr", "larq")).append("/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        s.call("/app/DetailAnjian", req -> CourtServer.Reply.xml(detail(store, store.first("cases", "lsh", req.param("ajid")))));

        // A case opened by its number and query password.
        s.call("/app/LoginAnjian", req -> {
            Map<String, String> c = store.first("cases", "ah", req.param("account"));
            if (c != null && !c.get("cxmm").equals(req.param("password"))) {
                return CourtServer.Reply.xml(Xml.HEAD + "<ajxx>" + Xml.el("code", "0") + Xml.el("msg", "查询密码错误") + "</ajxx>");
            }
            return CourtServer.Reply.xml(detail(store, c));
        });
    }

    /** a case's detail: its own fields under 案件信息, then its other sections in groups */
    static String detail(Store store, Map<String, String> c) {
        if (c == null) {
            return Xml.HEAD + "<ajxx>" + Xml.el("code", "0") + Xml.el("msg", "没有找到该案件") + "</ajxx>";
        }
        StringBuilder sb = new StringBuilder(Xml.HEAD + "<ajxx>" + Xml.el("code", "1") + Xml.el("msg", ""));
        String[][] info = {{"案号", "ah"}, {"法院", "fymc"}, {"案件类型", "ajlx"}, {"案由", "ay"},
                {"当事人", "dsr"}, {"立案日期", "larq"}, {"案件状态", "ajzt"}, {"承办人", "cbr"}};
        sb.append("<lb title=\"案件信息\">");
        for (String[] i : info) {
            sb.append(item(i[0], c.get(i[1])));
        }
        sb.append("</lb>");
        Map<String, Map<String, List<String[]>>> sections = new LinkedHashMap<>();
        for (Map<String, String> row : store.find("case_details", "lsh", c.get("lsh"))) {
            sections.computeIfAbsent(row.get("lb"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(row.get("xh"), k -> new ArrayList<>())
                    .add(new String[]{row.get("name"), row.get("value")});
        }
        for (Map.Entry<String, Map<String, List<String[]>>> lb : sections.entrySet()) {
            sb.append("<lb title=\"").append(Xml.esc(lb.getKey())).append("\">");
            for (List<String[]> group : lb.getValue().values()) {
                StringBuilder items = new StringBuilder();
                String url = null;
                for (String[] kv : group) {
                    if ("url".equals(kv[0])) {
                        url = kv[1];
                    } else {
                        items.append(item(kv[0], kv[1]));
                    }
                }
                sb.append(url == null ? "<xh>" : "<xh url=\"" + Xml.esc(url) + "\">").append(items).append("</xh>");
            }
            sb.append("</lb>");
        }
        return sb.append("</ajxx>").toString();
    }

    private static String item(String name, String value) {
        return "<item name=\"" + Xml.esc(name) + "\" value=\"" + Xml.esc(value) + "\"/>";
    }
}
