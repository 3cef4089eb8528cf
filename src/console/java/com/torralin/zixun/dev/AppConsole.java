package com.torralin.zixun.dev;

import com.torralin.zixun.standin.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (README): starts the stand-in server, points the app's config address at it, then runs
 * ConsoleSession (a Robolectric class) through JUnitCore, which reads commands from stdin.
 */
public final class AppConsole {
    private AppConsole() {
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // system properties, not statics: the Robolectric sandbox loads its own copies of the classes
        System.setProperty("zixun.configUrl", server.base() + "/api/system/api-url");
        System.setProperty("standin.upload", server.base());
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.out.println("stand-in server at " + server.base());
        // the app may end its process itself (System.exit, as MainActivity's second back does)
        Thread ended = new Thread(() -> System.out.println("the app ended its process"));
        Runtime.getRuntime().addShutdownHook(ended);
        Result result = new JUnitCore().run(ConsoleSession.class);
        Runtime.getRuntime().removeShutdownHook(ended);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
