/* Part of the backend stand-in (see Backend): the Mine tab and settings. */
package susuan.backend;

class MineApi {

    static void register(Backend b) {
        b.route("common/textBooks", r -> Reply.ok(b.table("textbooks")));
    }
}
