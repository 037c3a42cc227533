/*
 * Part of the court server's stand-in (see CourtServer): the requests of a case's own services:
 * materials submitted to a case (tables "materials" and "tsdm"), documents served to
 * the parties and signed for ("documents"), and messages to the judge with the judge's reply
 * ("messages"). The lists are asked for by the user's cases (a comma-separated "lsh").
 */
package court;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaseServiceCalls {
    static final int PAGE = 10;
    private static final Pattern CL = Pattern.compile("<cl\\s+id=\"([^\"]*)\"\\s+text=\"([^\"]*)\"\\s+clgs=\"([^\"]*)\"");

    static void register(CourtServer s) {
        Store store = s.store;

        // 递交材料: the materials of the user's cases, newest first, ten from "position".
        s.call("/app/Szlb", req -> {
            List<String> cases = list(req.param("lsh"));
            String zt = req.param("zt");
            List<Map<String, String>> hits = new ArrayList<>();
            for (Map<String, String> m : store.table("materials")) {
                if (cases.contains(m.get("lsh")) && (zt.isEmpty() || zt.equals(m.get("zt")))) {
                    hits.add(m);
                }
            }
            Collections.reverse(hits);
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<root>");
            for (Map<String, String> m : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<clzj").append(Xml.attrs(m, "lsh", "xh", "ah", "tjrrxm", "jsrq", "clmc", "clgs", "zt", "jsr", "tjrq"))
                        .append("/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        s.call("/app/Szmx", req -> {
            Map<String, String> m = find(store, "materials", req.param("lsh"), "xh", req.param("xh"));
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<root>");
            if (m != null) {
                sb.append("<clxx").append(Xml.attrs(m, "ah", "ahdm", "tjrrxm", "tjrq", "clmc", "zt", "clgs", "jsr", "clnr", "bz", "clclyj"))
                        .append("/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        // A new material: its files are the uploads listed in "cl" (<fjcl><cl id text clgs/></fjcl>).
        s.call("/app/Szdj", req -> {
            String yhm = req.paramUrl("yhm");
            String lsh = req.paramUrl("lsh");
            Map<String, String> c = store.first("cases", "lsh", lsh);
            if (c == null) {
                return code("0", "没有找到该案件");
            }
            if (find(store, "bindings", lsh, "yhm", yhm) == null) {
                return code("0", "您不是该案件的当事人");
            }
            List<String> ids = new ArrayList<>(), names = new ArrayList<>(), formats = new ArrayList<>();
            Matcher cl = CL.matcher(req.paramUrl("cl"));
            while (cl.find()) {
                ids.add(cl.group(1));
                names.add(unescape(cl.group(2)));
                formats.add(cl.group(3));
            }
            if (ids.isEmpty()) {
                return code("0", "提交的材料不能为空");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("yhm", yhm);
            m.put("lsh", lsh);
            m.put("xh", store.newId());
            m.put("ah", req.paramUrl("ah").isEmpty() ? c.get("ah") : req.paramUrl("ah"));
            m.put("ahdm", req.paramUrl("ahdm"));
            m.put("tjrrxm", req.paramUrl("tjrxm"));
            m.put("tjrq", LocalDate.now().toString());
            m.put("jsrq", "");
            m.put("clmc", String.join(",", names));
            m.put("clgs", String.join(",", formats));
            m.put("cl", String.join(",", ids));
            m.put("cllx", req.paramUrl("cllx"));
            m.put("zt", "待收");
            m.put("jsr", c.get("cbr"));
            m.put("clnr", "");
            m.put("bz", req.paramUrl("beiz"));
            m.put("clclyj", "");
            store.add("materials", m);
            return code("1", "材料递交成功");
        });

        // Base codes asked for by kind (a JSON body), answered in JSON.
        s.path("/ssfw_app/app/ts_dm", req -> {
            String kind = java.net.URLDecoder.decode(Json.parseObject(req.bodyText()).getOrDefault("kind", ""), "UTF-8");
            List<Map<String, String>> rows = store.find("tsdm", "kind", kind);
            StringBuilder sb = new StringBuilder("{\"code\":\"").append(rows.isEmpty() ? "1" : "0")
                    .append("\",\"msg\":").append(json(rows.isEmpty() ? "没有该类别的代码：" + kind : ""))
                    .append(",\"data\":[");
            for (int i = 0; i < rows.size(); i++) {
                Map<String, String> r = rows.get(i);
                sb.append(i == 0 ? "{" : ",{");
                String[] cols = {"bt", "code", "bz", "pxh", "mc"};
                for (int j = 0; j < cols.length; j++) {
                    sb.append(j == 0 ? "" : ",").append(json(cols[j])).append(':').append(json(r.get(cols[j])));
                }
                sb.append('}');
            }
            return CourtServer.Reply.text(sb.append("]}").toString(), "application/json");
        });

        // 领取文书: the documents of the user's cases, not yet signed for (sfxz "0") or signed
        // (sfxz "1"); amount counts them all.
        s.call("/app/Qslb", req -> {
            List<String> cases = list(req.param("lsh"));
            String signed = "1".equals(req.param("sfxz")) ? "1" : "0";
            List<Map<String, String>> hits = new ArrayList<>();
            for (Map<String, String> d : store.table("documents")) {
                if (cases.contains(d.get("lsh")) && signed.equals("1".equals(d.get("qszt")) ? "1" : "0")) {
                    hits.add(d);
                }
            }
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<result>" + Xml.el("amount", String.valueOf(hits.size())));
            for (Map<String, String> d : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<wsqs").append(Xml.attrs(d, "lsh", "wsxh", "ah", "jsr", "jsrxm", "sftz", "wsmc", "tzcs", "sdpc",
                        "fssj", "bt", "fsr", "xzsj", "fsrxm")).append(" sfxz=\"").append(signed).append("\"/>");
            }
            return CourtServer.Reply.xml(sb.append("</result>").toString());
        });

        // A document to read, once signed for.
        s.call("/app/Ckws", req -> {
            Map<String, String> d = find(store, "documents", req.param("lsh"), "wsxh", req.param("wsxh"));
            String error = d == null ? "没有该文书" : !"1".equals(d.get("qszt")) ? "请先签收该文书" : null;
            if (error != null) {
                return CourtServer.Reply.xml(Xml.HEAD + "<result><error msg=\"" + Xml.esc(error) + "\"/></result>");
            }
            return CourtServer.Reply.xml(Xml.HEAD + "<result><wsqs" + Xml.attrs(d, "lsh", "wsxh", "ah", "jsr", "jsrxm", "sftz",
                    "wsmc", "tzcs", "sdpc", "fssj", "bt", "fsr", "xzsj", "fsrxm", "url") + "/></result>");
        });

        // Signing for a document: the signer's fields arrive Base64-encoded.
        s.call("/app/Qsws", req -> {
            Map<String, String> d = find(store, "documents", req.param("lsh"), "wsxh", req.param("wsxh"));
            if (d == null) {
                return code("0", "没有该文书");
            }
            if ("1".equals(d.get("qszt"))) {
                return code("0", "该文书已签收");
            }
            d.put("jsr", req.paramB64("jsr"));
            d.put("jsrxm", req.paramB64("jsrxm"));
            d.put("jsrsjhm", req.paramB64("jsrsjhm"));
            d.put("qssj", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            d.put("qszt", "1");
            return code("1", "签收成功");
        });

        // 留言法官: the messages of the user (case and party number, pair by pair), newest first.
        s.call("/app/Yylb", req -> {
            List<String> cases = list(req.param("lsh"));
            List<String> parties = list(req.param("sqrxh"));
            String zt = req.param("zt");
            List<Map<String, String>> hits = new ArrayList<>();
            for (Map<String, String> m : store.table("messages")) {
                int i = cases.indexOf(m.get("lsh"));
                boolean party = i >= 0 && (i >= parties.size() || parties.get(i).equals(m.get("sqrxh")));
                if (party && (zt.isEmpty() || zt.equals(m.get("zt")))) {
                    hits.add(m);
                }
            }
            Collections.reverse(hits);
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<root>");
            for (Map<String, String> m : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append(message(m));
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        s.call("/app/Yymx", req -> {
            Map<String, String> m = find(store, "messages", req.param("lsh"), "xh", req.param("xh"));
            return CourtServer.Reply.xml(Xml.HEAD + "<root>"
                    + (m == null ? "<error msg=\"没有该留言\"/>" : message(m)) + "</root>");
        });

        // A new message: the party is the case's binding with the sent party number.
        s.call("/app/Yydj", req -> {
            String lsh = req.paramUrl("lsh");
            Map<String, String> c = store.first("cases", "lsh", lsh);
            if (c == null) {
                return code("0", "没有找到该案件");
            }
            Map<String, String> binding = find(store, "bindings", lsh, "xh", req.paramUrl("sqrxh"));
            if (binding == null) {
                return code("0", "您不是该案件的当事人");
            }
            if (req.paramUrl("yynr").trim().isEmpty()) {
                return code("0", "留言内容不能为空");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("yhm", binding.get("yhm"));
            m.put("lsh", lsh);
            m.put("xh", store.newId());
            m.put("fydm", c.get("fydm"));
            m.put("ah", req.paramUrl("ah").isEmpty() ? c.get("ah") : req.paramUrl("ah"));
            m.put("ahdm", req.paramUrl("ahdm"));
            m.put("sqrmc", req.paramUrl("yhmc"));
            m.put("sqrxh", binding.get("xh"));
            m.put("sqrq", LocalDate.now().toString());
            m.put("yynr", req.paramUrl("yynr"));
            m.put("sfxyj", req.param("sfxyj"));
            m.put("yyrq", req.param("yyrq"));
            m.put("sjhm", req.paramUrl("sjhm"));
            m.put("fjid", req.paramUrl("fjid"));
            m.put("fjmc", req.paramUrl("fjmc"));
            m.put("fjgs", req.paramUrl("fjgs"));
            m.put("zt", "待收");
            m.put("dfr", "");
            m.put("dfrq", "");
            m.put("hfnr", "");
            m.put("yjsjap", "");
            store.add("messages", m);
            return code("1", "留言成功");
        });
    }

    /** a message as the app's parser reads it; the judge's reply is kept as hfnr */
    private static String message(Map<String, String> m) {
        return "<yyxx" + Xml.attrs(m, "lsh", "xh", "fydm", "ah", "ahdm", "sqrmc", "sqrxh", "sqrq", "yynr", "yyrq", "zt", "dfrq")
                + " dfnr=\"" + Xml.esc(m.get("hfnr")) + "\"" + Xml.attrs(m, "dfr", "yjsjap") + "/>";
    }

    /** the row of a table with the case number and the other key */
    private static Map<String, String> find(Store store, String table, String lsh, String col, String value) {
        for (Map<String, String> row : store.find(table, "lsh", lsh)) {
            if (value.equals(row.get(col))) {
                return row;
            }
        }
        return null;
    }

    private static CourtServer.Reply code(String code, String msg) {
        return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("code", code) + Xml.el("msg", msg) + "</root>");
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated.isEmpty() ? new ArrayList<>() : Arrays.asList(commaSeparated.split(","));
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
