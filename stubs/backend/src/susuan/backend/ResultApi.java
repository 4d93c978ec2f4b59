/*
 * Part of the backend stand-in (see Backend): homework results. A homework ("homeworks" in
 * data/homework.json) has two question sets, questionIds and questionIds2 (附加题目), and is set to
 * class groups; its students are their members. A student's submission is a "stulogs" row:
 * length/answers for set 1 and length2/answers2 for set 2 (time in ms, answers by question id: an
 * option id for a choice question, the text otherwise; length 0 = not submitted) and the little
 * red flower (2 = given). Every figure below is computed from those rows.
 */
package susuan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class ResultApi {

    static void register(Backend b) {
        for (String path : new String[]{"homework/resultV2", "homework/result"}) {
            b.route(path, r -> {
                JsonObject hw = homework(b, r, "homeworkid");
                return hw == null ? Reply.fail("作业不存在") : Reply.ok(summary(b, hw));
            });
        }
        for (String path : new String[]{"studentqudata/homeworkrankv2", "homework/rank"}) {
            b.route(path, r -> {
                JsonObject hw = homework(b, r, "homeworkid");
                return hw == null ? Reply.fail("作业不存在") : Reply.ok(rank(b, hw));
            });
        }
        b.route("homework/resultDetail", r -> {
            JsonObject hw = homework(b, r, "homeworkid");
            return hw == null ? Reply.fail("作业不存在") : Reply.ok(detail(b, hw, ""));
        });
        b.route("homework/resultDetailV2", r -> {
            JsonObject hw = homework(b, r, "homeworkid");
            return hw == null ? Reply.fail("作业不存在") : Reply.ok(detail(b, hw, "2"));
        });
        for (String path : new String[]{"homework/studentDetailV2", "homework/studentDetail"}) {
            b.route(path, r -> {
                JsonObject hw = homework(b, r, "homeworkid");
                JsonObject log = hw == null ? null : log(b, hw, r.text("stulogid"));
                return log == null ? Reply.fail("没有该同学的作业") : Reply.ok(studentDetail(b, hw, log));
            });
        }
        // gives (flower 2) or takes back (1) a student's little red flower for one homework
        b.route("teacherqudata/setflower", r -> {
            JsonObject hw = homework(b, r, "homeworkId");
            JsonObject log = hw == null ? null : log(b, hw, r.text("stulogId"));
            if (log == null) {
                return Reply.fail("该同学尚未提交作业");
            }
            int flower = r.number("flower", 0) == 2 ? 2 : 1;
            log.addProperty("flower", flower);
            return Reply.ok(flower == 2 ? "已发放小红花" : "已收回小红花", null);
        });
        b.route("homework/delete", r -> {
            JsonObject hw = homework(b, r, "homeworkid");
            if (hw == null) {
                return Reply.fail("作业不存在");
            }
            b.table("homeworks").remove(hw);
            for (Iterator<JsonElement> it = b.table("stulogs").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("homeworkId").getAsLong() == hw.get("homeWorkId").getAsLong()) {
                    it.remove();
                }
            }
            return Reply.ok("删除成功", null);
        });
    }

    /** The user's homework named by the parameter, or null. */
    private static JsonObject homework(Backend b, Request r, String param) {
        JsonObject hw = b.find("homeworks", "homeWorkId", r.text(param));
        return hw != null && hw.get("teacherUuid").getAsString().equals(HomeworkApi.uuid(r)) ? hw : null;
    }

    private static JsonObject log(Backend b, JsonObject hw, String stulogId) {
        JsonObject log = b.find("stulogs", "stulogId", stulogId);
        return log != null && log.get("homeworkId").getAsLong() == hw.get("homeWorkId").getAsLong() ? log : null;
    }

    /** The members of the homework's class groups, each once, in group order. */
    static List<String> students(Backend b, JsonObject hw) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement d : hw.getAsJsonArray("discusses")) {
            JsonObject group = b.find("discusses", "uuid", d.getAsString());
            if (group != null && group.has("members")) {
                for (JsonElement m : group.getAsJsonArray("members")) {
                    ids.add(m.getAsString());
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /** The stulogs of the homework with set ("" or "2") submitted. */
    static List<JsonObject> submitted(Backend b, JsonObject hw, String set) {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement e : b.table("stulogs")) {
            JsonObject log = e.getAsJsonObject();
            if (log.get("homeworkId").getAsLong() == hw.get("homeWorkId").getAsLong() && length(log, set) > 0) {
                logs.add(log);
            }
        }
        return logs;
    }

    static String classGroup(Backend b, JsonObject hw) {
        List<String> names = new ArrayList<>();
        for (JsonElement d : hw.getAsJsonArray("discusses")) {
            JsonObject group = b.find("discusses", "uuid", d.getAsString());
            if (group != null) {
                names.add(group.get("name").getAsString());
            }
        }
        return String.join("、", names);
    }

    private static long length(JsonObject log, String set) {
        return log.has("length" + set) ? log.get("length" + set).getAsLong() : 0;
    }

    /** Right answers of a submitted set; a question left out counts as wrong. */
    private static int rightCount(Backend b, JsonObject hw, JsonObject log, String set) {
        int right = 0;
        JsonObject answers = log.getAsJsonObject("answers" + set);
        for (JsonElement id : hw.getAsJsonArray("questionIds" + set)) {
            JsonObject q = b.find("questions", "questionID", id.getAsString());
            if (q != null && answers != null && answers.has(id.getAsString()) && HomeworkApi.isRight(q, answers.get(id.getAsString()))) {
                right++;
            }
        }
        return right;
    }

    /**
     * A class group's results by month of its homework: the average accuracy of its members'
     * answers and the share of its members who handed in, both in percent.
     */
    static JsonObject chart(Backend b, String discussUuid) {
        JsonObject group = b.find("discusses", "uuid", discussUuid);
        List<String> members = new ArrayList<>();
        if (group != null) {
            for (JsonElement m : group.getAsJsonArray("members")) {
                members.add(m.getAsString());
            }
        }
        // per month: right answers, answers expected, hand-ins, hand-ins expected
        Map<String, long[]> months = new TreeMap<>();
        for (JsonElement e : b.table("homeworks")) {
            JsonObject hw = e.getAsJsonObject();
            if (!hw.getAsJsonArray("discusses").toString().contains("\"" + discussUuid + "\"")) {
                continue;
            }
            long[] month = months.computeIfAbsent(new SimpleDateFormat("yyyy-MM").format(new Date(hw.get("indate").getAsLong())), k -> new long[4]);
            for (JsonObject log : submitted(b, hw, "")) {
                if (members.contains(log.get("userUuid").getAsString())) {
                    month[0] += rightCount(b, hw, log, "");
                    month[1] += hw.getAsJsonArray("questionIds").size();
                    month[2]++;
                }
            }
            month[3] += members.size();
        }
        JsonArray labels = new JsonArray();
        JsonArray accuracy = new JsonArray();
        JsonArray handedIn = new JsonArray();
        for (Map.Entry<String, long[]> month : months.entrySet()) {
            long[] m = month.getValue();
            labels.add(month.getKey());
            accuracy.add(m[1] == 0 ? 0 : m[0] * 100 / m[1]);
            handedIn.add(m[3] == 0 ? 0 : m[2] * 100 / m[3]);
        }
        JsonArray series = new JsonArray();
        series.add(line("作业平均正确率", accuracy));
        series.add(line("作业完成率", handedIn));
        JsonObject data = new JsonObject();
        data.add("labels", labels);
        data.add("series", series);
        return data;
    }

    private static JsonObject line(String name, JsonArray values) {
        JsonObject line = new JsonObject();
        line.addProperty("name", name);
        line.add("data", values);
        return line;
    }

    private static JsonObject summary(Backend b, JsonObject hw) {
        JsonObject data = new JsonObject();
        data.addProperty("homeWorkId", hw.get("homeWorkId").getAsLong());
        data.addProperty("workName", hw.get("workName").getAsString());
        data.addProperty("want", hw.get("want").getAsString());
        data.addProperty("knowledge", hw.get("knowledge").getAsString());
        data.addProperty("totalHuman", students(b, hw).size());
        data.addProperty("classGroup", classGroup(b, hw));
        data.addProperty("questionCount", hw.getAsJsonArray("questionIds").size());
        data.addProperty("indate", hw.get("indate").getAsLong());
        for (String set : new String[]{"", "2"}) {
            int right = 0;
            int error = 0;
            long time = 0;
            List<JsonObject> logs = submitted(b, hw, set);
            for (JsonObject log : logs) {
                int r = rightCount(b, hw, log, set);
                right += r;
                error += hw.getAsJsonArray("questionIds" + set).size() - r;
                time += length(log, set);
            }
            data.addProperty("submitHuman" + set, logs.size());
            data.addProperty("totalRigthCount" + set, right);
            data.addProperty("totalErrorCount" + set, error);
            data.addProperty("totalLength" + set, time);
        }
        return data;
    }

    /**
     * Every student of the homework: per set the right/wrong counts, time and ranking (more right
     * first, then faster; those who have not submitted rank after everyone who has), sorted by
     * the set-1 ranking.
     */
    private static JsonArray rank(Backend b, JsonObject hw) {
        List<JsonObject> rows = new ArrayList<>();
        for (String student : students(b, hw)) {
            JsonObject user = b.find("users", "uuid", student);
            JsonObject log = null;
            for (JsonElement e : b.table("stulogs")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("homeworkId").getAsLong() == hw.get("homeWorkId").getAsLong() && l.get("userUuid").getAsString().equals(student)) {
                    log = l;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("userUuid", student);
            row.addProperty("headPath", user == null || !user.has("userHeader") ? "" : user.get("userHeader").getAsString());
            row.addProperty("realName", user == null ? "" : user.get("realName").getAsString());
            row.addProperty("stulogId", log == null ? 0 : log.get("stulogId").getAsLong());
            row.addProperty("homeworkId", hw.get("homeWorkId").getAsLong());
            row.addProperty("totalCount", hw.getAsJsonArray("questionIds").size());
            row.addProperty("flower", log == null || !log.has("flower") ? 1 : log.get("flower").getAsInt());
            for (String set : new String[]{"", "2"}) {
                boolean done = log != null && length(log, set) > 0;
                int right = done ? rightCount(b, hw, log, set) : 0;
                row.addProperty("length" + set, done ? length(log, set) : 0);
                row.addProperty("rightCount" + set, right);
                row.addProperty("wrongCount" + set, done ? hw.getAsJsonArray("questionIds" + set).size() - right : 0);
            }
            rows.add(row);
        }
        for (String set : new String[]{"", "2"}) {
            List<JsonObject> order = new ArrayList<>(rows);
            order.sort((x, y) -> {
                boolean dx = x.get("length" + set).getAsLong() > 0;
                boolean dy = y.get("length" + set).getAsLong() > 0;
                if (dx != dy) {
                    return dx ? -1 : 1;
                }
                if (!dx) {
                    return 0;
                }
                int byRight = Integer.compare(y.get("rightCount" + set).getAsInt(), x.get("rightCount" + set).getAsInt());
                return byRight != 0 ? byRight : Long.compare(x.get("length" + set).getAsLong(), y.get("length" + set).getAsLong());
            });
            for (int i = 0; i < order.size(); i++) {
                order.get(i).addProperty("ranking" + set, i + 1);
            }
        }
        rows.sort((x, y) -> Integer.compare(x.get("ranking").getAsInt(), y.get("ranking").getAsInt()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** Per question of a set: who got it right, wrong, or has not submitted. */
    private static JsonArray detail(Backend b, JsonObject hw, String set) {
        List<String> students = students(b, hw);
        List<JsonObject> logs = submitted(b, hw, set);
        JsonArray out = new JsonArray();
        for (JsonElement id : hw.getAsJsonArray("questionIds" + set)) {
            JsonObject q = b.find("questions", "questionID", id.getAsString());
            if (q == null) {
                continue;
            }
            List<String> right = new ArrayList<>();
            List<String> wrong = new ArrayList<>();
            List<String> none = new ArrayList<>();
            for (String student : students) {
                JsonObject log = null;
                for (JsonObject l : logs) {
                    if (l.get("userUuid").getAsString().equals(student)) {
                        log = l;
                    }
                }
                String name = b.find("users", "uuid", student).get("realName").getAsString();
                JsonObject answers = log == null ? null : log.getAsJsonObject("answers" + set);
                if (log == null) {
                    none.add(name);
                } else if (answers != null && answers.has(id.getAsString()) && HomeworkApi.isRight(q, answers.get(id.getAsString()))) {
                    right.add(name);
                } else {
                    wrong.add(name);
                }
            }
            JsonObject question = HomeworkApi.questionJson(b, q);
            question.remove("rightSelectContentList");
            JsonObject row = new JsonObject();
            row.add("question", question);
            row.addProperty("totalHuman", students.size());
            row.addProperty("rightHuman", right.size());
            row.addProperty("errorHuman", wrong.size());
            row.addProperty("nosubmitHuman", none.size());
            row.addProperty("rightHumanText", String.join("、", right));
            row.addProperty("errorHumanText", String.join("、", wrong));
            row.addProperty("nosubmitHumanText", String.join("、", none));
            row.add("rightSelectContentList", HomeworkApi.rightSelectContents(q));
            out.add(row);
        }
        return out;
    }

    /** One student's summary per set and answers (a set not submitted has no answers). */
    private static JsonObject studentDetail(Backend b, JsonObject hw, JsonObject log) {
        JsonObject student = null;
        for (JsonElement e : rank(b, hw)) {
            if (e.getAsJsonObject().get("stulogId").getAsLong() == log.get("stulogId").getAsLong()) {
                student = e.getAsJsonObject();
            }
        }
        JsonObject back = new JsonObject();
        back.addProperty("homeworkName", hw.get("workName").getAsString());
        back.addProperty("homeworkId", hw.get("homeWorkId").getAsLong());
        back.addProperty("indate", log.has("submitTime") ? log.get("submitTime").getAsLong() : hw.get("indate").getAsLong());
        back.addProperty("state", length(log, "2") > 0 ? 2 : 1);
        JsonObject data = new JsonObject();
        for (String set : new String[]{"", "2"}) {
            back.addProperty("length" + set, student.get("length" + set).getAsLong());
            back.addProperty("rightCount" + set, student.get("rightCount" + set).getAsInt());
            back.addProperty("errorCount" + set, student.get("wrongCount" + set).getAsInt());
            back.addProperty("sort" + set, student.get("ranking" + set).getAsInt());
            JsonArray list = new JsonArray();
            JsonObject answers = log.getAsJsonObject("answers" + set);
            for (JsonElement id : hw.getAsJsonArray("questionIds" + set)) {
                JsonObject q = b.find("questions", "questionID", id.getAsString());
                if (q == null || length(log, set) <= 0) {
                    continue;
                }
                JsonElement given = answers != null && answers.has(id.getAsString()) ? answers.get(id.getAsString()) : null;
                JsonObject item = HomeworkApi.questionJson(b, q);
                item.remove("rightSelectContentList");
                JsonObject submit = new JsonObject();
                JsonArray chosen = new JsonArray();
                submit.addProperty("answerID", "");
                submit.addProperty("content", given == null ? "" : given.getAsString());
                submit.addProperty("sign", "");
                if (given != null && q.get("typeID").getAsInt() == 1) {
                    for (JsonElement a : q.getAsJsonArray("answers")) {
                        JsonObject option = a.getAsJsonObject();
                        if (option.get("answerID").getAsString().equals(given.getAsString())) {
                            submit.addProperty("answerID", option.get("answerID").getAsLong());
                            submit.addProperty("content", option.get("content").getAsString());
                            submit.addProperty("sign", option.get("sign").getAsString());
                            JsonObject c = new JsonObject();
                            c.addProperty("answerID", option.get("answerID").getAsString());
                            c.addProperty("answerContentHtml", option.get("content").getAsString());
                            c.addProperty("answerContent", option.get("sign").getAsString());
                            chosen.add(c);
                        }
                    }
                }
                submit.addProperty("isright", given != null && HomeworkApi.isRight(q, given) ? 2 : 1);
                item.add("userSubmietAnswer", submit);
                item.add("selectContentList", chosen);
                list.add(item);
            }
            data.add(set.isEmpty() ? "questionResultList" : "questionResultList2", list);
        }
        data.add("homeWorkBack", back);
        return data;
    }
}
