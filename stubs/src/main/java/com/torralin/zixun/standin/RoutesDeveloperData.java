// Stand-in for the app's backend server: the routes of S56-S82: cooperation units, yearly data, development, estate grading, news (issue 17).
package com.torralin.zixun.standin;

final class RoutesDeveloperData {
    private RoutesDeveloperData() {
    }

    static void register(StandInServer s) {
    }
}
