// Stand-in for the app's backend server: the routes of O: old strategy cooperation records (issue 14).
package com.torralin.zixun.standin;

final class RoutesStrategy {
    private RoutesStrategy() {
    }

    static void register(StandInServer s) {
    }
}
