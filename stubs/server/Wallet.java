/* Server replacement (see Server.java). */
package server;

class Wallet {
    static void register(Server s) {
    }
}
