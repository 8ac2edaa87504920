/* Server replacement (see Server.java). */
package server;

class Aeps {
    static void register(Server s) {
    }
}
