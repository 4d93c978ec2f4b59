/* Part of the backend stand-in (see Backend): the Discover tab and the flower garden. */
package susuan.backend;

class DiscoverApi {

    static void register(Backend b) {
    }
}
