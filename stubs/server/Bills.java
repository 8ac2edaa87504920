/* Server replacement (see Server.java). */
package server;

class Bills {
    static void register(Server s) {
    }
}
