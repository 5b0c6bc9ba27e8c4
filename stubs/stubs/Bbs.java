package stubs;

import static stubs.Data.list;
import static stubs.Data.s;
import static stubs.StubServer.PAGE_SIZE;
import static stubs.StubServer.blank;
import static stubs.StubServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The forum backend (/api/mobile.php): forums, threads, posts, questions about practice questions. */
final class Bbs {

    private Bbs() {
    }

    static Object handle(Map<String, String> p, Data d) {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "forumlist":
                return map("result", "success", "data", d.forums);
            case "forumdisplay":
                return forumDisplay(p, d);
            case "showthread": {
                Map<String, Object> t = Data.find(d.threads, "tid", p.get("tid"));
                if (t == null) return map("result", "fail", "count", "0", "list", new ArrayList<>());
                return posts(list(t.get("posts")), s(t, "title"), p.get("page"));
            }
            case "getquestions": {
                String sid = p.getOrDefault("sid", "").trim();
                List<Map<String, Object>> about = new ArrayList<>();
                for (Map<String, Object> q : d.questionPosts) {
                    if (sid.equals(s(q, "sid"))) about.add(q);
                }
                return posts(about, null, p.get("page"));
            }
            case "newthread":
                return newThread(p, d);
            case "newquestion":
                return newQuestion(p, d);
            case "newreply":
                return newReply(p, d);
            default:
                return StubServer.status(400, "unknown action: " + action);
        }
    }

    private static Map<String, Object> forum(List<Map<String, Object>> forums, String fid) {
        for (Map<String, Object> f : forums) {
            if (s(f, "fid").equals(fid)) return f;
            Map<String, Object> inner = forum(list(f.get("children")), fid);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Sticky threads first, then newest first. */
    private static Object forumDisplay(Map<String, String> p, Data d) {
        String fid = p.getOrDefault("fid", "").trim();
        if (forum(d.forums, fid) == null) return map("result", "fail", "perpage", PAGE_SIZE, "count", "0", "list", new ArrayList<>());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : d.threads) {
            if (fid.equals(s(t, "fid"))) items.add(t);
        }
        items.sort(Comparator.comparing((Map<String, Object> t) -> s(t, "topflag"))
                .thenComparing(t -> s(t, "addtime")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : StubServer.page(items, p.get("page"), PAGE_SIZE)) {
            out.add(map("tid", s(t, "tid"), "topflag", s(t, "topflag"), "title", s(t, "title"), "addtime", s(t, "addtime"),
                    "author", s(t, "author")));
        }
        return map("result", "success", "perpage", PAGE_SIZE, "count", String.valueOf(items.size()), "list", out);
    }

    /** Posts oldest first; in a thread the first post carries its title and the replies "回复：title". */
    private static Object posts(List<Map<String, Object>> all, String threadTitle, String page) {
        List<Object> out = new ArrayList<>();
        int first = (pageNumber(page) - 1) * PAGE_SIZE;
        List<Map<String, Object>> rows = StubServer.page(all, page, PAGE_SIZE);
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> post = rows.get(i);
            String title = threadTitle == null ? s(post, "title") : (first + i == 0 ? threadTitle : "回复：" + threadTitle);
            out.add(map("title", title, "contents", s(post, "contents"), "audit", "1", "addtime", s(post, "addtime"),
                    "author", s(post, "author"), "pid", s(post, "pid")));
        }
        return map("result", "success", "count", String.valueOf(all.size()), "list", out);
    }

    private static int pageNumber(String page) {
        try {
            return Math.max(1, Integer.parseInt(page == null ? "1" : page.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Object refused(String idKey, List<String> errors) {
        return map("result", "fail", "error", errors, idKey, "");
    }

    private static Object newThread(Map<String, String> p, Data d) {
        List<String> errors = new ArrayList<>();
        Map<String, Object> u = d.user(p.get("username"));
        if (u == null) errors.add("用户不存在，请先登录");
        String fid = p.getOrDefault("fid", "").trim();
        if (forum(d.forums, fid) == null) errors.add("版块不存在：" + fid);
        if (blank(p.get("title"))) errors.add("标题不能为空");
        if (blank(p.get("content"))) errors.add("内容不能为空");
        if (!errors.isEmpty()) return refused("topicid", errors);
        String tid = d.newTid(), now = StubServer.now();
        List<Map<String, Object>> posts = new ArrayList<>();
        posts.add(map("pid", d.newPid(), "author", s(u, "code"), "addtime", now, "contents", StubServer.html(p.get("content"))));
        d.threads.add(map("tid", tid, "fid", fid, "title", p.get("title").trim(), "topflag", "0", "author", s(u, "code"),
                "addtime", now, "posts", posts));
        return map("result", "success", "error", new ArrayList<>(), "topicid", tid);
    }

    private static Object newQuestion(Map<String, String> p, Data d) {
        List<String> errors = new ArrayList<>();
        Map<String, Object> u = d.user(p.get("username"));
        if (u == null) errors.add("用户不存在，请先登录");
        String sid = p.getOrDefault("sid", "").trim();
        if (d.question(sid) == null) errors.add("题目不存在：" + sid);
        if (blank(p.get("title"))) errors.add("标题不能为空");
        if (blank(p.get("content"))) errors.add("内容不能为空");
        if (!errors.isEmpty()) return refused("topicid", errors);
        String pid = d.newPid();
        d.questionPosts.add(map("pid", pid, "sid", sid, "title", p.get("title").trim(), "author", s(u, "code"),
                "addtime", StubServer.now(), "contents", StubServer.html(p.get("title").trim() + "\n" + p.get("content"))));
        return map("result", "success", "error", new ArrayList<>(), "topicid", pid);
    }

    private static Object newReply(Map<String, String> p, Data d) {
        List<String> errors = new ArrayList<>();
        Map<String, Object> u = d.user(p.get("username"));
        if (u == null) errors.add("用户不存在，请先登录");
        Map<String, Object> t = Data.find(d.threads, "tid", p.get("tid"));
        if (t == null) errors.add("主题不存在：" + p.getOrDefault("tid", ""));
        if (blank(p.get("content"))) errors.add("回复内容不能为空");
        if (!errors.isEmpty()) return map("result", "fail", "pid", "", "error", errors);
        String pid = d.newPid();
        list(t.get("posts")).add(map("pid", pid, "author", s(u, "code"), "addtime", StubServer.now(),
                "contents", StubServer.html(p.get("content"))));
        return map("result", "success", "pid", pid, "error", new ArrayList<>());
    }
}
