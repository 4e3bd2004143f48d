package vip.ddmao.soft.savemoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URI;

import server.SMServer;

/**
 * The start command (see README): runs the replacement backend on 127.0.0.1, lets Robolectric
 * create the Application and launch the LAUNCHER activity with empty app data, then gives the
 * input of -Dsteps, printing each screen's texts and saving its picture under target/screens.
 * Steps, separated by ';': tap:ID, long:ID, text:TEXT (tap what shows it), type:ID=TEXT, pull:ID,
 * scan:TEXT (the camera reads a code), away (leave the app and come back), back, restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SMServer server = SMServer.start(URI.create(SMConstants.API_URL).getPort());
        try {
            AppHost host = new AppHost().launch();
            show(host, "start");
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                String[] kv = step.split(":", 2);
                switch (kv[0]) {
                    case "tap": host.tap(kv[1]); break;
                    case "long": host.longTap(kv[1]); break;
                    case "text": host.tapText(kv[1]); break;
                    case "scan": host.scan(kv[1]); break;
                    case "away": host.away(); break;
                    case "type": host.type(kv[1].split("=", 2)[0], kv[1].split("=", 2)[1]); break;
                    case "pull": host.pull(kv[1]); break;
                    case "back": host.back(); break;
                    case "restart": host.restart(); break;
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                show(host, kv[0] + (kv.length > 1 ? "-" + kv[1].split("=")[0] : ""));
            }
        } finally {
            server.stop();
        }
    }

    private static void show(AppHost host, String name) throws Exception {
        System.out.println("==== " + name + "\n" + host.texts());
        host.shoot(name);
    }
}
