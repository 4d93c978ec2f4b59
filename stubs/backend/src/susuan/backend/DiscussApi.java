/*
 * Part of the backend stand-in (see Backend): class groups ("discusses", with members), friends,
 * friend requests, the public profile card, match participants, monthly flower counts and the
 * group results chart. Seed: core.json (users, discusses, grades, textbooks, honors) and
 * discuss.json (matchEntries, monthFlowers, friendRequests); the results chart is computed by ResultApi.
 */
package susuan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class DiscussApi {
    /** Suggestions per page of friend/sameSchool. */
    static final int PAGE_SIZE = 3;

    static void register(Backend b) {
        b.route("image/headerUpLoad", DiscussApi::upload);

        b.route("discuss/myList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("discusses")) {
                JsonObject d = e.getAsJsonObject();
                if (isActive(d) && (uuid(r.user()).equals(Users.text(d, "createUserUuid")) || members(d).contains(uuid(r.user())))) {
                    list.add(groupRow(b, d));
                }
            }
            return Reply.ok(list);
        });
        b.route("discuss/create", DiscussApi::create);
        b.route("discuss/info", r -> {
            JsonObject d = byTeam(b, r);
            return d == null ? Reply.fail("班群不存在") : Reply.ok(groupRow(b, d));
        });
        b.route("discuss/update", DiscussApi::update);
        b.route("discuss/updateAllowJoin", r -> {
            JsonObject d = byTeam(b, r);
            if (d == null || !isOwner(r, d)) {
                return Reply.fail(d == null ? "班群不存在" : "只有群主可以设置");
            }
            d.addProperty("allowJoin", Boolean.parseBoolean(r.text("allowJoin")) || "1".equals(r.text("allowJoin")) ? 1 : 0);
            return Reply.ok("设置成功", "设置成功");
        });
        b.route("discuss/dismiss", r -> {
            JsonObject d = byTeam(b, r);
            if (d == null || !isOwner(r, d)) {
                return Reply.fail(d == null ? "班群不存在" : "只有群主可以解散班群");
            }
            d.addProperty("status", 0);
            return Reply.ok("解散成功", "班群已解散");
        });
        b.route("discuss/members", r -> {
            JsonObject d = byUuid(b, r.text("discussUuid"));
            if (d == null) {
                return Reply.fail("班群不存在");
            }
            JsonArray list = new JsonArray();
            for (String m : members(d)) {
                JsonObject user = b.find("users", "uuid", m);
                if (user != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userUuid", m);
                    row.addProperty("name", Users.text(user, "realName"));
                    row.addProperty("userHeaderAUrl", Users.text(user, "userHeader"));
                    row.addProperty("flowers", flowers(b, d, m, Long.MIN_VALUE, Long.MAX_VALUE));
                    row.addProperty("schoolName", Users.text(user, "schoolName"));
                    row.addProperty("userType", user.get("userType").getAsInt());
                    list.add(row);
                }
            }
            return Reply.ok(list);
        });
        b.route("discuss/removeMember", r -> {
            JsonObject d = byUuid(b, r.text("discussUuid"));
            if (d == null || !isOwner(r, d)) {
                return Reply.fail(d == null ? "班群不存在" : "只有群主可以移出成员");
            }
            JsonArray list = d.getAsJsonArray("members");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsString().equals(r.text("userUuid"))) {
                    list.remove(i);
                    return Reply.ok("移出成功", "移出成功");
                }
            }
            return Reply.fail("该成员不在班群中");
        });
        b.route("discuss/listDiscussAllMemberMonthFlowerCount", DiscussApi::flowerRank);

        b.route("match/countJoinMatchMembers", r -> Reply.ok(matchEntries(b, r.text("discussUuid")).size()));
        b.route("match/listJoinMatchMembers", r -> {
            JsonArray list = new JsonArray();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            int number = 0;
            for (JsonObject entry : matchEntries(b, r.text("discussUuid"))) {
                JsonObject user = b.find("users", "uuid", entry.get("userUuid").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("number", ++number);
                row.addProperty("userName", Users.text(user, "realName"));
                row.addProperty("joinTimeStr", format.format(new Date(entry.get("joinTime").getAsLong())));
                row.addProperty("userHeaderAUrl", Users.text(user, "userHeader"));
                row.addProperty("levelPMedalAPath", "");
                list.add(row);
            }
            return Reply.ok(list);
        });
        b.route("teacherqudata/getTeacherResultChart", r -> Reply.ok(ResultApi.chart(b, r.text("classId"))));

        b.route("friend/list", r -> Reply.ok(r.user().getAsJsonArray("friends")));
        b.route("user/publicInfo", DiscussApi::publicInfo);
        b.route("friend/add", DiscussApi::addFriend);
        b.route("friend/delete", r -> {
            JsonObject friend = b.find("users", "uuid", r.text("friendUuid"));
            if (friend == null || !contains(r.user().getAsJsonArray("friends"), r.text("friendUuid"))) {
                return Reply.fail("你们还不是好友");
            }
            remove(r.user().getAsJsonArray("friends"), uuid(friend));
            remove(friend.getAsJsonArray("friends"), uuid(r.user()));
            return Reply.ok("删除成功", "删除成功");
        });
        b.route("friend/sameSchool", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : b.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!Users.text(r.user(), "schoolId").isEmpty() && Users.text(u, "schoolId").equals(Users.text(r.user(), "schoolId"))
                        && !uuid(u).equals(uuid(r.user())) && !contains(r.user().getAsJsonArray("friends"), uuid(u))) {
                    all.add(u);
                }
            }
            int page = (int) Math.max(1, r.number("pageIndex", 1));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                rows.add(queryRow(all.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageIndex", page);
            data.addProperty("pageSize", PAGE_SIZE);
            data.addProperty("total", all.size());
            data.add("dataList", rows);
            return Reply.ok(data);
        });
        b.route("friend/find", r -> {
            String keyword = r.text("keyword");
            if (keyword.isEmpty()) {
                return Reply.fail("请输入要查找的姓名或手机号");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!uuid(u).equals(uuid(r.user())) && !Users.text(u, "realName").isEmpty()
                        && (Users.text(u, "realName").contains(keyword) || Users.text(u, "phone").equals(keyword))) {
                    rows.add(queryRow(u));
                }
            }
            return Reply.ok(rows);
        });
    }

    /** An uploaded image (see Images); data has the full url and the uri relative to the server. */
    private static Reply upload(Request r) {
        String path = Images.store(r);
        if (path == null) {
            return Reply.fail("请选择图片");
        }
        JsonObject data = new JsonObject();
        data.addProperty("imageUri", path);
        data.addProperty("imageUrl", Images.url(r, path));
        return Reply.ok("上传成功", data);
    }

    private static Reply create(Request r) {
        Backend b = r.backend();
        JsonObject grade = b.find("grades", "gradeId", r.text("gradeId"));
        JsonObject book = b.find("textbooks", "textbookId", r.text("textbookId"));
        if (r.text("name").isEmpty() || grade == null || book == null) {
            return Reply.fail(r.text("name").isEmpty() ? "班群名称不能为空" : "请选择年级和教材");
        }
        long teamId = 100000;
        for (JsonElement e : b.table("discusses")) {
            teamId = Math.max(teamId, e.getAsJsonObject().get("teamId").getAsLong());
        }
        JsonObject d = new JsonObject();
        d.addProperty("uuid", Backend.newId());
        d.addProperty("teamId", String.valueOf(teamId + 1));
        d.addProperty("name", r.text("name"));
        d.addProperty("headerUrl", r.text("discussHeaderUrl"));
        d.addProperty("textbookId", book.get("textbookId").getAsInt());
        d.addProperty("gradeId", grade.get("gradeId").getAsInt());
        d.addProperty("createUserUuid", uuid(r.user()));
        d.addProperty("createTime", System.currentTimeMillis());
        d.addProperty("allowJoin", 1);
        d.addProperty("status", 1);
        d.add("members", new JsonArray());
        b.table("discusses").add(d);
        return Reply.ok("创建成功", groupRow(b, d));
    }

    /** Changes one of name (discussName), grade, textbook or head image (iconRUrl, relative). */
    private static Reply update(Request r) {
        Backend b = r.backend();
        JsonObject d = byTeam(b, r);
        if (d == null || !isOwner(r, d)) {
            return Reply.fail(d == null ? "班群不存在" : "只有群主可以修改");
        }
        if (r.param("discussName") != null) {
            if (r.text("discussName").isEmpty()) {
                return Reply.fail("班群名称不能为空");
            }
            d.addProperty("name", r.text("discussName"));
        }
        if (r.param("gradeId") != null) {
            if (b.find("grades", "gradeId", r.text("gradeId")) == null) {
                return Reply.fail("年级不存在");
            }
            d.addProperty("gradeId", r.number("gradeId", 0));
        }
        if (r.param("textbookId") != null) {
            if (b.find("textbooks", "textbookId", r.text("textbookId")) == null) {
                return Reply.fail("教材不存在");
            }
            d.addProperty("textbookId", r.number("textbookId", 0));
        }
        if (r.param("iconRUrl") != null) {
            d.addProperty("headerUrl", Images.url(r, r.text("iconRUrl")));
        }
        return Reply.ok("修改成功", "修改成功");
    }

    /**
     * Flowers each member got between the months of startTime and endTime (ms of a month's first
     * instant), both months included, highest first.
     */
    private static Reply flowerRank(Request r) {
        Backend b = r.backend();
        JsonObject d = byUuid(b, r.text("discussUuid"));
        if (d == null) {
            return Reply.fail("班群不存在");
        }
        long from = monthOf(r.number("startTime", 0));
        long to = monthOf(r.number("endTime", 0));
        List<JsonObject> rows = new ArrayList<>();
        for (String m : members(d)) {
            JsonObject user = b.find("users", "uuid", m);
            JsonObject row = new JsonObject();
            row.addProperty("headerUrl", Users.text(user, "userHeader"));
            row.addProperty("userName", Users.text(user, "realName"));
            row.addProperty("flowerCount", flowers(b, d, m, from, to));
            rows.add(row);
        }
        rows.sort((x, y) -> y.get("flowerCount").getAsInt() - x.get("flowerCount").getAsInt());
        return Reply.ok(rows);
    }

    private static Reply publicInfo(Request r) {
        Backend b = r.backend();
        JsonObject u = b.find("users", "uuid", r.text("uuid"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid(u));
        data.addProperty("name", Users.text(u, "realName"));
        data.addProperty("schoolName", Users.text(u, "schoolName"));
        data.addProperty("userType", u.get("userType").getAsInt());
        data.addProperty("userHeaderAUrl", Users.text(u, "userHeader"));
        data.addProperty("levelPHeaderAPath", "");
        data.addProperty("levelPMedalAPath", "");
        int groups = 0;
        Set<String> students = new LinkedHashSet<>();
        for (JsonElement e : b.table("discusses")) {
            JsonObject d = e.getAsJsonObject();
            if (isActive(d) && uuid(u).equals(Users.text(d, "createUserUuid"))) {
                groups++;
                students.addAll(members(d));
            }
        }
        int homeworks = 0;
        for (JsonElement e : b.table("homeworks")) {
            homeworks += uuid(u).equals(Users.text(e.getAsJsonObject(), "teacherUuid")) ? 1 : 0;
        }
        JsonObject t = new JsonObject();
        t.addProperty("dTotalCount", groups);
        t.addProperty("dTotalMCount", students.size());
        t.addProperty("homeworkCount", homeworks);
        data.add("tCountVO", t);
        JsonObject s = new JsonObject();
        s.addProperty("nowBreakthroughStr", u.has("breakthrough") ? "第" + u.get("breakthrough").getAsInt() + "关" : "");
        s.addProperty("pkWinCount", u.has("pkWinCount") ? u.get("pkWinCount").getAsInt() : 0);
        s.addProperty("pkTotalCount", u.has("pkTotalCount") ? u.get("pkTotalCount").getAsInt() : 0);
        data.add("sCountVO", s);
        data.add("honorIdList", u.has("honorIds") ? u.get("honorIds") : new JsonArray());
        return Reply.ok(data);
    }

    /** A friend request, answered by the other side in the IM service's verification messages. */
    private static Reply addFriend(Request r) {
        Backend b = r.backend();
        JsonObject to = b.find("users", "uuid", r.text("toFriendUuid"));
        if (to == null) {
            return Reply.fail("用户不存在");
        }
        if (uuid(to).equals(uuid(r.user()))) {
            return Reply.fail("不能添加自己为好友");
        }
        if (contains(r.user().getAsJsonArray("friends"), uuid(to))) {
            return Reply.fail("你们已经是好友了");
        }
        for (JsonElement e : b.table("friendRequests")) {
            JsonObject q = e.getAsJsonObject();
            if (Users.text(q, "fromUuid").equals(uuid(r.user())) && Users.text(q, "toUuid").equals(uuid(to))) {
                return Reply.fail("已发送过好友申请，请等待验证");
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("fromUuid", uuid(r.user()));
        request.addProperty("toUuid", uuid(to));
        request.addProperty("msg", r.text("msg"));
        request.addProperty("time", System.currentTimeMillis());
        b.table("friendRequests").add(request);
        return Reply.ok("好友申请已发送", "好友申请已发送，等待对方验证");
    }

    /** The group as the list, the info screen and the homework class picker read it. */
    private static JsonObject groupRow(Backend b, JsonObject d) {
        JsonObject row = d.deepCopy();
        row.remove("members");
        JsonObject grade = b.find("grades", "gradeId", Users.text(d, "gradeId"));
        JsonObject book = b.find("textbooks", "textbookId", Users.text(d, "textbookId"));
        row.addProperty("gradeName", grade == null ? "" : Users.text(grade, "gradeName"));
        row.addProperty("textbookName", book == null ? "" : Users.text(book, "textbookName"));
        row.addProperty("totalCount", members(d).size());
        row.addProperty("updateTime", d.get("createTime").getAsLong());
        return row;
    }

    private static JsonObject queryRow(JsonObject u) {
        JsonObject row = new JsonObject();
        row.addProperty("uuid", uuid(u));
        row.addProperty("name", Users.text(u, "realName"));
        row.addProperty("userHeaderAUrl", Users.text(u, "userHeader"));
        row.addProperty("levelPMedalAPath", "");
        row.addProperty("userType", u.get("userType").getAsInt());
        row.addProperty("gradeName", Users.text(u, "gradeName"));
        row.addProperty("schoolName", Users.text(u, "schoolName"));
        return row;
    }

    /** Match entries of the group's current members, earliest first. */
    private static List<JsonObject> matchEntries(Backend b, String discussUuid) {
        JsonObject d = byUuid(b, discussUuid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.table("matchEntries")) {
            if (d != null && members(d).contains(e.getAsJsonObject().get("userUuid").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((x, y) -> Long.compare(x.get("joinTime").getAsLong(), y.get("joinTime").getAsLong()));
        return list;
    }

    /** Flowers the member got in the group in months from..to ("yyyyMM" numbers, both included). */
    private static int flowers(Backend b, JsonObject d, String member, long from, long to) {
        int sum = 0;
        for (JsonElement e : b.table("monthFlowers")) {
            JsonObject f = e.getAsJsonObject();
            long month = Long.parseLong(Users.text(f, "month").replace("-", ""));
            if (Users.text(f, "discussUuid").equals(uuid(d)) && Users.text(f, "userUuid").equals(member) && month >= from && month <= to) {
                sum += f.get("count").getAsInt();
            }
        }
        return sum;
    }

    /** The month (as yyyyMM) of an instant in this machine's time zone, as the app computed it. */
    private static long monthOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) * 100L + c.get(Calendar.MONTH) + 1;
    }

    private static JsonObject byTeam(Backend b, Request r) {
        JsonObject d = b.find("discusses", "teamId", r.text("teamId"));
        return d != null && isActive(d) ? d : null;
    }

    private static JsonObject byUuid(Backend b, String uuid) {
        JsonObject d = b.find("discusses", "uuid", uuid);
        return d != null && isActive(d) ? d : null;
    }

    private static boolean isActive(JsonObject d) {
        return d.get("status").getAsInt() == 1;
    }

    private static boolean isOwner(Request r, JsonObject d) {
        return uuid(r.user()).equals(Users.text(d, "createUserUuid"));
    }

    private static List<String> members(JsonObject d) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("members")) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static String uuid(JsonObject user) {
        return user.get("uuid").getAsString();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
            }
        }
    }
}
