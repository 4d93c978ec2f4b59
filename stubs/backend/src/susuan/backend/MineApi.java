/* Part of the backend stand-in (see Backend): the Mine tab and settings. */
package susuan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Random;

class MineApi {
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.route("common/textBooks", r -> Reply.ok(b.table("textbooks")));
        b.route("home/getInfo", MineApi::info);
        b.route("home/updateRealName", r -> update(r, "realName", r.text("name"), "请填写姓名"));
        b.route("home/updateGender", MineApi::updateGender);
        b.route("home/updateSchool", MineApi::updateSchool);
        b.route("home/updateGrade", MineApi::updateGrade);
        b.route("home/updateTextbook", MineApi::updateTextbook);
        b.route("home/checkExistLoginName", r -> Reply.ok(loginNameTaken(r)));
        b.route("home/changeLoginName", MineApi::changeLoginName);
        b.route("user/changePassword", MineApi::changePassword);
        b.route("home/sendBindSms", MineApi::sendBindSms);
        b.route("home/bindPhone", MineApi::bindPhone);
        b.route("image/userHeaderUpLoad", MineApi::upload);
        b.route("user/logout", MineApi::logout);
        b.route("common/historyAdvices", MineApi::advices);
        b.route("common/addAdvice", MineApi::addAdvice);
    }

    /** The profile in the keys JsonUtils.getInfo reads; names of what is not chosen are null. */
    private static Reply info(Request r) {
        Backend b = r.backend();
        JsonObject user = r.user();
        JsonObject data = new JsonObject();
        data.addProperty("name", Users.text(user, "realName"));
        data.addProperty("gender", user.has("sex") ? user.get("sex").getAsInt() : 0);
        data.addProperty("phone", Users.text(user, "phone"));
        data.addProperty("uuid", Users.text(user, "uuid"));
        data.addProperty("userType", Users.text(user, "userType"));
        data.addProperty("userHeaderAUrl", Users.text(user, "userHeader"));
        data.addProperty("schoolId", Users.text(user, "schoolId"));
        data.add("schoolName", nameOrNull(Users.text(user, "schoolName")));
        data.addProperty("fullSchoolName", Users.text(user, "fullSchoolName"));
        data.addProperty("textbookId", Users.text(user, "textbookId"));
        data.addProperty("gradeId", Users.text(user, "gradeId"));
        data.add("gradeName", nameOrNull(Users.text(user, "gradeName")));
        // totalScore, weekBreakthroughAddScore and nowBreakthroughId are fixed values here: every
        // user gets 0, 0 and "", whatever they have done.
        data.addProperty("totalScore", 0);
        data.addProperty("weekBreakthroughAddScore", 0);
        data.addProperty("nowBreakthroughId", "");
        data.addProperty("complete", Users.isComplete(user));
        data.addProperty("bindQQ", user.has("bindQQ") && user.get("bindQQ").getAsBoolean());
        data.addProperty("bindWechat", b.find("wxBindings", "uuid", Users.text(user, "uuid")) != null);
        data.addProperty("bindWeibo", user.has("bindWeibo") && user.get("bindWeibo").getAsBoolean());
        JsonObject book = b.find("textbooks", "textbookId", Users.text(user, "textbookId"));
        data.add("textbookName", book == null ? JsonNull.INSTANCE : book.get("textbookName"));
        data.add("provinceName", areaName(b, Users.text(user, "provinceId")));
        data.add("cityName", areaName(b, Users.text(user, "cityId")));
        data.add("areaName", areaName(b, Users.text(user, "areaId")));
        data.addProperty("authUser", Users.isComplete(user));
        data.addProperty("loginName", Users.text(user, "loginName"));
        return Reply.ok(data);
    }

    private static JsonElement nameOrNull(String name) {
        return name.isEmpty() ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(name);
    }

    private static JsonElement areaName(Backend b, String code) {
        JsonObject area = b.find("areas", "areaCode", code);
        return area == null ? JsonNull.INSTANCE : area.get("areaName");
    }

    /** Sets one text field of the user, refusing an empty value with emptyMessage. */
    private static Reply update(Request r, String key, String value, String emptyMessage) {
        if (value.isEmpty()) {
            return Reply.fail(emptyMessage);
        }
        r.user().addProperty(key, value);
        return Reply.ok("修改成功", null);
    }

    private static Reply updateGender(Request r) {
        long gender = r.number("gender", 0);
        if (gender != 1 && gender != 2) {
            return Reply.fail("请选择性别");
        }
        r.user().addProperty("sex", gender);
        return Reply.ok("修改成功", null);
    }

    private static Reply updateSchool(Request r) {
        JsonObject school = r.backend().find("schools", "schoolId", r.text("schoolId"));
        if (school == null) {
            return Reply.fail("请选择学校");
        }
        JsonObject user = r.user();
        user.addProperty("schoolId", school.get("schoolId").getAsString());
        user.addProperty("schoolName", school.get("schoolName").getAsString());
        user.addProperty("fullSchoolName", r.text("fullSchoolName"));
        user.addProperty("provinceId", r.text("provinceCode"));
        user.addProperty("cityId", r.text("cityCode"));
        user.addProperty("areaId", r.text("areaCode"));
        return Reply.ok("修改成功", null);
    }

    private static Reply updateGrade(Request r) {
        JsonObject grade = r.backend().find("grades", "gradeId", r.text("gradeId"));
        if (grade == null) {
            return Reply.fail("请选择年级");
        }
        r.user().add("gradeId", grade.get("gradeId"));
        r.user().add("gradeName", grade.get("gradeName"));
        return Reply.ok("修改成功", null);
    }

    private static Reply updateTextbook(Request r) {
        JsonObject book = r.backend().find("textbooks", "textbookId", r.text("textbookId"));
        if (book == null) {
            return Reply.fail("请选择教材");
        }
        r.user().add("textbookId", book.get("textbookId"));
        return Reply.ok("修改成功", null);
    }

    /** True when another user has newLoginName as login name. */
    private static boolean loginNameTaken(Request r) {
        JsonObject owner = r.backend().find("users", "loginName", r.text("newLoginName"));
        return owner != null && owner != r.user();
    }

    private static Reply changeLoginName(Request r) {
        if (r.text("newLoginName").isEmpty()) {
            return Reply.fail("用户名不能为空");
        }
        if (loginNameTaken(r)) {
            return Reply.fail("用户名已存在，请重新输入");
        }
        r.user().addProperty("loginName", r.text("newLoginName"));
        return Reply.ok("修改成功", null);
    }

    /** oldPassword and newPassword are the md5 the app sends; a changed password ends other logins. */
    private static Reply changePassword(Request r) {
        JsonObject user = r.user();
        if (!user.get("password").getAsString().equalsIgnoreCase(r.text("oldPassword"))) {
            return Reply.fail("原密码错误");
        }
        if (r.text("newPassword").isEmpty()) {
            return Reply.fail("请输入新密码");
        }
        user.addProperty("password", r.text("newPassword"));
        return Reply.ok("修改成功", null);
    }

    /** A 6-digit code for a phone no account uses yet, kept in "smsCodes" (purpose "bind") and logged. */
    private static Reply sendBindSms(Request r) {
        String phone = r.text("phone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号码格式不正确");
        }
        if (r.backend().find("users", "phone", phone) != null) {
            return Reply.fail("该手机号已被使用");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("purpose", "bind");
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        r.backend().table("smsCodes").add(sms);
        // The code is only printed to standard output, and no text message goes to the phone, even
        // though the reply says the code was sent.
        System.out.println("[SMS] to " + phone + ": 您的验证码是 " + sms.get("code").getAsString() + " (bind)");
        return Reply.ok("验证码已发送", null);
    }

    /** Saves the phone once code is the latest bind code sent to it; the code is then used up. */
    private static Reply bindPhone(Request r) {
        String phone = r.text("phone");
        JsonArray codes = r.backend().table("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject sms = codes.get(i).getAsJsonObject();
            if (sms.get("phone").getAsString().equals(phone) && sms.get("purpose").getAsString().equals("bind")) {
                if (!sms.get("code").getAsString().equals(r.text("code"))) {
                    break;
                }
                codes.remove(i);
                r.user().addProperty("phone", phone);
                return Reply.ok("修改成功", null);
            }
        }
        return Reply.fail("短信验证码错误");
    }

    /** Keeps the uploaded imageFile and makes it the user's avatar; data carries its URL as imageUrl and imageUri. */
    private static Reply upload(Request r) {
        String path = Images.store(r);
        if (path == null) {
            return Reply.fail("请选择图片");
        }
        String url = Images.url(r, path);
        r.user().addProperty("userHeader", url);
        JsonObject data = new JsonObject();
        data.addProperty("imageUrl", url);
        data.addProperty("imageUri", url);
        return Reply.ok("上传成功", data);
    }

    /** Ends the login: the token stops working. data is the text the app toasts. */
    private static Reply logout(Request r) {
        r.user().remove("token");
        return Reply.ok("退出成功", "退出成功");
    }

    /** The user's feedback, newest first. */
    private static Reply advices(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement element : r.backend().table("advices")) {
            JsonObject advice = element.getAsJsonObject();
            if (advice.get("userUuid").getAsString().equals(Users.text(r.user(), "uuid"))) {
                JsonObject item = advice.deepCopy();
                item.remove("userUuid");
                list.add(item);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        return Reply.ok(newestFirst);
    }

    private static Reply addAdvice(Request r) {
        String content = r.param("content") == null ? "" : r.param("content");
        if (content.length() < 5 || content.length() > 150) {
            return Reply.fail("请输入内容长度在5—150之间");
        }
        JsonObject advice = new JsonObject();
        advice.addProperty("userUuid", Users.text(r.user(), "uuid"));
        advice.addProperty("content", content);
        advice.addProperty("createTime", System.currentTimeMillis());
        advice.addProperty("isReply", false);
        advice.add("replyContent", JsonNull.INSTANCE);
        advice.add("replyTime", JsonNull.INSTANCE);
        r.backend().table("advices").add(advice);
        return Reply.ok("发送成功", null);
    }
}
