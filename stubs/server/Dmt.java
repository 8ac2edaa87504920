/* Server replacement (see Server.java). */
package server;

class Dmt {
    static void register(Server s) {
    }
}
