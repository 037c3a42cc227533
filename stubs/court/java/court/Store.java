/*
 * Part of the court server's stand-in (see CourtServer): its data. Each table starts from a
 * tab-separated file NAME.tsv in the data folder (first line: column names; "\n" in a cell is a
 * line break) and lives in memory, where what the app submits is added or changed.
 */
package court;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    private final File dir;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000 * 100);

    public Store(File dir) {
        this.dir = dir;
    }

    public File dir() {
        return dir;
    }

    /** the rows of a table, to read and change; an empty table where no file starts it */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        if (rows == null) {
            rows = Collections.synchronizedList(load(new File(dir, name + ".tsv")));
            tables.put(name, rows);
        }
        return rows;
    }

    /** the rows whose column equals the value */
    public List<Map<String, String>> find(String table, String col, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (table(table)) {
            for (Map<String, String> row : table(table)) {
                if (value != null && value.equals(row.get(col))) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** the first row whose column equals the value, or null */
    public Map<String, String> first(String table, String col, String value) {
        List<Map<String, String>> rows = find(table, col, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void add(String table, Map<String, String> row) {
        table(table).add(row);
    }

    /** a new number, unique in this server's life */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** rows [position, position + count) of a list; position and count as the app sends them */
    public static <T> List<T> page(List<T> rows, String position, String count) {
        int from = toInt(position, 0);
        int n = toInt(count, rows.size());
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
    }

    public static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** a folder where the server keeps uploaded and generated files */
    public File files() {
        File f = new File(System.getProperty("java.io.tmpdir"), "court-stand-in-files");
        f.mkdirs();
        return f;
    }

    private static List<Map<String, String>> load(File f) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (!f.exists()) {
            return rows;
        }
        try {
            List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
            String[] cols = lines.get(0).split("\t", -1);
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) {
                    row.put(cols[i], i < cells.length ? cells[i].replace("\\n", "\n") : "");
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
