/* Part of the backend stand-in (see Backend): homework results. */
package susuan.backend;

class ResultApi {

    static void register(Backend b) {
    }
}
