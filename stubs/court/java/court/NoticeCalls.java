/*
 * Part of the court server's stand-in (see CourtServer): the requests of the notices:
 * hearing, service and entrusted notices, the enforcement lists and reward notices, judgments and
 * their documents, commutation and parole notices. Tables: hearings, notices (kind sdgg, wtgg,
 * xs), enforcement_lists, judgments, jx_batches, jx_prisoners, jx_hearings. Lists come ten at a
 * time from "position" (judgments: by 1-based "pagination").
 */
package court;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class NoticeCalls {
    static final int PAGE = 10;
    /** where the pages of notices and documents are served; the app reaches it through the proxy */
    static final String SITE = "http://203.0.113.4:8090";

    static void register(CourtServer s) {
        Store store = s.store;

        // Hearing notices: court (a code ending in "00" covers its area), case number, party and
        // the hearing day between sdate and edate (yyyyMMdd or yyyy-MM-dd).
        s.call("/app/KTGG_SC", req -> {
            List<Map<String, String>> hits = filter(store.table("hearings"), r -> courtOk(req.param("court"), r.get("fydm"))
                    && r.get("ah").contains(req.paramUrl("ah")) && r.get("dsr").contains(req.paramUrl("person"))
                    && dateIn(r.get("ktsj"), req.param("sdate"), req.param("edate")));
            StringBuilder sb = listHead(hits.size());
            for (Map<String, String> r : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<notice").append(Xml.attrs(r, "ah", "ktsj", "slfy", "slft", "ay", "cbr")).append("/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });
        s.call("/app/SongdaNotice", req -> CourtServer.Reply.xml(notices(store, "sdgg", req)));
        s.call("/app/WtjdNotice", req -> CourtServer.Reply.xml(notices(store, "wtgg", req)));

        // The lists of persons subject to enforcement: court, list type (lx 1 to 4), case
        // number, person and certificate number.
        s.call("/app/SxbzxrNotice", req -> {
            String lx = req.param("lx");
            String zjhm = req.param("zjhm");
            List<Map<String, String>> hits = filter(store.table("enforcement_lists"), r -> courtOk(req.param("court"), r.get("fydm"))
                    && (lx.isEmpty() || lx.equals(r.get("lx"))) && r.get("ah").contains(req.paramUrl("ah"))
                    && r.get("bzxr").contains(req.paramUrl("bzxr")) && idOk(zjhm, r.get("zjhm")));
            StringBuilder sb = errorHead(hits.size());
            for (Map<String, String> r : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<notice").append(Xml.attrs(r, "bzxr", "zjlx", "zjhm", "ah", "zxyjzw", "fymc", "larq"))
                        .append(" lx=\"").append(Xml.esc(r.get("lxmc"))).append("\" fy=\"").append(Xml.esc(r.get("fydm")))
                        .append("\"/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        // Reward notices by case number.
        s.call("/app/XsNotice", req -> {
            List<Map<String, String>> hits = filter(store.find("notices", "kind", "xs"),
                    r -> r.get("ah").contains(req.paramUrl("ah")));
            StringBuilder sb = errorHead(hits.size());
            for (Map<String, String> r : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<notice").append(Xml.attrs(r, "title", "date", "jbdh"))
                        .append(" url=\"").append(Xml.esc(pageUrl(r.get("id")))).append("\"/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        // Judgments by case number, court, type, party and cause; page "pagination" (from 1).
        s.call("/app/CaipanDocument", req -> {
            String type = req.param("type");
            List<Map<String, String>> hits = filter(store.table("judgments"), r -> courtOk(req.param("court"), r.get("fydm"))
                    && (type.isEmpty() || type.equals(r.get("lxdm"))) && r.get("ah").contains(req.paramUrl("ah"))
                    && r.get("dsr").contains(req.paramUrl("person")) && r.get("ay").contains(req.param("origin")));
            int page = Math.max(1, Store.toInt(req.param("pagination"), 1));
            StringBuilder sb = errorHead(hits.size())
                    .append(Xml.el("amount", String.valueOf(hits.size())))
                    .append(Xml.el("pagecount", String.valueOf((hits.size() + PAGE - 1) / PAGE)))
                    .append(Xml.el("pagination", String.valueOf(page)));
            for (Map<String, String> r : Store.page(hits, String.valueOf((page - 1) * PAGE), String.valueOf(PAGE))) {
                sb.append("<document").append(Xml.attrs(r, "ah", "fymc", "lx", "ay", "dsr", "gs"))
                        .append(" url=\"").append(Xml.esc(SITE + "/mmp/webapp/cpws/" + r.get("id") + ".html")).append("\"/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        // A judgment's document, as an HTML page.
        s.path("/mmp/webapp/cpws/", req -> {
            Map<String, String> r = store.first("judgments", "id", idOf(req.path));
            if (r == null) {
                return CourtServer.Reply.notFound(req.path);
            }
            return CourtServer.Reply.text(html(r.get("fymc") + "\n" + r.get("lx") + "\n" + r.get("ah"), r.get("body")
                    + "\n" + r.get("cprq")), "text/html");
        });

        // A notice's page: service, entrusted and reward notices, and commutation hearing notices.
        s.path("/mmp/webapp/notice/", req -> {
            String id = idOf(req.path);
            Map<String, String> r = store.first("notices", "id", id);
            if (r != null) {
                return CourtServer.Reply.text(html(r.get("fymc") + "\n" + r.get("title"), r.get("content")
                        + (r.get("jbdh").isEmpty() ? "" : "\n举报电话：" + r.get("jbdh")) + "\n" + r.get("date")), "text/html");
            }
            r = store.first("jx_hearings", "id", id);
            if (r != null) {
                return CourtServer.Reply.text(html(r.get("ktfy") + "\n开庭公告", r.get("content")), "text/html");
            }
            return CourtServer.Reply.notFound(req.path);
        });

        // Commutation and parole filings: the batches of the courts named (comma-separated area
        // codes of four digits), under notice on the day gsrq.
        s.call("/app/JxLaNotice", req -> {
            List<Map<String, String>> hits = filter(store.table("jx_batches"), r -> areasOk(req.param("court"), r.get("fydm"))
                    && (req.param("gsrq").isEmpty() || dateIn(req.param("gsrq"), r.get("kssj"), r.get("jssj"))));
            StringBuilder sb = errorHead(hits.size());
            for (Map<String, String> r : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<notice").append(Xml.attrs(r, "fy", "jydm", "xh", "pxh", "jymc", "js", "jx", "kssj", "jssj")).append("/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        // The prisoners of one batch (prison jydm, batch xh).
        s.call("/app/JxLaNoticeMx", req -> {
            List<Map<String, String>> hits = filter(store.table("jx_prisoners"),
                    r -> r.get("jydm").equals(req.param("jydm")) && r.get("xh").equals(req.param("xh")));
            StringBuilder sb = errorHead(hits.size());
            for (Map<String, String> r : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<notice").append(Xml.attrs(r, "xh", "ah", "zfxm", "ypzm", "ypqk", "tqyj", "jysnr")).append("/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });

        // Commutation and parole hearings of the courts named, held between ksrq and jsrq.
        s.call("/app/JxKtNotice", req -> {
            List<Map<String, String>> hits = filter(store.table("jx_hearings"), r -> areasOk(req.param("court"), r.get("fydm"))
                    && dateIn(r.get("ktrq"), req.param("ksrq"), req.param("jsrq")));
            StringBuilder sb = errorHead(hits.size());
            for (Map<String, String> r : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
                sb.append("<notice").append(Xml.attrs(r, "ktfy", "ktrq", "ktdd", "jydm"))
                        .append(" url=\"").append(Xml.esc(pageUrl(r.get("id")))).append("\"/>");
            }
            return CourtServer.Reply.xml(sb.append("</root>").toString());
        });
    }

    /** service (sdgg) and entrusted (wtgg) notices: court, case number, party, date range */
    static String notices(Store store, String kind, Req req) {
        List<Map<String, String>> hits = filter(store.find("notices", "kind", kind), r -> courtOk(req.param("court"), r.get("fydm"))
                && r.get("ah").contains(req.paramUrl("ah")) && r.get("dsr").contains(req.paramUrl("person"))
                && dateIn(r.get("date"), req.param("sdate"), req.param("edate")));
        StringBuilder sb = listHead(hits.size());
        for (Map<String, String> r : Store.page(hits, req.param("position"), String.valueOf(PAGE))) {
            sb.append("<notice").append(Xml.attrs(r, "title", "date"))
                    .append(" url=\"").append(Xml.esc(pageUrl(r.get("id")))).append("\"/>");
        }
        return sb.append("</root>").toString();
    }

    static StringBuilder listHead(int amount) {
        return new StringBuilder(Xml.HEAD + "<root>" + Xml.el("code", "1") + Xml.el("amount", String.valueOf(amount))
                + Xml.el("msg", amount == 0 ? "没有符合条件的记录" : ""));
    }

    static StringBuilder errorHead(int amount) {
        return new StringBuilder(Xml.HEAD + "<root><error code=\"" + (amount == 0 ? "0" : "1") + "\" msg=\""
                + (amount == 0 ? "没有符合条件的记录" : "") + "\"/>");
    }

    static List<Map<String, String>> filter(List<Map<String, String>> rows, Predicate<Map<String, String>> ok) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (rows) {
            for (Map<String, String> r : rows) {
                if (ok.test(r)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** a certificate number against a masked one ("51010419800312****"): either may be the other's start */
    static boolean idOk(String asked, String masked) {
        String shown = masked.replace("*", "");
        return asked.isEmpty() || asked.startsWith(shown) || shown.startsWith(asked);
    }

    /** an empty court takes all; a code ending in "00" covers the courts of its area */
    static boolean courtOk(String court, String fydm) {
        return court.isEmpty() || court.equals(fydm) || (court.endsWith("00") && fydm.startsWith(court.substring(0, 4)));
    }

    /** courts named by their area codes (first four digits), comma-separated; none takes all */
    static boolean areasOk(String areas, String fydm) {
        if (areas.trim().isEmpty()) {
            return true;
        }
        for (String a : areas.split(",")) {
            if (!a.trim().isEmpty() && fydm.startsWith(a.trim())) {
                return true;
            }
        }
        return false;
    }

    /** the day of value within [from, to]; dates as yyyyMMdd or yyyy-MM-dd, an empty bound is open */
    static boolean dateIn(String value, String from, String to) {
        String d = day(value);
        return (day(from).isEmpty() || d.compareTo(day(from)) >= 0) && (day(to).isEmpty() || d.compareTo(day(to)) <= 0);
    }

    private static String day(String s) {
        String digits = s == null ? "" : s.replaceAll("[^0-9]", "");
        return digits.length() > 8 ? digits.substring(0, 8) : digits;
    }

    static String pageUrl(String id) {
        return SITE + "/mmp/webapp/notice/" + id + ".html";
    }

    /** the name in ".../NAME.html" */
    static String idOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
    }

    /** a page: the heading lines, then a paragraph per line of the body */
    static String html(String heading, String body) {
        StringBuilder sb = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "<title>" + Xml.esc(heading.split("\n")[0]) + "</title></head><body>");
        for (String h : heading.split("\n")) {
            sb.append("<h3 style=\"text-align:center\">").append(Xml.esc(h)).append("</h3>");
        }
        for (String p : body.split("\n")) {
            sb.append("<p>").append(Xml.esc(p)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }
}
