/* Part of the backend stand-in (see Backend): setting homework. */
package susuan.backend;

class HomeworkApi {

    static void register(Backend b) {
    }
}
