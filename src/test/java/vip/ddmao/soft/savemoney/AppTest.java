package vip.ddmao.soft.savemoney;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.Map;

import server.SMServer;
import vip.ddmao.soft.savemoney.core.SMDbHelper;

/** Job tests: the replacement backend on 127.0.0.1 and the app started as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SMServer server;
    protected AppHost host;

    @Before
    public void startBackend() throws Exception {
        // Robolectric keeps static fields from test to test: as in a new process, the database
        // helpers that earlier tests cached go, and the Application sets the process up again.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SMDbHelper.class, "dbMaps")).clear();
        RuntimeEnvironment.getApplication().onCreate();
        server = SMServer.start(URI.create(SMConstants.API_URL).getPort());
        host = new AppHost();
    }

    @After
    public void stopBackend() {
        // screens left open would still take the app's events in the next test
        host.close();
        server.stop();
    }

    /** A new user's first start: agree to the user agreement and reach the main screen as a guest. */
    protected AppHost startAsGuest() {
        return host.launch().tap("btn_right");
    }

    /** 记一笔 from the main screen: the record screen; on a first visit the back key closes its guide. */
    protected AppHost markScreen() {
        host.tap("menu_center_layout");
        return host.popups().isEmpty() ? host : host.back();
    }

    /** 记一笔 from the main screen: a note and an amount of the default direction, saved. */
    protected AppHost mark(String desc, String amount) {
        return markScreen().type("mark_desc", desc).type("mark_rmb_number", amount)
                .tap("space_layout_header_item_right_button");
    }
}
