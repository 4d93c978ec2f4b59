/* Part of the backend stand-in (see Backend): uploaded images, kept in "images" and served by image/view. */
package susuan.backend;

import com.google.gson.JsonObject;

import java.util.Base64;

class Images {

    static void register(Backend b) {
        b.open("image/view", r -> {
            JsonObject image = b.find("images", "id", r.text("id"));
            if (image == null) {
                return Reply.fail("图片不存在");
            }
            byte[] bytes = Base64.getDecoder().decode(image.get("bytes").getAsString());
            boolean png = bytes.length > 1 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
            return Reply.bytes(png ? "image/png" : "image/jpeg", bytes);
        });
    }

    /** Keeps the upload's imageFile part; its path below the server, or null when none was sent. */
    static String store(Request r) {
        byte[] bytes = r.file("imageFile");
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String id = Backend.newId();
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
        r.backend().table("images").add(image);
        return "image/view?id=" + id;
    }

    /** The full URL of a path below the server, as the app reaches it. */
    static String url(Request r, String path) {
        return "http://" + r.header("Host") + "/" + path;
    }
}
