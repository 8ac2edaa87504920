/* Server replacement (see Server.java). */
package server;

class Admin {
    static void register(Server s) {
    }
}
