/*
 * Part of the court server's stand-in (see CourtServer): the requests of case query and
 * follow-up: the case list, a case's detail by its number or by its query password, the progress
 * of online filings, questions after judgment (判后答疑) and petitions (网上信访).
 */
package court;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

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
                if (NoticeCalls.courtOk(court, c.get("fydm")) && (type.isEmpty() || type.equals(c.get("lx")))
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

        // Online filings (网上立案), table "filings", one row a filing; the filing screens store
        // submitted filings there with these columns:
        //   yhm     the submitting user's account (accounts.yhm)
        //   lsh     the filing's number (申请流水号)
        //   fydm    the court's code        ajlx   the case type        ajms   the cause (案由)
        //   dsrc    the parties             sqrxm  the applicant's name
        //   sjhm    the applicant's mobile  zjhm   the applicant's ID number
        //   cxmm    the query password      sqrq   the date filed (yyyy-MM-dd)
        //   zt      the progress (e.g. 待审查, 已立案, 不予立案)
        //   scrxm   the reviewer            scrq   the review date
        //   scyj    the review result       scyjly the review's reasons
        // 进度查询: filings by number (type 1), mobile (2) or ID number (3) and query password.
        s.call("/app/QueryWslaAnjian", req -> {
            String col = req.param("type").equals("2") ? "sjhm" : req.param("type").equals("3") ? "zjhm" : "lsh";
            List<Map<String, String>> rows = store.find("filings", col, req.param("account"));
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> f : rows) {
                if (f.get("cxmm").equals(req.param("password"))) {
                    sb.append("<QueryWslaAnjian>").append(tags(f, "LSH", "AJLX", "AJMS", "DSRC", "SQRXM", "SQRQ",
                            "SCRXM", "SCRQ", "SCYJLY", "FYDM")).append("</QueryWslaAnjian>");
                }
            }
            if (!rows.isEmpty() && sb.length() == 0) {
                return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("code", "false") + Xml.el("msg", "查询密码错误") + "</root>");
            }
            return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("code", "true") + sb + "</root>");
        });

        // 立案进度: the user's filings of a year at the courts under "slfy", ten from "position".
        s.call("/app/wsla_jzcx_cd", req -> {
            String yhm = req.paramB64("sqr");
            if (store.first("accounts", "yhm", yhm) == null) {
                return CourtServer.Reply.xml(Xml.HEAD + "<root><error code=\"1001\" msg=\"用户不存在，请重新登录\"/></root>");
            }
            List<Map<String, String>> hits = new ArrayList<>();
            for (Map<String, String> f : store.find("filings", "yhm", yhm)) {
                if (f.get("sqrq").startsWith(req.paramB64("nd")) && f.get("fydm").startsWith(req.paramB64("slfy"))) {
                    hits.add(f);
                }
            }
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<root>" + Xml.el("amount", String.valueOf(hits.size())) + "<wsla_jzcx_list>");
            for (Map<String, String> f : Store.page(hits, req.paramB64("position"), String.valueOf(PAGE))) {
                sb.append("<wsla_jzcx>").append(tags(f, "LSH", "AJLX", "AJMS", "DSRC", "SQRXM", "SQRQ", "ZT",
                        "SCRXM", "SCRQ", "SCYJ", "FYDM", "SCYJLY")).append("</wsla_jzcx>");
            }
            return CourtServer.Reply.xml(sb.append("</wsla_jzcx_list></root>").toString());
        });

        // 判后答疑: table "questions" (lsh xh ah ahdm fydm sqnr sqrmc sqrxh sqrq zt dfrq dfnr dfr
        // fjid fjmc fjgs; zt "1" asked, "2" answered). The list holds the questions of the user's
        // cases: the i-th of "lsh" with the i-th of "sqrxh" (the user's party number in it).
        s.call("/app/Dylb", req -> {
            List<String> lshs = Arrays.asList(req.param("lsh").split(","));
            List<String> xhs = Arrays.asList(req.param("sqrxh").split(","));
            List<Map<String, String>> hits = new ArrayList<>();
            for (Map<String, String> q : store.table("questions")) {
                int i = lshs.indexOf(q.get("lsh"));
                if (i >= 0 && i < xhs.size() && xhs.get(i).equals(q.get("sqrxh"))
                        && (req.param("zt").isEmpty() || req.param("zt").equals(q.get("zt")))) {
                    hits.add(q);
                }
            }
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<root>");
            for (Map<String, String> q : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<dyxx").append(Xml.attrs(q, "ah", "xh", "lsh", "sqnr", "zt", "dfrq", "dfnr", "dfr")).append("/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        s.call("/app/Dymx", req -> {
            for (Map<String, String> q : store.find("questions", "lsh", req.param("lsh"))) {
                if (q.get("xh").equals(req.param("xh"))) {
                    return CourtServer.Reply.xml(Xml.HEAD + "<root><dyxx" + Xml.attrs(q, "ah", "ahdm", "fydm", "xh", "lsh",
                            "sqnr", "sqrmc", "sqrxh", "sqrq", "zt", "dfrq", "dfnr", "dfr") + "/></root>");
                }
            }
            return CourtServer.Reply.xml(Xml.HEAD + "<root><error msg=\"没有找到该答疑\"/></root>");
        });

        // A new question on one of the user's cases, with the ids of its uploaded attachments.
        s.call("/app/Dydj", req -> {
            if (store.first("cases", "lsh", req.paramUrl("lsh")) == null) {
                return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("code", "0") + Xml.el("msg", "没有找到该案件") + "</root>");
            }
            Map<String, String> q = new LinkedHashMap<>();
            for (String k : new String[]{"lsh", "ah", "ahdm", "sqnr", "sqrmc", "sqrxh", "fjid", "fjmc", "fjgs"}) {
                q.put(k, req.paramUrl(k));
            }
            q.put("fydm", req.paramUrl("court"));
            q.put("xh", store.newId());
            q.put("sqrq", LocalDate.now().toString());
            q.put("zt", "1");
            q.put("dfrq", "");
            q.put("dfnr", "");
            q.put("dfr", "");
            store.add("questions", q);
            return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("code", "1") + Xml.el("msg", "登记成功") + "</root>");
        });

        // 网上信访: table "petitions" (account cxmm ah dsr zjlx zjh sjhm tjfy xfnr fjid fjmc tjrq),
        // replies in "petition_replies" (account hfrq hfdw hffg hfnr). The app posts the petition
        // as an XML body; the answer gives the number ("account") to find it by.
        s.path("/ssfw_app/app/WsxfRegister", req -> {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(req.body));
            Map<String, String> p = new LinkedHashMap<>();
            p.put("account", store.newId());
            for (String k : new String[]{"cxmm", "ah", "dsr", "zjlx", "zjh", "sjhm", "tjfy", "xfnr"}) {
                NodeList n = d.getElementsByTagName(k);
                p.put(k, n.getLength() == 0 ? "" : n.item(0).getTextContent());
            }
            if (p.get("xfnr").isEmpty() || p.get("cxmm").isEmpty()) {
                return CourtServer.Reply.xml(Xml.HEAD + "<result>" + Xml.el("status", "false") + Xml.el("msg", "信访内容和查询密码不能为空") + "</result>");
            }
            List<String> ids = new ArrayList<>(), names = new ArrayList<>();
            NodeList cl = d.getElementsByTagName("cl");
            for (int i = 0; i < cl.getLength(); i++) {
                ids.add(((Element) cl.item(i)).getAttribute("id"));
                names.add(((Element) cl.item(i)).getAttribute("text"));
            }
            p.put("fjid", String.join(",", ids));
            p.put("fjmc", String.join(",", names));
            p.put("tjrq", LocalDate.now().toString());
            store.add("petitions", p);
            return CourtServer.Reply.xml(Xml.HEAD + "<result>" + Xml.el("status", "true") + Xml.el("msg", "登记成功")
                    + Xml.el("account", p.get("account")) + "</result>");
        });

        s.call("/app/WsxfQuery", req -> {
            for (Map<String, String> p : store.find("petitions", "account", req.param("account"))) {
                if (p.get("cxmm").equals(req.param("password"))) {
                    StringBuilder sb = new StringBuilder(Xml.HEAD + "<result" + Xml.attrs(p, "tjrq", "xfnr") + ">");
                    for (Map<String, String> r : store.find("petition_replies", "account", p.get("account"))) {
                        sb.append("<huifu>").append(Xml.el("hfrq", r.get("hfrq"))).append(Xml.el("hfdw", r.get("hfdw")))
                                .append(Xml.el("hffg", r.get("hffg"))).append(Xml.el("hfnr", r.get("hfnr"))).append("</huifu>");
                    }
                    return CourtServer.Reply.xml(sb.append("</result>").toString());
                }
            }
            return CourtServer.Reply.xml(Xml.HEAD + "<root/>");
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

    /** <TAG>value of the column tag.toLowerCase()</TAG> for each tag */
    private static String tags(Map<String, String> row, String... tags) {
        StringBuilder sb = new StringBuilder();
        for (String t : tags) {
            sb.append(Xml.el(t, row.get(t.toLowerCase())));
        }
        return sb.toString();
    }

    private static String item(String name, String value) {
        return "<item name=\"" + Xml.esc(name) + "\" value=\"" + Xml.esc(value) + "\"/>";
    }
}
