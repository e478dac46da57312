package stub.host;

import java.io.File;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import stub.server.StandInServer;

/** Starts the stand-in server, then SopCast inside Robolectric driven by stdin (see HostSession). Arg: port. */
public class HostRunner {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StandInServer.start(port, new File("stubs/data.json"));
        System.setProperty("sopcast.server", "http://localhost:" + port);
        Result r = JUnitCore.runClasses(HostSession.class);
        r.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
