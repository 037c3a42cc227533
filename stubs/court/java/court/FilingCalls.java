/*
 * Part of the court server's stand-in (see CourtServer): the requests of the user's own cases
 * (binding and unbinding a case) and of online filing.
 */
package court;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

public class FilingCalls {

    static void register(CourtServer s) {
        Store store = s.store;

        // Binds a case to the user by its number and query password.
        s.call("/app/YBDAJ", req -> {
            String yhm = req.paramB64("yhm");
            Map<String, String> c = store.first("cases", "ah", req.paramB64("cxzh"));
            String err = c == null ? "案件不存在" : !c.get("cxmm").equals(req.paramB64("cxmm")) ? "查询密码错误" : null;
            if (err == null) {
                Map<String, String> b = binding(store, yhm, c.get("lsh"));
                if (b == null) {
                    b = new LinkedHashMap<>();
                    b.put("yhm", yhm);
                    b.put("lsh", c.get("lsh"));
                    b.put("xh", "1");
                    store.add("bindings", b);
                }
                b.put("flag", "1");
                b.put("sfjb", "");
            }
            return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.elB64("code", err == null ? "true" : "false")
                    + Xml.elB64("jgms", err == null ? "绑定成功" : err) + "</root>");
        });

        // Unbinds a case: it stays in the user's list, marked unbound.
        s.call("/app/YBDAJ_JC", req -> {
            Map<String, String> b = binding(store, req.paramUrl("yhm"), req.param("lsh"));
            if (b == null) {
                return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("code", "false") + Xml.el("msg", "该案件未绑定") + "</root>");
            }
            b.put("sfjb", "1");
            b.put("jcbdly", req.param("jcbdly"));
            b.put("jbsj", req.param("jbsj"));
            return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("code", "true") + Xml.el("msg", "解绑成功") + "</root>");
        });

        // An online filing, sent as the app's filing XML: stored in "filings" (columns in
        // CaseQueryCalls), where 立案进度 and 进度查询 find it.
        s.call("/app/caseRegister4App", req -> {
            Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(req.param("xml").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element lasq = (Element) data.getElementsByTagName("lasq").item(0);
            String yhm = text(lasq, "sqr");
            Map<String, String> court = store.first("configdata", "value", text(data, "slfy"));
            String err = store.first("accounts", "yhm", yhm) == null ? "申请人账号不存在，请重新登录"
                    : court == null ? "请选择受理法院" : text(lasq, "xm").isEmpty() ? "请填写申请人姓名" : null;
            if (err != null) {
                return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("status", "false") + Xml.el("msg", err) + "</root>");
            }
            StringBuilder dsrc = new StringBuilder();
            NodeList persons = ((Element) data.getElementsByTagName("dsr").item(0)).getElementsByTagName("person");
            for (int i = 0; i < persons.getLength(); i++) {
                dsrc.append(i == 0 ? "" : ",").append(text((Element) persons.item(i), "xm"));
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("yhm", yhm);
            f.put("lsh", "WSLA" + store.newId());
            f.put("fydm", court.get("value"));
            f.put("ajlx", "51".equals(text(data, "ajlx")) ? "执行" : "民事");
            f.put("ajms", text(data, "sqay"));
            f.put("dsrc", dsrc.toString());
            f.put("sqrxm", text(lasq, "xm"));
            f.put("sjhm", text(lasq, "sjhm"));
            f.put("zjhm", text(lasq, "sfz"));
            f.put("cxmm", text(lasq, "cxmm"));
            f.put("sqrq", LocalDate.now().toString());
            f.put("zt", "待审查");
            for (String c : new String[]{"scrxm", "scrq", "scyj", "scyjly"}) {
                f.put(c, "");
            }
            store.add("filings", f);
            return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("status", "true") + Xml.el("msg", "提交成功") + "</root>");
        });
    }

    /** text of the first element of that name below e, "" when absent */
    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    private static Map<String, String> binding(Store store, String yhm, String lsh) {
        for (Map<String, String> b : store.find("bindings", "yhm", yhm)) {
            if (b.get("lsh").equals(lsh)) {
                return b;
            }
        }
        return null;
    }
}
