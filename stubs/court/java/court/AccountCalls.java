/*
 * Part of the court server's stand-in (see CourtServer): the requests of the accounts:
 * the SMS code, registration, login, the password reset, changes of a user's details and password,
 * feedback, and the file upload that every screen with an upload uses.
 *
 * Tables: accounts (the users), sms (yhsjh, yzm, fssj: each code sent, the latest last), tokens
 * (yhm, token: what a passed reset check hands out), feedback (what /app/ViewApply_Sc receives),
 * uploads (id, name, file, size: each uploaded file, kept under Store.files() as "file").
 */
package court;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountCalls {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** the account's details that a registration sets and a change of details may change */
    private static final String[] DETAILS = {"yhxm", "zjhm", "yhsjh", "yhdz", "email", "yzbm", "xinb"};

    static void register(CourtServer s) {
        Store store = s.store;

        // The SMS code: a new random code for the phone, kept in "sms"; the app is told the code.
        s.call("/app/MsgSend_Dsr", req -> {
            String yhsjh = req.paramB64("yhsjh");
            if (yhsjh.isEmpty()) {
                return root(Xml.elB64("code", "false") + Xml.elB64("msg", "手机号不能为空"));
            }
            Map<String, String> sms = new LinkedHashMap<>();
            sms.put("yhsjh", yhsjh);
            sms.put("yzm", String.format("%06d", RANDOM.nextInt(1000000)));
            sms.put("fssj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.add("sms", sms);
            return root(Xml.elB64("code", "true") + Xml.elB64("msg", "")
                    + Xml.elB64("yhsjh", yhsjh) + Xml.elB64("yzm", sms.get("yzm"))
                    + Xml.elB64("sffs", "1") + Xml.elB64("fssj", sms.get("fssj")));
        });

        s.call("/app/DsrYhRegister", req -> {
            String yhm = req.paramB64("yhm");
            String yhkl = req.paramB64("yhkl");
            String refusal = null;
            if (yhm.isEmpty() || yhkl.isEmpty()) {
                refusal = "用户名和密码不能为空";
            } else if (store.first("accounts", "yhm", yhm) != null) {
                refusal = "用户名" + yhm + "已被注册";
            }
            if (refusal != null) {
                return root(Xml.elB64("code", "true") + Xml.elB64("zcjg", "0") + Xml.elB64("jgms", refusal));
            }
            Map<String, String> account = new LinkedHashMap<>();
            account.put("yhm", yhm);
            account.put("yhkl", yhkl);
            for (String col : DETAILS) {
                account.put(col, req.paramB64(col));
            }
            for (String col : new String[]{"yhsf", "zjclid", "zjclgs"}) {
                account.put(col, req.paramB64(col));
            }
            store.add("accounts", account);
            return root(Xml.elB64("code", "true") + Xml.elB64("zcjg", "1") + Xml.elB64("jgms", "注册成功"));
        });

        // Login by name and password, or (type 2) by phone: the user's details and cases.
        s.call("/app/CheckLogin_Dsr", req -> {
            Map<String, String> account;
            String refusal;
            if ("2".equals(req.paramB64("type"))) {
                account = store.first("accounts", "yhsjh", req.paramB64("sjhm"));
                refusal = "该手机号未注册";
            } else {
                account = store.first("accounts", "yhm", req.paramB64("yhm"));
                if (account != null && !account.get("yhkl").equals(req.paramB64("yhkl"))) {
                    account = null;
                }
                refusal = "用户名或密码错误";
            }
            StringBuilder sb = new StringBuilder(Xml.HEAD + "<result>" + Xml.elB64("code", "true"));
            if (account == null) {
                sb.append(Xml.elB64("yzjg", "0")).append(Xml.elB64("jgsm", refusal));
            } else {
                sb.append(Xml.elB64("yzjg", "1")).append(Xml.elB64("jgsm", "登录成功"))
                        .append(Xml.elB64("yhm", account.get("yhm")));
                for (String col : DETAILS) {
                    sb.append(Xml.elB64(col, account.get(col)));
                }
                for (Map<String, String> b : store.find("bindings", "yhm", account.get("yhm"))) {
                    Map<String, String> c = store.first("cases", "lsh", b.get("lsh"));
                    Map<String, String> aj = new LinkedHashMap<>(b);
                    aj.put("ah", c == null ? "" : c.get("ah"));
                    aj.put("cxmm", c == null ? "" : c.get("cxmm"));
                    sb.append("<aj").append(Xml.attrsB64(aj, "lsh", "cxmm", "ah", "xh", "flag", "sfjb")).append("/>");
                }
            }
            return CourtServer.Reply.xml(sb.append("</result>").toString());
        });

        // The reset's check: the account's name, real name, ID number and phone, to which a code
        // was sent. It hands out a token for the new password. Its reply is not Base64.
        s.call("/app/ModifypwdVerification", req -> {
            Map<String, String> account = store.first("accounts", "yhm", req.paramB64("yhm"));
            String sjhm = req.paramB64("sjhm");
            String refusal = null;
            if (account == null || !account.get("yhxm").equals(req.paramB64("xm"))
                    || !account.get("zjhm").equals(req.paramB64("sfzh")) || !account.get("yhsjh").equals(sjhm)) {
                refusal = "用户信息不匹配";
            } else if (store.first("sms", "yhsjh", sjhm) == null) {
                refusal = "请先获取短信验证码";
            }
            if (refusal != null) {
                return root(Xml.el("code", "false") + Xml.el("msg", refusal) + Xml.el("token", ""));
            }
            Map<String, String> token = new LinkedHashMap<>();
            token.put("yhm", account.get("yhm"));
            token.put("token", UUID.randomUUID().toString().replace("-", ""));
            store.add("tokens", token);
            return root(Xml.el("code", "true") + Xml.el("msg", "") + Xml.el("token", token.get("token")));
        });

        // A change of the user's details, or of the password (yhkl) with the old one (ysmm) or a
        // reset's token. Fields the request does not carry stay as they are.
        s.call("/app/UserModify_Dsr", req -> modify(store, req.params));
        s.path("/ssfw_app/app/UserModify_Dsr", req -> modify(store, req.form));

        s.call("/app/ViewApply_Sc", req -> {
            String nr = req.paramB64("nr");
            String pjxj = req.paramB64("pjxj");
            if (nr.isEmpty() && pjxj.isEmpty()) {
                return root(Xml.elB64("code", "false") + Xml.elB64("msg", "意见和评分不能都为空"));
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", store.newId());
            for (String col : new String[]{"djr", "xm", "lxfs", "lb", "fydm", "nr", "pjxj"}) {
                row.put(col, req.paramB64(col));
            }
            row.put("tjsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.add("feedback", row);
            return root(Xml.elB64("code", "true") + Xml.elB64("msg", "提交成功"));
        });

        // An upload (multipart field "userfile"): kept under Store.files(); CODE is its id.
        s.path("/ssfw_app/app/upload", req -> {
            Req.Upload up = req.files.get("userfile");
            if (up == null || up.data.length == 0) {
                return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("CODE", "") + Xml.el("MSG", "没有收到文件")
                        + "</root>");
            }
            String id = store.newId();
            String name = new File(up.name).getName();
            String file = name.contains(".") ? id + name.substring(name.lastIndexOf('.')) : id;
            Files.write(new File(store.files(), file).toPath(), up.data);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("name", name);
            row.put("file", file);
            row.put("size", String.valueOf(up.data.length));
            store.add("uploads", row);
            return CourtServer.Reply.xml(Xml.HEAD + "<root>" + Xml.el("CODE", id) + Xml.el("MSG", "上传成功") + "</root>");
        });
    }

    /** fields Base64-encoded, as the app sends them to UserModify_Dsr */
    private static CourtServer.Reply modify(Store store, Map<String, String> fields) {
        Map<String, String> account = store.first("accounts", "yhm", Req.decode(fields.get("yhm")));
        if (account == null) {
            return reply(false, "0", "用户不存在");
        }
        String token = Req.decode(fields.get("token"));
        if (!token.isEmpty()) {
            boolean issued = false;
            for (Map<String, String> t : store.find("tokens", "token", token)) {
                issued |= t.get("yhm").equals(account.get("yhm"));
            }
            if (!issued) {
                return reply(false, "0", "重置凭证无效，请重新验证");
            }
        }
        String yhkl = Req.decode(fields.get("yhkl"));
        if (!yhkl.isEmpty()) {
            if (token.isEmpty() && !account.get("yhkl").equals(Req.decode(fields.get("ysmm")))) {
                return reply(true, "0", "原密码不正确");
            }
            account.put("yhkl", yhkl);
            store.table("tokens").removeIf(t -> t.get("yhm").equals(account.get("yhm")));
        } else {
            for (String col : DETAILS) {
                if (fields.containsKey(col)) {
                    account.put(col, Req.decode(fields.get(col)));
                }
            }
        }
        return reply(true, "1", "修改成功");
    }

    private static CourtServer.Reply reply(boolean code, String xgjg, String jgms) {
        return root(Xml.elB64("code", String.valueOf(code)) + Xml.elB64("xgjg", xgjg) + Xml.elB64("jgms", jgms));
    }

    private static CourtServer.Reply root(String body) {
        return CourtServer.Reply.xml(Xml.HEAD + "<root>" + body + "</root>");
    }
}
