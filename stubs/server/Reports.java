/* Server replacement (see Server.java). */
package server;

class Reports {
    static void register(Server s) {
    }
}
