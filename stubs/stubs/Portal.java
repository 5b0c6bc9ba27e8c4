package stubs;

import static stubs.Data.s;
import static stubs.StubServer.PAGE_SIZE;
import static stubs.StubServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The news backend (/api.php) and the rules and encyclopedia backend (/Mobile/*.aspx). */
final class Portal {

    private Portal() {
    }

    // ---------------------------------------------------------------- /api.php

    static Object news(Map<String, String> p, Data d) {
        String action = p.getOrDefault("action", "");
        if ("news_list".equals(action)) {
            String catid = p.getOrDefault("catid", "").trim();
            if (!d.newsCategories.containsKey(catid)) {
                return map("result", "fail", "count", "0", "list", new ArrayList<>());
            }
            List<Map<String, Object>> items = new ArrayList<>();
            String q = p.get("q");
            for (Map<String, Object> a : d.articles) {
                if (catid.equals(s(a, "catid")) && matches(q, a, "title", "content")) items.add(a);
            }
            items.sort(Comparator.comparing((Map<String, Object> a) -> s(a, "inputtime")).reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : StubServer.page(items, p.get("page"), PAGE_SIZE)) {
                out.add(map("contentid", s(a, "contentid"), "title", s(a, "title")));
            }
            return map("result", "success", "count", String.valueOf(items.size()), "list", out);
        }
        if ("news_content".equals(action)) {
            Map<String, Object> a = Data.find(d.articles, "contentid", p.get("contentid"));
            if (a == null) {
                return map("result", "fail", "title", "", "inputtime", "", "islink", "0",
                        "content", "文章不存在：" + p.getOrDefault("contentid", ""), "url", "");
            }
            return map("result", "success", "title", s(a, "title"), "inputtime", s(a, "inputtime"), "islink", s(a, "islink"),
                    "content", s(a, "content"), "url", s(a, "url"));
        }
        return StubServer.status(400, "unknown action: " + action);
    }

    // ---------------------------------------------------------------- /Mobile/*.aspx

    static Object wiki(String page, Map<String, String> p, Data d) {
        switch (page) {
            case "top_fg.aspx":
                return ruleList(d, null, p.get("p"));
            case "ListFG.aspx":
                return ruleList(d, p.getOrDefault("q", ""), p.get("p"));
            case "top_ct.aspx":
                return entryList(d, null, p.get("p"));
            case "ListCT.aspx":
                return entryList(d, p.getOrDefault("q", ""), p.get("p"));
            case "fg.aspx": {
                Map<String, Object> r = Data.find(d.rules, "fg_id", p.get("fg_id"));
                if (r == null) return StubServer.status(404, "法规不存在：" + p.getOrDefault("fg_id", ""));
                Map<String, Object> out = map();
                for (String k : new String[] {"title", "topclass", "subclass", "published", "promulgated", "publisheddate",
                        "enddate", "performdate", "symbol", "important", "source", "content"}) {
                    out.put(k, s(r, k));
                }
                return out;
            }
            case "ct.aspx": {
                Map<String, Object> e = Data.find(d.entries, "id", p.get("id"));
                if (e == null) return StubServer.status(404, "词条不存在：" + p.getOrDefault("id", ""));
                return map("title", s(e, "title"), "content", s(e, "content"), "topclass", s(e, "topclass"), "subclass", s(e, "subclass"));
            }
            default:
                return null;
        }
    }

    /** Newest first; with a keyword, only the rules whose title, summary or text holds it. */
    private static Object ruleList(Data d, String q, String page) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> r : d.rules) {
            if (matches(q, r, "title", "summary", "content")) items.add(r);
        }
        items.sort(Comparator.comparing((Map<String, Object> r) -> s(r, "publisheddate")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : StubServer.page(items, page, PAGE_SIZE)) {
            Map<String, Object> row = map();
            for (String k : new String[] {"fg_id", "title", "summary", "published", "promulgated", "publisheddate", "symbol",
                    "important", "source"}) {
                row.put(k, s(r, k));
            }
            out.add(row);
        }
        return map("count", String.valueOf(items.size()), "list", out);
    }

    /** Highest id (newest) first; with a keyword, only the entries whose title, summary or text holds it. */
    private static Object entryList(Data d, String q, String page) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> e : d.entries) {
            if (matches(q, e, "title", "summary", "content")) items.add(e);
        }
        items.sort(Comparator.comparing((Map<String, Object> e) -> Integer.parseInt(s(e, "id"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : StubServer.page(items, page, PAGE_SIZE)) {
            out.add(map("id", s(e, "id"), "title", s(e, "title"), "summary", s(e, "summary")));
        }
        return map("count", String.valueOf(items.size()), "list", out);
    }

    /** No keyword (null or blank) matches all; else the keyword, case-insensitive, in one of the fields (tags aside). */
    static boolean matches(String q, Map<String, Object> item, String... fields) {
        if (q == null || q.trim().isEmpty()) return true;
        String k = q.trim().toLowerCase();
        for (String f : fields) {
            if (s(item, f).replaceAll("<[^>]*>", "").toLowerCase().contains(k)) return true;
        }
        return false;
    }
}
