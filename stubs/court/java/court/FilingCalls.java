/*
 * Part of the court server's stand-in (see CourtServer): the requests of the user's own cases
 * (binding and unbinding a case) and of online filing.
 */
package court;

import java.util.LinkedHashMap;
import java.util.Map;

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
