package stubs;

import static stubs.Data.list;
import static stubs.Data.s;
import static stubs.StubServer.blank;
import static stubs.StubServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The training backend: /MobileLogin, /Bulletin, /MobileCourse, /MobileSubject, /MobileUpdate. */
final class Training {

    private Training() {
    }

    // ---------------------------------------------------------------- /MobileLogin

    static Object login(Map<String, String> p, Data d) {
        String code = p.get("username"), pass = p.get("passwd");
        if (blank(code) || pass == null || pass.isEmpty()) {
            return map("studentname", "", "checkflag", "false", "errormessage", "请输入用户名和密码", "agentcode", "");
        }
        Map<String, Object> u = Data.find(d.users, "code", code);
        if (u == null) {
            return map("studentname", "", "checkflag", "nouser", "errormessage", "用户名“" + code.trim() + "”不存在", "agentcode", "");
        }
        if (!s(u, "password").equals(pass)) {
            return map("studentname", "", "checkflag", "false", "errormessage", "密码错误，请重新输入", "agentcode", "");
        }
        return map("studentname", s(u, "name"), "checkflag", "true", "errormessage", "", "agentcode", s(u, "id"));
    }

    // ---------------------------------------------------------------- /Bulletin

    static Object bulletin(Map<String, String> p, Data d) {
        Map<String, Object> u = d.user(p.get("loginName"), p.get("agentCode"), p.get("loginname"), p.get("agentcode"));
        if (u == null) return map("type", 0, "unReadLength", 0, "list", new ArrayList<>());
        Set<String> read = d.read.get(s(u, "code"));
        String id = p.get("bulletinId");
        if (!blank(id) && Data.find(d.notices, "id", id) != null) read.add(id.trim());
        List<Map<String, Object>> notices = new ArrayList<>(d.notices);
        notices.sort(Comparator.comparing((Map<String, Object> n) -> s(n, "time")).reversed());
        List<Object> out = new ArrayList<>();
        int unread = 0;
        for (Map<String, Object> n : notices) {
            int isUnread = read.contains(s(n, "id")) ? 0 : 1;
            unread += isUnread;
            out.add(map("bulletinId", s(n, "id"), "bulletinTitle", s(n, "title"), "bulletinFullTitle", s(n, "fullTitle"),
                    "bulletinTime", s(n, "time"), "bulletinContent", s(n, "content"), "bulletinUrl", s(n, "url"),
                    "isUnread", isUnread));
        }
        return map("type", 1, "unReadLength", unread, "list", out);
    }

    // ---------------------------------------------------------------- /MobileCourse

    static Object course(Map<String, String> p, Data d) {
        String method = p.getOrDefault("methodname", "");
        Map<String, Object> u = d.user(p.get("agentcode"), p.get("loginname"), p.get("username"));
        List<String> mine = u == null ? new ArrayList<>() : Data.strings(u.get("courses"));
        List<Object> out = new ArrayList<>();
        if ("mobilecourse".equals(method)) {
            for (Map<String, Object> c : d.courses) {
                if (mine.contains(s(c, "coursecode"))) out.add(map("coursecode", s(c, "coursecode"), "coursename", s(c, "coursename")));
            }
            return out;
        }
        if ("mobilechapter".equals(method)) {
            Map<String, Object> c = Data.find(d.courses, "coursecode", p.get("coursecode"));
            if (c != null && mine.contains(s(c, "coursecode"))) {
                for (Map<String, Object> ch : list(c.get("chapters"))) {
                    out.add(map("chaptercode", s(ch, "chaptercode"), "chaptername", s(ch, "chaptername")));
                }
            }
            return out;
        }
        return StubServer.status(400, "unknown methodname: " + method);
    }

    // ---------------------------------------------------------------- /MobileSubject

    static Object subject(Map<String, String> p, Data d) {
        String method = p.getOrDefault("methodname", "");
        switch (method) {
            case "subjectcourse":
            case "subjectcoursespecial":
            case "subjectcoursespecialother":
                return practiceList(method, p, d);
            case "subjectcourseclick":
                return courseClick(p, d);
            case "gocoursechapter":
                return chapters(p, d);
            case "gocoursesubject":
                return questions(p, d);
            case "saveAnswerLog":
                return saveAnswer(p, d);
            case "favoritesubject":
                return addFavourite(p, d);
            case "gomysubjectlist":
                return favouriteList(p, d);
            case "delfavoritesubject":
                return delFavourite(p, d);
            default:
                return StubServer.status(400, "unknown methodname: " + method);
        }
    }

    private static Object practiceList(String method, Map<String, String> p, Data d) {
        List<Object> out = new ArrayList<>();
        if (d.user(p.get("loginname"), p.get("agentcode")) == null) return out;
        for (String code : Data.strings(d.practiceLists.get(method))) {
            Map<String, Object> c = d.practiceCourse(code);
            if (c != null) out.add(map("coursecode", s(c, "coursecode"), "coursename", s(c, "coursename")));
        }
        return out;
    }

    /** One chapter: straight to its questions (coursesub, cid); several: the chapter list; none: a message. */
    private static Object courseClick(Map<String, String> p, Data d) {
        Map<String, Object> c = d.practiceCourse(p.get("coursecode"));
        if (c == null) return map("statuscode", "nocourse", "message", "课程不存在");
        List<Map<String, Object>> chapters = list(c.get("chapters"));
        if (chapters.isEmpty()) return map("statuscode", "nochapter", "message", "该课程暂无练习题");
        if (chapters.size() == 1) return map("statuscode", "coursesub", "message", s(chapters.get(0), "cid"));
        return map("statuscode", "coursechapter", "message", "共" + chapters.size() + "章");
    }

    private static Object chapters(Map<String, String> p, Data d) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> c = d.practiceCourse(p.get("coursecode"));
        if (c == null) return out;
        for (Map<String, Object> ch : list(c.get("chapters"))) {
            out.add(map("chaptername", s(ch, "chaptername"), "cid", s(ch, "cid"), "chaptersubcount", list(ch.get("questions")).size()));
        }
        return out;
    }

    private static Object questions(Map<String, String> p, Data d) {
        String coursecode = p.getOrDefault("coursecode", ""), cid = p.getOrDefault("cid", "");
        String typeid = p.getOrDefault("typeid", "-1").trim(), statusid = p.getOrDefault("statusid", "-1").trim();
        Map<String, Object> u = d.user(p.get("username"), p.get("loginname"), p.get("agentcode"));
        Map<String, Map<String, Object>> log = u == null ? Map.of() : d.answers.get(s(u, "code"));
        List<Object> out = new ArrayList<>();
        Map<String, Object> c = d.practiceCourse(coursecode);
        Map<String, Object> ch = c == null ? null : Data.find(list(c.get("chapters")), "cid", cid);
        if (ch != null) {
            for (Map<String, Object> q : list(ch.get("questions"))) {
                if (!typeid.isEmpty() && !"-1".equals(typeid) && !typeid.equals(s(q, "type"))) continue;
                boolean done = log.containsKey(s(q, "sid"));
                if ("1".equals(statusid) && !done) continue;
                if ("0".equals(statusid) && done) continue;
                out.add(paperQuestion(q));
            }
        }
        return map("cid", cid, "coursecode", coursecode, "PAPER_QUESTIONS", out);
    }

    /** A stored question {sid, type, title, options, answer} in the app's PAPER_QUESTIONS shape. */
    static Map<String, Object> paperQuestion(Map<String, Object> q) {
        String sid = s(q, "sid"), key = "TK" + sid, answer = s(q, "answer");
        List<Object> options = new ArrayList<>();
        List<String> texts = Data.strings(q.get("options"));
        for (int i = 0; i < texts.size(); i++) {
            String letter = String.valueOf((char) ('A' + i));
            options.add(map("CHARAT", letter, "ISTRUE", answer.contains(letter) ? "1" : "0", "OPTION_CONTENT", texts.get(i),
                    "OPTION_ID", sid + "-" + letter, "OPTION_TYPE", "1"));
        }
        Map<String, Object> trunk = map("QUESTION_TITLE", s(q, "title"), "TOPICTRUNK_TYPE", "1", "TOPIC_KEY", key,
                "QUESTION_OPTIONS", options);
        return map("TOPIC_TYPE_ID", s(q, "type"), "SID", sid, "TOPIC_KEY", key, "TOPIC_TRUNK", List.of(trunk));
    }

    private static String letters(String answer) {
        char[] cs = answer == null ? new char[0] : answer.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(cs);
        return new String(cs);
    }

    private static Object saveAnswer(Map<String, String> p, Data d) {
        Map<String, Object> u = d.user(p.get("loginname"), p.get("agentcode"), p.get("username"));
        if (u == null) return map("result", "fail", "message", "用户不存在，请重新登录");
        Data.Found found = d.question(p.getOrDefault("sid", "").trim());
        if (found == null) return map("result", "fail", "message", "题目不存在：" + p.getOrDefault("sid", ""));
        String useranswer = p.getOrDefault("useranswer", "");
        if (blank(useranswer)) return map("result", "fail", "message", "未作答，不能保存");
        Map<String, Object> q = found.question();
        boolean right = letters(useranswer).equals(letters(s(q, "answer")));
        d.answers.get(s(u, "code")).put(s(q, "sid"), map("sid", s(q, "sid"), "typeid", p.getOrDefault("typeid", s(q, "type")),
                "useranswer", useranswer, "answer", p.getOrDefault("answer", ""), "flag", p.getOrDefault("flag", ""),
                "right", right, "coursecode", s(found.course(), "coursecode"), "cid", s(found.chapter(), "cid"), "time", StubServer.now()));
        return map("result", "success", "message", right ? "答题记录已保存：回答正确" : "答题记录已保存：回答错误，正确答案 " + s(q, "answer"));
    }

    private static Object addFavourite(Map<String, String> p, Data d) {
        Map<String, Object> u = d.user(p.get("loginname"), p.get("agentcode"), p.get("username"));
        if (u == null) return map("result", "fail", "message", "用户不存在，请重新登录");
        String sid = p.getOrDefault("sid", "").trim();
        if (d.question(sid) == null) return map("result", "fail", "message", "题目不存在：" + sid);
        Set<String> favs = d.favourites.get(s(u, "code"));
        if (favs.contains(sid)) return map("result", "fail", "message", "该题目已收藏，无需重复收藏");
        favs.add(sid);
        return map("result", "success", "message", "收藏成功");
    }

    private static Object favouriteList(Map<String, String> p, Data d) {
        Map<String, Object> u = d.user(p.get("username"), p.get("loginname"), p.get("agentcode"));
        List<Object> out = new ArrayList<>();
        String coursecode = "", cid = "";
        if (u != null) {
            for (String sid : d.favourites.get(s(u, "code"))) {
                Data.Found found = d.question(sid);
                if (found == null) continue;
                boolean first = out.isEmpty();
                out.add(paperQuestion(found.question()));
                // the favourites' course and chapter when they all share one, else empty
                coursecode = first || coursecode.equals(s(found.course(), "coursecode")) ? s(found.course(), "coursecode") : "";
                cid = first || cid.equals(s(found.chapter(), "cid")) ? s(found.chapter(), "cid") : "";
            }
        }
        return map("cid", cid, "coursecode", coursecode, "PAPER_QUESTIONS", out);
    }

    private static Object delFavourite(Map<String, String> p, Data d) {
        Map<String, Object> u = d.user(p.get("loginname"), p.get("agentcode"), p.get("username"));
        if (u == null) return map("result", "fail", "message", "用户不存在，请重新登录");
        String sid = p.getOrDefault("sid", "").trim();
        if (!d.favourites.get(s(u, "code")).remove(sid)) return map("result", "fail", "message", "该题目不在收藏中");
        return map("result", "success", "message", "已取消收藏");
    }

    // ---------------------------------------------------------------- /MobileUpdate

    /** "0" without update.json or when the sent version is not older than its version; else "1", or "2" when forced. */
    static Object update(Map<String, String> p, Data d) {
        Map<String, Object> u = d.update;
        Map<String, Object> item = map("result", "0", "url", "", "prompt", "");
        if (u != null && compareVersions(p.get("version"), s(u, "version")) < 0) {
            item = map("result", Boolean.TRUE.equals(u.get("force")) ? "2" : "1",
                    "url", "http://training.example/files/" + s(u, "file"), "prompt", s(u, "prompt"));
        }
        return map("code", 0, "msg", "", "data", List.of(item));
    }

    /** Compares the numeric parts in order, a missing part counting as 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }
}
