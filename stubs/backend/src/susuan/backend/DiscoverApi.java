/*
 * Part of the backend stand-in (see Backend): the Discover tab and the flower garden. A teacher's
 * flowers are those received ("flowerReceipts") less those donated ("flowerDonations"); every
 * figure of the garden is computed from these two tables.
 */
package susuan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class DiscoverApi {

    static void register(Backend b) {
        b.route("common/activities", r -> Reply.ok(b.table("activities")));
        b.route("common/increaseReadingNum", DiscoverApi::increaseReadingNum);
        b.route("flower/checkIfActivityIsStartForTea", DiscoverApi::checkStarted);
        b.route("flower/teacherFlowerFullInfo", DiscoverApi::fullInfo);
        b.route("flower/teaDonateFlower", DiscoverApi::donate);
        b.route("flower/teacherFlowerRecord", DiscoverApi::record);
        b.route("flower/viewFlowersReceived", DiscoverApi::viewReceived);
    }

    private static Reply increaseReadingNum(Request r) {
        JsonObject activity = r.backend().find("activities", "id", r.text("id"));
        if (activity == null) {
            return Reply.fail("活动不存在");
        }
        activity.addProperty("readNum", activity.get("readNum").getAsInt() + 1);
        return Reply.ok(activity.get("readNum").getAsInt());
    }

    /** success while now lies between the flower activity's startTime and endTime. */
    private static Reply checkStarted(Request r) {
        JsonObject activity = r.backend().state().getAsJsonObject("flowerActivity");
        long now = System.currentTimeMillis();
        if (now < activity.get("startTime").getAsLong()) {
            return Reply.fail("活动未开始");
        }
        if (now > activity.get("endTime").getAsLong()) {
            return Reply.fail("活动已结束");
        }
        return Reply.ok(true);
    }

    private static List<JsonObject> rowsOf(Backend b, String table, String key, String uuid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : b.table(table)) {
            if (uuid == null || element.getAsJsonObject().get(key).getAsString().equals(uuid)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    private static int sum(List<JsonObject> rows, String key) {
        int total = 0;
        for (JsonObject row : rows) {
            total += row.get(key).getAsInt();
        }
        return total;
    }

    /** The flowers the teacher holds: received less donated. */
    private static int flowersOf(Backend b, String uuid) {
        return sum(rowsOf(b, "flowerReceipts", "teacherUuid", uuid), "num") - sum(rowsOf(b, "flowerDonations", "userUuid", uuid), "donateNum");
    }

    /** The garden: own flowers, all donations newest first, their outline and the donors ranked by flowers given. */
    private static Reply fullInfo(Request r) {
        Backend b = r.backend();
        List<JsonObject> donations = rowsOf(b, "flowerDonations", null, null);
        JsonArray dtos = new JsonArray();
        Map<String, Integer> byDonor = new LinkedHashMap<>();
        for (int i = donations.size() - 1; i >= 0; i--) {
            JsonObject d = donations.get(i);
            String uuid = d.get("userUuid").getAsString();
            JsonObject dto = new JsonObject();
            dto.addProperty("userUuid", uuid);
            dto.addProperty("userName", Users.text(b.find("users", "uuid", uuid), "realName"));
            dto.addProperty("donateNum", d.get("donateNum").getAsInt());
            dto.addProperty("createDate", d.get("createDate").getAsLong());
            dtos.add(dto);
            byDonor.merge(uuid, d.get("donateNum").getAsInt(), Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(byDonor.entrySet());
        ranked.sort((x, y) -> y.getValue() - x.getValue());
        JsonArray rank = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject user = b.find("users", "uuid", ranked.get(i).getKey());
            JsonObject row = new JsonObject();
            row.addProperty("userUuid", ranked.get(i).getKey());
            row.addProperty("userName", Users.text(user, "realName"));
            row.addProperty("userHeaderAUrl", Users.text(user, "userHeader"));
            row.addProperty("levelPMedalAPath", "");
            row.addProperty("levelPHeaderId", 0);
            row.addProperty("levelPHeaderAPath", "");
            row.addProperty("authUser", Users.isComplete(user));
            row.addProperty("energy", 0);
            row.addProperty("flowerNum", ranked.get(i).getValue());
            row.addProperty("rankNum", i + 1);
            rank.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("flowerNum", flowersOf(b, Users.text(r.user(), "uuid")));
        data.add("donateDtos", dtos);
        data.addProperty("donateOutLine", byDonor.isEmpty() ? "" : "已有" + byDonor.size() + "人捐赠" + sum(donations, "donateNum") + "朵花");
        data.add("donateRank", rank);
        return Reply.ok(data);
    }

    /** Donates all the teacher's flowers at once. */
    private static Reply donate(Request r) {
        String uuid = Users.text(r.user(), "uuid");
        int flowers = flowersOf(r.backend(), uuid);
        if (flowers <= 0) {
            return Reply.fail("您已经没有花了哦~");
        }
        JsonObject donation = new JsonObject();
        donation.addProperty("userUuid", uuid);
        donation.addProperty("donateNum", flowers);
        donation.addProperty("createDate", System.currentTimeMillis());
        r.backend().table("flowerDonations").add(donation);
        return Reply.ok("捐赠成功", flowers);
    }

    /** The teacher's flowers received and donated, newest first, with an outline of both totals. */
    private static Reply record(Request r) {
        Backend b = r.backend();
        String uuid = Users.text(r.user(), "uuid");
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject receipt : rowsOf(b, "flowerReceipts", "teacherUuid", uuid)) {
            events.add(item(receipt.get("createDate").getAsLong(), receipt.get("fromName").getAsString() + "送给您" + receipt.get("num").getAsInt() + "朵花"));
        }
        for (JsonObject donation : rowsOf(b, "flowerDonations", "userUuid", uuid)) {
            events.add(item(donation.get("createDate").getAsLong(), "您捐赠了" + donation.get("donateNum").getAsInt() + "朵花"));
        }
        events.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        JsonArray items = new JsonArray();
        for (JsonObject event : events) {
            event.remove("time");
            items.add(event);
        }
        JsonObject data = new JsonObject();
        data.addProperty("outLine", "共收到" + sum(rowsOf(b, "flowerReceipts", "teacherUuid", uuid), "num") + "朵花，捐赠"
                + sum(rowsOf(b, "flowerDonations", "userUuid", uuid), "donateNum") + "朵花");
        data.add("items", items);
        return Reply.ok(data);
    }

    private static JsonObject item(long time, String msg) {
        JsonObject item = new JsonObject();
        item.addProperty("time", time);
        item.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        item.addProperty("msg", msg);
        return item;
    }

    /** Marks the teacher's received flowers as seen; data is how many were new. */
    private static Reply viewReceived(Request r) {
        int seen = 0;
        for (JsonObject receipt : rowsOf(r.backend(), "flowerReceipts", "teacherUuid", Users.text(r.user(), "uuid"))) {
            if (!receipt.get("viewed").getAsBoolean()) {
                receipt.addProperty("viewed", true);
                seen += receipt.get("num").getAsInt();
            }
        }
        return Reply.ok(seen);
    }
}
