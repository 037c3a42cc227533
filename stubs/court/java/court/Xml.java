/*
 * Part of the court server's stand-in (see CourtServer): pieces of the XML replies.
 */
package court;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class Xml {
    public static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /** Base64 of the text, as the app's Base64Helper.decode reads it */
    public static String b64(String s) {
        return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }

    /** text escaped for an element or an attribute */
    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** <tag>text</tag>, the text escaped */
    public static String el(String tag, String text) {
        return "<" + tag + ">" + esc(text) + "</" + tag + ">";
    }

    /** <tag>Base64 of text</tag> */
    public static String elB64(String tag, String text) {
        return "<" + tag + ">" + b64(text) + "</" + tag + ">";
    }

    /** name="value" for each column of the row, with a leading space */
    public static String attrs(Map<String, String> row, String... cols) {
        StringBuilder sb = new StringBuilder();
        for (String c : cols) {
            sb.append(' ').append(c).append("=\"").append(esc(row.get(c))).append('"');
        }
        return sb.toString();
    }

    /** name="Base64 of value" for each column of the row, with a leading space */
    public static String attrsB64(Map<String, String> row, String... cols) {
        StringBuilder sb = new StringBuilder();
        for (String c : cols) {
            sb.append(' ').append(c).append("=\"").append(b64(row.get(c))).append('"');
        }
        return sb.toString();
    }
}
