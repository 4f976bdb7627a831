/*
 * Tests FrameService against a StandInFrameService registered in Robolectric. Before each test the
 * static binder is cleared and a new frame is registered, and after each test stop runs, so
 * binding state does not carry between tests. Most tests call start, which idles the main looper
 * so the connection arrives before any call. The last test skips start to show that queries then
 * return null and updates or feedback reach nothing.
 */
package org.norveria.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norveria.example.PluginExample;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInFrameService frame;

    @Before
    public void registerFrame() {
        // A fresh plug-in process: no binder left from an earlier test.
        FrameService.frameService = null;
        // A new frame for each test, so feedbacks and stored accounts start empty.
        frame = PluginExample.registerFrame();
    }

    @After
    public void stop() {
        // Also runs after tests that already stopped; stopUnbindsOnce shows a second stop adds no
        // unbind.
        FrameService.stop();
    }

    private void start() {
        FrameService.start(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReadsPluginXmlAndBinds() {
        start();
        assertEquals("org.norveria.sample", FrameService.getPluginId());
        assertEquals("1.2.0", FrameService.getPluginVersion());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void queryFrameInfoAsksForThisPlugin() throws Exception {
        start();
        assertEquals("org.norveria.sample", FrameService.queryFrameInfo().get("plugin_id"));
    }

    @Test
    public void updatedSystemAccountIsQueriedBack() throws Exception {
        start();
        FrameService.updateSystemAccount("alice", "s3cret", "team blue");
        assertEquals(Map.of("system_account", "alice", "system_passw", "s3cret", "system_extra", "team blue"),
                FrameService.querySystemAccount());
    }

    @Test
    public void launchFeedbackSendsTitleIdAndVersion() throws Exception {
        start();
        FrameService.launchFeedback("Sync fails");
        assertArrayEquals(new String[] {"Sync fails", "org.norveria.sample", "1.2.0"}, frame.feedbacks.get(0));
    }

    @Test
    public void stopUnbindsOnce() throws Exception {
        start();
        FrameService.stop();
        FrameService.stop();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Two stops, one unbind: the second stop finds nothing bound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(FrameService.queryFrameInfo());
    }

    @Test
    public void callsBeforeStartReachNoFrame() throws Exception {
        FrameService.stop();
        assertNull(FrameService.queryFrameInfo());
        assertNull(FrameService.querySystemAccount());
        FrameService.updateSystemAccount("alice", "s3cret", "team blue");
        FrameService.launchFeedback("Sync fails");
        // Asks the frame directly, proving the earlier update never reached it.
        assertNull(frame.querySystemAccount(FrameService.getPluginId()));
        assertTrue(frame.feedbacks.isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
