/*
 * Part of the court server's stand-in (see CourtServer): reads the flat JSON objects that the
 * app sends (string, number, boolean and null values), so that the server needs only the JDK.
 */
package court;

import java.util.LinkedHashMap;
import java.util.Map;

public class Json {

    public static Map<String, String> parseObject(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        int[] pos = {skip(s, 0)};
        expect(s, pos, '{');
        if (peek(s, pos) == '}') {
            return map;
        }
        while (true) {
            String key = string(s, pos);
            expect(s, pos, ':');
            map.put(key, value(s, pos));
            char c = peek(s, pos);
            pos[0]++;
            if (c == '}') {
                return map;
            }
            if (c != ',') {
                throw new IllegalArgumentException("bad JSON at " + pos[0] + ": " + s);
            }
        }
    }

    private static String value(String s, int[] pos) {
        if (peek(s, pos) == '"') {
            return string(s, pos);
        }
        int start = pos[0];
        while (pos[0] < s.length() && ",}".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String v = s.substring(start, pos[0]).trim();
        return "null".equals(v) ? null : v;
    }

    private static String string(String s, int[] pos) {
        expect(s, pos, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = s.charAt(pos[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                        pos[0] += 4;
                        break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }

    private static char peek(String s, int[] pos) {
        pos[0] = skip(s, pos[0]);
        return s.charAt(pos[0]);
    }

    private static void expect(String s, int[] pos, char c) {
        if (peek(s, pos) != c) {
            throw new IllegalArgumentException("expected " + c + " at " + pos[0] + ": " + s);
        }
        pos[0]++;
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }
}
