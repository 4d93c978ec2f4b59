/* Part of the backend stand-in (see Backend): login, registration, the app version and the IM token. */
package susuan.backend;

import com.google.gson.JsonObject;

class AccountApi {

    static void register(Backend b) {
        b.open("user/loginV2", AccountApi::login);
        b.open("version/androidT", r -> Reply.ok(b.state().get("version")));
        b.route("user/nimToken", AccountApi::nimToken);
        b.route("common/honorList", r -> Reply.ok(b.table("honors")));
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
        String token = Backend.newId();
        user.addProperty("token", token);
        JsonObject data = new JsonObject();
        data.addProperty("qcToken", token);
        data.addProperty("uuid", user.get("uuid").getAsString());
        data.addProperty("name", Users.text(user, "realName"));
        data.addProperty("complete", Users.isComplete(user));
        return Reply.ok("登录成功", data);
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
}
