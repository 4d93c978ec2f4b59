/* Part of the backend stand-in (see Backend): one reply, as the envelope or as raw bytes. */
package susuan.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Reply {
    private final int status;
    private final String contentType;
    private final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** success true, with msg and data (any object Gson can write, or null). */
    public static Reply ok(String msg, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("code", 200);
        envelope.addProperty("msg", msg);
        envelope.add("data", Backend.GSON.toJsonTree(data));
        return json(envelope);
    }

    public static Reply ok(Object data) {
        return ok("操作成功", data);
    }

    /** success false; the text goes in both msg and data, as the app reads either. */
    public static Reply fail(int code, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.addProperty("data", msg);
        return json(envelope);
    }

    public static Reply fail(String msg) {
        return fail(500, msg);
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(JsonObject envelope) {
        return new Reply(200, "application/json; charset=utf-8", Backend.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    int status() {
        return status;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }
}
