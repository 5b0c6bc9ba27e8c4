package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's content, read from the JSON files in stubs/data, and the state the requests add
 * to it (read marks, favourites, answer logs, new threads and posts). Callers hold its lock.
 */
final class Data {

    final List<Map<String, Object>> users;
    final List<Map<String, Object>> notices;
    final Map<String, Object> newsCategories;
    final List<Map<String, Object>> articles;
    final List<Map<String, Object>> courses;
    final List<Map<String, Object>> rules;
    final List<Map<String, Object>> entries;
    final Map<String, Object> practiceLists;
    final List<Map<String, Object>> practiceCourses;
    final List<Map<String, Object>> forums;
    final List<Map<String, Object>> threads;
    final List<Map<String, Object>> questionPosts;
    /** update.json: the newest version offered, or null. */
    Map<String, Object> update;

    /** Per user code: read notice ids, favourite question ids, answer log by question id. */
    final Map<String, Set<String>> read = new HashMap<>();
    final Map<String, Set<String>> favourites = new HashMap<>();
    final Map<String, Map<String, Map<String, Object>>> answers = new HashMap<>();

    private int nextTid, nextPid;

    @SuppressWarnings("unchecked")
    private Data(Path dir) throws IOException {
        users = list(read(dir, "users.json"));
        notices = list(read(dir, "notices.json"));
        Map<String, Object> news = (Map<String, Object>) read(dir, "news.json");
        newsCategories = (Map<String, Object>) news.get("categories");
        articles = list(news.get("articles"));
        courses = list(read(dir, "courses.json"));
        rules = list(read(dir, "rules.json"));
        entries = list(read(dir, "entries.json"));
        Map<String, Object> practice = (Map<String, Object>) read(dir, "practice.json");
        practiceLists = (Map<String, Object>) practice.get("lists");
        practiceCourses = list(practice.get("courses"));
        Map<String, Object> bbs = (Map<String, Object>) read(dir, "forums.json");
        forums = list(bbs.get("forums"));
        threads = list(bbs.get("threads"));
        questionPosts = list(bbs.get("questions"));
        update = Files.isRegularFile(dir.resolve("update.json")) ? (Map<String, Object>) read(dir, "update.json") : null;

        for (Map<String, Object> u : users) {
            read.put(s(u, "code"), new LinkedHashSet<>(strings(u.get("read"))));
            favourites.put(s(u, "code"), new LinkedHashSet<>(strings(u.get("favourites"))));
            answers.put(s(u, "code"), new LinkedHashMap<>());
        }
        for (Map<String, Object> t : threads) {
            nextTid = Math.max(nextTid, num(s(t, "tid")));
            for (Map<String, Object> post : list(t.get("posts"))) nextPid = Math.max(nextPid, num(s(post, "pid")));
        }
        for (Map<String, Object> q : questionPosts) nextPid = Math.max(nextPid, num(s(q, "pid")));
    }

    static Data load(Path dir) throws IOException {
        return new Data(dir);
    }

    private static Object read(Path dir, String name) throws IOException {
        return StubServer.JSON.readValue(dir.resolve(name).toFile(), Object.class);
    }

    String newTid() {
        return String.valueOf(++nextTid);
    }

    String newPid() {
        return String.valueOf(++nextPid);
    }

    // ---------------------------------------------------------------- look-ups

    /** The user whose code or id is the first of the given values that names one; null if none. */
    Map<String, Object> user(String... codesOrIds) {
        for (String v : codesOrIds) {
            if (StubServer.blank(v)) continue;
            for (Map<String, Object> u : users) {
                if (v.trim().equals(s(u, "code")) || v.trim().equals(s(u, "id"))) return u;
            }
        }
        return null;
    }

    Map<String, Object> practiceCourse(String coursecode) {
        return find(practiceCourses, "coursecode", coursecode);
    }

    /** A practice question with the course and chapter that hold it. */
    record Found(Map<String, Object> question, Map<String, Object> course, Map<String, Object> chapter) {
    }

    /** The question with this SID; null if none. */
    Found question(String sid) {
        for (Map<String, Object> c : practiceCourses) {
            for (Map<String, Object> ch : list(c.get("chapters"))) {
                for (Map<String, Object> q : list(ch.get("questions"))) {
                    if (s(q, "sid").equals(sid)) return new Found(q, c, ch);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- map helpers

    static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        if (value == null) return null;
        for (Map<String, Object> m : items) {
            if (value.trim().equals(s(m, key))) return m;
        }
        return null;
    }

    static String s(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Object o) {
        List<String> r = new ArrayList<>();
        if (o != null) for (Object x : (List<Object>) o) r.add(String.valueOf(x));
        return r;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
