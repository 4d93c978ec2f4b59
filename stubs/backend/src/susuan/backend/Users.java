/* Part of the backend stand-in (see Backend): reading the rows of "users". */
package susuan.backend;

import com.google.gson.JsonObject;

class Users {
    /** The field as text, "" when missing or null. */
    static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** A profile is complete once it has a real name, a school and a grade. */
    static boolean isComplete(JsonObject user) {
        return !text(user, "realName").isEmpty() && !text(user, "schoolId").isEmpty() && !text(user, "gradeId").isEmpty();
    }
}
