/*
 * Part of the backend stand-in (see Backend): setting homework. Seed: data/homework.json
 * ("subjects" = grades > books > terms > units > knowledge points, "questions" of the points with
 * their difficulty hardId 1 hard / 2 middle / 3 easy and a "card" flag for speed-card questions,
 * "homeworks" and the students' "stulogs", see ResultApi). Class groups are core.json's
 * "discusses". Published homework and the teacher's last chosen counts ("lastSelects") are kept
 * in memory.
 */
package susuan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class HomeworkApi {

    static final String[] GENRE_NAMES = {"", "智能作业", "快速作业", "速算作业", "速算卡作业"};

    static void register(Backend b) {
        // whether the teacher has a class group (created it or is a member)
        b.route("homework/hasDiscuss", r -> Reply.ok(!discussesOf(b, uuid(r)).isEmpty()));

        // the teacher's homework, newest first, page by page (pageindex from 1)
        b.route("homework/list", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : b.table("homeworks")) {
                if (e.getAsJsonObject().get("teacherUuid").getAsString().equals(uuid(r))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((x, y) -> Long.compare(y.get("indate").getAsLong(), x.get("indate").getAsLong()));
            long size = Math.max(1, r.number("pagesize", 10));
            long from = (Math.max(1, r.number("pageindex", 1)) - 1) * size;
            JsonArray rows = new JsonArray();
            for (long i = from; i < Math.min(mine.size(), from + size); i++) {
                JsonObject hw = mine.get((int) i);
                JsonObject row = new JsonObject();
                row.addProperty("homeWorkId", hw.get("homeWorkId").getAsLong());
                row.addProperty("workName", hw.get("workName").getAsString());
                row.addProperty("want", hw.get("want").getAsString());
                row.addProperty("totalHuman", ResultApi.students(b, hw).size());
                row.addProperty("submitHuman", ResultApi.submitted(b, hw, "").size());
                row.addProperty("classGroup", ResultApi.classGroup(b, hw));
                row.addProperty("indate", hw.get("indate").getAsLong());
                row.addProperty("questionCount", hw.getAsJsonArray("questionIds").size());
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("dataList", rows);
            data.addProperty("total", mine.size());
            return Reply.ok(data);
        });

        // the subject tree with the question counts of every point (all, hard, easy)
        b.route("homework/mathSubject", r -> Reply.ok(tree(b, uuid(r), false)));
        // the same tree counting only speed-card questions
        b.route("homework/mathSubjectByCard", r -> Reply.ok(tree(b, uuid(r), true)));

        // the questions of one point at one difficulty (genre 3)
        b.route("teacherqudata/teacherSelectQuestionV2", r ->
                Reply.ok(questionList(b, r.number("subjectId", -1), (int) r.number("hardId", 0), false)));
        // the speed-card questions of one point (genre 4)
        b.route("homework/questionsByPoint", r ->
                Reply.ok(questionList(b, r.number("subjectid", -1), (int) r.number("hardId", 0), true)));

        // counts per point -> the first questions of each point at the chosen difficulty
        b.route("homework/submitQuestion", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : parseArray(r.text("selectjson"))) {
                JsonObject sel = e.getAsJsonObject();
                JsonArray all = questionList(b, sel.get("subjectID").getAsLong(), sel.get("hardId").getAsInt(), false);
                JsonArray picked = new JsonArray();
                for (int i = 0; i < Math.min(all.size(), sel.get("questionCount").getAsInt()); i++) {
                    picked.add(all.get(i));
                }
                groups.add(group(sel, picked));
            }
            return groups.size() == 0 ? Reply.fail("请选择题目") : Reply.ok(groups);
        });

        // chosen question ids per point -> those questions
        b.route("homework/submitQuestionByIds", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : parseArray(r.text("selectjson"))) {
                JsonObject sel = e.getAsJsonObject();
                JsonArray picked = new JsonArray();
                for (String id : sel.get("questionIds").getAsString().split(",")) {
                    JsonObject q = b.find("questions", "questionID", id.trim());
                    if (q != null) {
                        picked.add(questionJson(b, q));
                    }
                }
                groups.add(group(sel, picked));
            }
            return groups.size() == 0 ? Reply.fail("请选择题目") : Reply.ok(groups);
        });

        // another question of the point, not among the ids the list already holds
        b.route("homework/replaceQuestion", r -> {
            Set<String> taken = new LinkedHashSet<>(Arrays.asList(r.text("questionids").split(",")));
            for (JsonElement e : b.table("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("subjectId").getAsString().equals(r.text("subjectid"))
                        && !taken.contains(q.get("questionID").getAsString())) {
                    return Reply.ok(questionJson(b, q));
                }
            }
            return Reply.fail("该知识点没有可替换的题目");
        });

        // publishes the previewed questions to the ticked class groups
        b.route("homework/publish", r -> {
            List<String> groups = new ArrayList<>();
            for (String id : r.text("discussids").split(",")) {
                if (!id.trim().isEmpty() && discussesOf(b, uuid(r)).contains(id.trim())) {
                    groups.add(id.trim());
                }
            }
            if (groups.isEmpty()) {
                return Reply.fail("请选择班群");
            }
            JsonArray ids = new JsonArray();
            for (String id : r.text("questionids").split(",")) {
                if (b.find("questions", "questionID", id.trim()) != null) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
            if (ids.size() == 0) {
                return Reply.fail("作业没有题目");
            }
            int genre = (int) r.number("genre", 1);
            long id = 1000;
            for (JsonElement e : b.table("homeworks")) {
                id = Math.max(id, e.getAsJsonObject().get("homeWorkId").getAsLong());
            }
            JsonObject hw = new JsonObject();
            hw.addProperty("homeWorkId", id + 1);
            hw.addProperty("teacherUuid", uuid(r));
            hw.addProperty("genre", genre);
            hw.addProperty("workName", genre >= 1 && genre <= 4 ? GENRE_NAMES[genre] : "作业");
            hw.addProperty("want", r.text("want"));
            hw.addProperty("knowledge", r.text("knowledge"));
            hw.addProperty("parentAll", r.text("parentAll"));
            hw.add("discusses", Backend.GSON.toJsonTree(groups));
            hw.add("questionIds", ids);
            hw.add("questionIds2", new JsonArray());
            hw.addProperty("indate", System.currentTimeMillis());
            b.table("homeworks").add(hw);
            if (genre == 1 || genre == 2) {
                rememberCounts(b, uuid(r), parseArray(r.text("selectjson")));
            }
            return Reply.ok("发布成功", hw.get("homeWorkId").getAsLong());
        });
    }

    static String uuid(Request r) {
        return r.user().get("uuid").getAsString();
    }

    /** Uuids of the (not dismissed) class groups the user created or belongs to. */
    static List<String> discussesOf(Backend b, String user) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : b.table("discusses")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("status") && d.get("status").getAsInt() != 1) {
                continue;
            }
            boolean member = d.has("members") && d.getAsJsonArray("members").contains(new JsonPrimitive(user));
            if (user.equals(d.get("createUserUuid").getAsString()) || member) {
                ids.add(d.get("uuid").getAsString());
            }
        }
        return ids;
    }

    private static JsonArray parseArray(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonObject group(JsonObject sel, JsonArray questions) {
        JsonObject g = new JsonObject();
        g.addProperty("subjectId", sel.get("subjectID").getAsLong());
        g.addProperty("subjectName", sel.get("subjectName").getAsString());
        g.addProperty("parentAll", sel.has("parentAll") ? sel.get("parentAll").getAsString() : "");
        g.add("questionList", questions);
        return g;
    }

    /** The questions of a point in seed order; hardId 0 = every difficulty. */
    static JsonArray questionList(Backend b, long point, int hardId, boolean cardOnly) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.table("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("subjectId").getAsLong() == point && (hardId == 0 || q.get("hardId").getAsInt() == hardId)
                    && (!cardOnly || q.get("card").getAsBoolean())) {
                list.add(questionJson(b, q));
            }
        }
        return list;
    }

    /** A question as the lists read it: its options, its right options and its accuracy so far. */
    static JsonObject questionJson(Backend b, JsonObject q) {
        JsonObject out = new JsonObject();
        out.addProperty("questionID", q.get("questionID").getAsLong());
        out.addProperty("typeID", q.get("typeID").getAsInt());
        out.addProperty("accuracy", accuracy(b, q));
        out.addProperty("subjectId", q.get("subjectId").getAsLong());
        out.addProperty("hardId", q.get("hardId").getAsInt());
        out.addProperty("content", q.get("content").getAsString());
        out.add("answers", q.getAsJsonArray("answers").deepCopy());
        out.add("rightSelectContentList", rightSelectContents(q));
        return out;
    }

    /** The right options: for a choice (type 1) the option text and its letter, else the text twice. */
    static JsonArray rightSelectContents(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("isright").getAsInt() == 2) {
                JsonObject c = new JsonObject();
                c.addProperty("answerID", a.get("answerID").getAsString());
                c.addProperty("answerContentHtml", a.get("content").getAsString());
                c.addProperty("answerContent", q.get("typeID").getAsInt() == 1 ? a.get("sign").getAsString() : a.get("content").getAsString());
                list.add(c);
            }
        }
        return list;
    }

    /** Percentage of the stored answers to q that are right (0 when nobody answered it). */
    static int accuracy(Backend b, JsonObject q) {
        int right = 0;
        int total = 0;
        String id = q.get("questionID").getAsString();
        for (JsonElement e : b.table("stulogs")) {
            for (String set : new String[]{"answers", "answers2"}) {
                JsonObject answers = e.getAsJsonObject().getAsJsonObject(set);
                if (answers != null && answers.has(id)) {
                    total++;
                    right += isRight(q, answers.get(id)) ? 1 : 0;
                }
            }
        }
        return total == 0 ? 0 : Math.round(right * 100f / total);
    }

    /** Whether a stored answer (an option id for a choice, a text otherwise) is right. */
    static boolean isRight(JsonObject q, JsonElement given) {
        for (JsonElement e : q.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("isright").getAsInt() != 2) {
                continue;
            }
            String expected = q.get("typeID").getAsInt() == 1 ? a.get("answerID").getAsString() : a.get("content").getAsString();
            if (expected.equals(given.getAsString().trim())) {
                return true;
            }
        }
        return false;
    }

    /** The subject tree with parentId, parentAll (ancestor ids) and, on points, the counts. */
    private static JsonArray tree(Backend b, String teacher, boolean cardOnly) {
        JsonObject last = lastCounts(b, teacher);
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table("subjects")) {
            out.add(node(b, e.getAsJsonObject(), 0, "", last, cardOnly));
        }
        return out;
    }

    private static JsonObject node(Backend b, JsonObject in, long parentId, String parentAll, JsonObject last, boolean cardOnly) {
        long id = in.get("subjectId").getAsLong();
        JsonObject out = new JsonObject();
        out.addProperty("subjectId", id);
        out.addProperty("subjectName", in.get("subjectName").getAsString());
        out.addProperty("parentId", parentId);
        out.addProperty("parentAll", parentAll);
        JsonArray subs = new JsonArray();
        if (in.has("subNodeList")) {
            String all = parentAll.isEmpty() ? String.valueOf(id) : parentAll + "," + id;
            for (JsonElement e : in.getAsJsonArray("subNodeList")) {
                subs.add(node(b, e.getAsJsonObject(), id, all, last, cardOnly));
            }
        } else {
            out.addProperty("questionCount", questionList(b, id, 0, cardOnly).size());
            out.addProperty("questionCountHard1", questionList(b, id, 1, cardOnly).size());
            out.addProperty("questionCountHard3", questionList(b, id, 3, cardOnly).size());
            out.addProperty("lastSelectCount", last.has(String.valueOf(id)) ? last.get(String.valueOf(id)).getAsInt() : 0);
        }
        out.add("subNodeList", subs);
        return out;
    }

    private static JsonObject lastCounts(Backend b, String teacher) {
        JsonObject row = b.find("lastSelects", "teacherUuid", teacher);
        return row == null ? new JsonObject() : row.getAsJsonObject("counts");
    }

    /** Keeps the counts per point of the teacher's last published count-based homework. */
    private static void rememberCounts(Backend b, String teacher, JsonArray selection) {
        JsonObject counts = new JsonObject();
        for (JsonElement e : selection) {
            JsonObject sel = e.getAsJsonObject();
            if (sel.has("questionCount")) {
                counts.addProperty(sel.get("subjectID").getAsString(), sel.get("questionCount").getAsInt());
            }
        }
        JsonObject row = b.find("lastSelects", "teacherUuid", teacher);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("teacherUuid", teacher);
            b.table("lastSelects").add(row);
        }
        row.add("counts", counts);
    }
}
