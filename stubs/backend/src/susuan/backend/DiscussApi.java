/* Part of the backend stand-in (see Backend): class groups and friends. */
package susuan.backend;

class DiscussApi {

    static void register(Backend b) {
    }
}
