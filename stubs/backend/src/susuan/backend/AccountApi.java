/*
 * Part of the backend stand-in (see Backend): login, registration, password reset, the profile,
 * the area/school and grade lists, WeChat login, account removal, the app version and the IM token.
 * The SMS gateway is a device-like service that is not rebuilt: each code it would send is written
 * to System.out ("[SMS] ..."), which is how a person running the app reads it.
 */
package susuan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import javax.imageio.ImageIO;

class AccountApi {
    /** The salt the app puts into md5Str (FillAccountActivity). */
    static final String MD5_SALT = "YOUR_MD5_SALT";
    /** The parent code of the provinces. */
    static final String TOP_AREA = "000000";
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.open("user/loginV2", AccountApi::login);
        b.open("version/androidT", AccountApi::version);
        b.open("download/teacher.apk", r -> Reply.bytes("application/vnd.android.package-archive", b.dataFile("teacher.apk")));
        b.route("user/nimToken", AccountApi::nimToken);
        b.route("common/honorList", r -> Reply.ok(b.table("honors")));
        b.open("verify/getYzm", AccountApi::captcha);
        b.open("verify/sendSms", AccountApi::sendRegisterSms);
        b.open("user/register", AccountApi::registerUser);
        b.open("verify/sendForgetSms", AccountApi::sendForgetSms);
        b.open("user/forgetPassword", AccountApi::forgetPassword);
        b.route("user/perfectInfo", AccountApi::perfect);
        b.open("common/areas", AccountApi::areas);
        b.open("common/grades", r -> Reply.ok(b.table("grades")));
        b.open("user/wxLogin", AccountApi::wxLogin);
        b.route("user/userCancel", AccountApi::userCancel);
    }

    /** account is a phone or a login name; password is the md5 the app sends. */
    private static Reply login(Request r) {
        Backend b = r.backend();
        String account = r.text("account");
        JsonObject user = b.find("users", "phone", account);
        if (user == null) {
            user = b.find("users", "loginName", account);
        }
        if (user == null || !user.get("password").getAsString().equalsIgnoreCase(r.text("password"))) {
            return Reply.fail("账号或密码错误");
        }
        if (user.get("userType").getAsInt() != 2) {
            return Reply.fail("请使用教师账号登录");
        }
        return Reply.ok("登录成功", loginData(user));
    }

    /** A new token for the user, and the login's data {qcToken, uuid, name, complete}. */
    private static JsonObject loginData(JsonObject user) {
        String token = Backend.newId();
        user.addProperty("token", token);
        JsonObject data = new JsonObject();
        data.addProperty("qcToken", token);
        data.addProperty("uuid", user.get("uuid").getAsString());
        data.addProperty("name", Users.text(user, "realName"));
        data.addProperty("complete", Users.isComplete(user));
        return data;
    }

    /** The version record, its download path made an address of this server. */
    private static Reply version(Request r) {
        JsonObject version = r.backend().state().getAsJsonObject("version").deepCopy();
        version.addProperty("androidDownloadUrl", Images.url(r, version.get("androidDownloadUrl").getAsString()));
        return Reply.ok(version);
    }

    /** The user's IM token, made on first request and kept. */
    private static Reply nimToken(Request r) {
        JsonObject user = r.user();
        if (!user.has("nimToken")) {
            user.addProperty("nimToken", Backend.newId());
        }
        JsonObject data = new JsonObject();
        data.addProperty("nimToken", user.get("nimToken").getAsString());
        return Reply.ok(data);
    }

    /** A new 4-digit image code kept for the uid ("captchas"), drawn as a PNG. */
    private static Reply captcha(Request r) throws Exception {
        String uid = r.text("uid");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        JsonObject captchas = object(r.backend(), "captchas");
        captchas.addProperty(uid, code);
        return Reply.bytes("image/png", drawCode(code));
    }

    /** Register step 1 and its resend: checks the image code and md5Str, then sends an SMS code. */
    private static Reply sendRegisterSms(Request r) throws Exception {
        Backend b = r.backend();
        String phone = r.text("phone");
        String uid = r.text("uid");
        JsonElement kept = object(b, "captchas").get(uid);
        String imageCode = r.text("imageCode").toUpperCase();
        if (kept == null || imageCode.isEmpty() || !kept.getAsString().equals(imageCode)) {
            return Reply.fail("图形验证码错误");
        }
        if (!md5(phone + "_" + imageCode + "_" + uid + "_" + MD5_SALT).equalsIgnoreCase(r.text("md5Str"))) {
            return Reply.fail("请求校验失败");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return Reply.fail("手机号码格式不正确");
        }
        if (b.find("users", "phone", phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        sendSms(b, phone, "register");
        return Reply.ok("验证码已发送", null);
    }

    /** Creates a teacher account for the phone once its SMS code checks out. */
    private static Reply registerUser(Request r) {
        Backend b = r.backend();
        String phone = r.text("phone");
        if (b.find("users", "phone", phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!useSmsCode(b, phone, "register", r.text("verifyCode"))) {
            return Reply.fail("短信验证码错误");
        }
        if (r.text("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uuid", Backend.newId());
        user.addProperty("phone", phone);
        user.addProperty("loginName", phone);
        user.addProperty("password", r.text("password"));
        user.addProperty("userType", (int) r.number("userType", 2));
        for (String key : new String[]{"realName", "schoolId", "schoolName", "gradeId", "gradeName", "textbookId",
                "provinceId", "cityId", "areaId", "userHeader"}) {
            user.addProperty(key, "");
        }
        user.addProperty("sex", 0);
        user.add("friends", new JsonArray());
        b.table("users").add(user);
        return Reply.ok("注册成功", null);
    }

    /** Forgot password, step 1: an SMS code for a registered phone. */
    private static Reply sendForgetSms(Request r) {
        Backend b = r.backend();
        String phone = r.text("phone");
        if (b.find("users", "phone", phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        sendSms(b, phone, "forget");
        return Reply.ok("验证码已发送", null);
    }

    /** Forgot password, step 2: the SMS code sets the new password (an md5). */
    private static Reply forgetPassword(Request r) {
        Backend b = r.backend();
        JsonObject user = b.find("users", "phone", r.text("phone"));
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!useSmsCode(b, r.text("phone"), "forget", r.text("verifyCode"))) {
            return Reply.fail("短信验证码错误");
        }
        user.addProperty("password", r.text("newPassword"));
        user.remove("token");
        return Reply.ok("密码修改成功", null);
    }

    /** The profile form: real name, school and grade (and the school's place). */
    private static Reply perfect(Request r) {
        Backend b = r.backend();
        JsonObject user = r.user();
        JsonObject school = b.find("schools", "schoolId", r.text("schoolId"));
        JsonObject grade = b.find("grades", "gradeId", r.text("gradeId"));
        if (r.text("realName").isEmpty()) {
            return Reply.fail("请填写姓名");
        }
        if (school == null) {
            return Reply.fail("请选择学校");
        }
        if (grade == null) {
            return Reply.fail("请选择年级");
        }
        user.addProperty("realName", r.text("realName"));
        user.addProperty("schoolId", school.get("schoolId").getAsString());
        user.addProperty("schoolName", school.get("schoolName").getAsString());
        user.addProperty("fullSchoolName", r.text("fullSchoolName"));
        user.add("gradeId", grade.get("gradeId"));
        user.add("gradeName", grade.get("gradeName"));
        user.addProperty("provinceId", r.text("provinceId"));
        user.addProperty("cityId", r.text("cityId"));
        user.addProperty("areaId", r.text("areaId"));
        return Reply.ok("资料已完善", null);
    }

    /**
     * The children of areaCode as [{areaName, areaCode}] ("000000": the provinces); below an area
     * that has no children, its schools in the same shape (areaCode is then the school id).
     */
    private static Reply areas(Request r) {
        Backend b = r.backend();
        String parent = r.text("areaCode");
        JsonArray list = new JsonArray();
        for (JsonElement element : b.table("areas")) {
            JsonObject area = element.getAsJsonObject();
            if (area.get("parentCode").getAsString().equals(parent)) {
                list.add(entry(area.get("areaName").getAsString(), area.get("areaCode").getAsString()));
            }
        }
        if (list.size() == 0) {
            for (JsonElement element : b.table("schools")) {
                JsonObject school = element.getAsJsonObject();
                if (school.get("areaCode").getAsString().equals(parent)) {
                    list.add(entry(school.get("schoolName").getAsString(), school.get("schoolId").getAsString()));
                }
            }
        }
        return Reply.ok(list);
    }

    /**
     * WeChat login. The stand-in can't ask WeChat to swap the code for the user's openid, so it takes
     * the code as the openid and looks it up in "wxBindings". data is the login's data as JSON text,
     * as the app's Api reads it as BaseBean&lt;String&gt;.
     */
    private static Reply wxLogin(Request r) {
        Backend b = r.backend();
        JsonObject binding = b.find("wxBindings", "openId", r.text("code"));
        JsonObject user = binding == null ? null : b.find("users", "uuid", binding.get("uuid").getAsString());
        if (user == null) {
            return Reply.fail("该微信未绑定账号，请先用手机号登录");
        }
        return Reply.ok("登录成功", Backend.GSON.toJson(loginData(user)));
    }

    /** Removes the logged-in account, once its phone and password (md5) are given. */
    private static Reply userCancel(Request r) {
        Backend b = r.backend();
        JsonObject user = r.user();
        if (!Users.text(user, "phone").equals(r.text("account"))
                || !user.get("password").getAsString().equalsIgnoreCase(r.text("password"))) {
            return Reply.fail("密码错误");
        }
        b.table("users").remove(user);
        return Reply.ok("账号已注销", null);
    }

    /** A new 6-digit code for the phone, kept in "smsCodes" and written to the log. */
    private static void sendSms(Backend b, String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("purpose", purpose);
        sms.addProperty("code", code);
        b.table("smsCodes").add(sms);
        System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code + " (" + purpose + ")");
    }

    /** True when code is the latest one sent to the phone for purpose; that code is then used up. */
    private static boolean useSmsCode(Backend b, String phone, String purpose, String code) {
        JsonArray codes = b.table("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject sms = codes.get(i).getAsJsonObject();
            if (sms.get("phone").getAsString().equals(phone) && sms.get("purpose").getAsString().equals(purpose)) {
                if (!sms.get("code").getAsString().equals(code)) {
                    return false;
                }
                codes.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JsonObject object(Backend b, String name) {
        if (!b.state().has(name)) {
            b.state().add(name, new JsonObject());
        }
        return b.state().getAsJsonObject(name);
    }

    private static JsonObject entry(String name, String code) {
        JsonObject entry = new JsonObject();
        entry.addProperty("areaName", name);
        entry.addProperty("areaCode", code);
        return entry;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Segments a-g of a seven-segment digit (top, upper right, lower right, bottom, lower left, upper left, middle). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** The code as a 100x40 PNG, each digit drawn as seven segments (no fonts needed). */
    private static byte[] drawCode(String code) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1F4E9C));
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 22;
            int y = 6;
            int w = 14;
            int h = 13;
            int t = 3;
            if ((bits & 0x01) != 0) g.fillRect(x, y, w, t);
            if ((bits & 0x02) != 0) g.fillRect(x + w - t, y, t, h);
            if ((bits & 0x04) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((bits & 0x08) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((bits & 0x10) != 0) g.fillRect(x, y + h, t, h);
            if ((bits & 0x20) != 0) g.fillRect(x, y, t, h);
            if ((bits & 0x40) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
