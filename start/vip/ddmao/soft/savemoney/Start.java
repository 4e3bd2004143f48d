package vip.ddmao.soft.savemoney;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import server.SMServer;

/**
 * The start command (see README): runs the replacement backend on 127.0.0.1, lets Robolectric
 * create the Application and launch the LAUNCHER activity with empty app data, then gives the
 * input of -Dsteps, printing each screen's texts, the texts that showed and went while it settled,
 * a text the app copied and what it asked of other apps, and saving its picture under
 * target/screens. Steps, separated by ';': tap:ID, long:ID (ID#N: the N-th view of that id),
 * text:TEXT (tap what shows it, or a link of that text), longtext:TEXT, type:ID=TEXT, sms:PHONE
 * (type the code the backend sent), copy:TEXT (copied in another app), pull:ID, scan:TEXT (the
 * camera reads a code), allow, deny (the permission asked), picture (the gallery or camera answers),
 * away (leave the app and come back), back, restart. While a popup shows, the next tap, long-press or
 * back only closes it.
 * -Dsm.server.dir=DIR keeps the backend's data in DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private String clip = "";
    private int asked = 0;

    @Test
    public void start() throws Exception {
        int port = URI.create(SMConstants.API_URL).getPort();
        String dir = System.getProperty("sm.server.dir");
        SMServer server = dir == null ? SMServer.start(port) : SMServer.start(port, new File(dir));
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
                    case "longtext": host.longTapText(kv[1]); break;
                    case "sms": host.type("check_code", server.smsCode(kv[1])); break;
                    case "copy": clip = kv[1]; host.copy(kv[1]); break;
                    case "scan": host.scan(kv[1]); break;
                    case "allow": host.permit(true); break;
                    case "deny": host.permit(false); break;
                    case "picture": host.picture(); break;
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

    private void show(AppHost host, String name) throws Exception {
        String texts = host.texts();
        Set<String> went = new LinkedHashSet<>(Arrays.asList(host.seen().split("\n")));
        went.removeAll(Arrays.asList(texts.split("\n")));
        went.removeIf(line -> line.startsWith("["));
        String copied = host.clip();
        StringBuilder out = new StringBuilder("==== " + name + "\n" + texts + (went.isEmpty() ? "" : "[went] " + String.join(" | ", went) + "\n")
                + (copied.isEmpty() || copied.equals(clip) ? "" : "[copied] " + copied + "\n"));
        for (; asked < host.outside.size(); asked++) {
            Intent intent = host.outside.get(asked);
            out.append("[asked] ").append(intent.getAction()).append(intent.getType() == null ? "" : " " + intent.getType()).append("\n");
        }
        System.out.println(out);
        clip = copied;
        String file = name.replaceAll("[^\\p{L}\\p{N}#_-]+", "_");
        host.shoot(file.substring(0, Math.min(file.length(), 60)));
    }
}
