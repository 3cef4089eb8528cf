// Stand-in for the app's backend server: the routes of S26-S55: tendering plans, targets, plans, procurement, SWOT (issue 16).
package com.torralin.zixun.standin;

final class RoutesTendering {
    private RoutesTendering() {
    }

    static void register(StandInServer s) {
    }
}
