/*
 * Robolectric tests that register a Recorder processor with PushMessageDispatcher, register the
 * push services, and run every GeTuiIntentService start the SDK asked for. push hands a transmit
 * message with a JSON payload to the SDK's deliverTransmitMessage, then runs the services it
 * started. This way the path from SDK to processor has finished before the asserts. The
 * courier_status preference and the push on/off switch decide whether a message reaches the
 * Recorder.
 */
package net.belmelor.kfwknight.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.push.getui.GeTuiIntentService;
import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.push.processor.MessageProcessor;
import net.belmelor.kfwknight.push.processor.PushMessageDispatcher;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A GeTui transmit message enters at the app's GeTuiIntentService (started by the push SDK) and
 * goes through PushManagerHelper and PushMessageHandler to the dispatcher's processors.
 */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushPipelineTest {

    /** A dispatcher customer that takes one code and keeps what reaches it. */
    static class Recorder extends MessageProcessor {
        /**
         * Read straight after push returns, so delivery must have finished by then.
         */
        final List<KMessage> received = new ArrayList<>();

        @Override
        protected void handleMessage(KMessage message) {
            received.add(message);
        }

        @Override
        protected boolean accepts(KMessage message) {
            // Takes only PIPE_TEST messages, so pushes meant for other processors never land here.
            return "PIPE_TEST".equals(message.code);
        }
    }

    private Application app;
    /**
     * One Recorder per test instance; tearDown removes it from the singleton dispatcher so later
     * tests do not feed it.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushMessageDispatcher.getInstance().addCustomer(recorder);
        PushManagerHelper.getInstance().registerPushServices(app);
        // Runs the starts that registration queued, so push later sees only its own.
        runStartedPushServices();
    }

    @After
    public void tearDown() {
        PushMessageDispatcher.getInstance().removeCustomer(recorder);
    }

    /** The system's part: each GeTuiIntentService start the SDK asked for is run. */
    private void runStartedPushServices() {
        Intent started;
        // Drains every recorded service start and runs only the GeTuiIntentService ones; the
        // others are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (GeTuiIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(GeTuiIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private boolean push(String json) {
        // Returns the SDK's answer on whether it handed the message on; with push turned off,
        // false is expected.
        boolean handedOn = PushManager.getInstance().deliverTransmitMessage(app,
                new GTTransmitMessage("task-7", "msg-7", "payload-7", json.getBytes(StandardCharsets.UTF_8)));
        runStartedPushServices();
        return handedOn;
    }

    @Test
    public void transmitMessageReachesDispatcherWhileWorking() {
        // STATUS_GRABBING is the working status under which messages pass through.
        PrefsHelper.putInt("courier_status", ThreadUtils.STATUS_GRABBING);
        assertNotNull(PushManagerHelper.getInstance().getClientId(app));

        assertTrue(push("{\"template\":1,\"msg_id\":41,\"code\":\"PIPE_TEST\"}"));

        assertEquals(1, recorder.received.size());
        KMessage message = recorder.received.get(0);
        assertEquals(41, message.msg_id);
        assertEquals("msg-7", message.gtMessageId);
        assertEquals("task-7", message.gtTaskId);
    }

    @Test
    public void offWorkCourierGetsNothing() {
        // STATUS_STOPPED: the message goes to the SDK but never reaches the Recorder.
        PrefsHelper.putInt("courier_status", ThreadUtils.STATUS_STOPPED);

        push("{\"template\":1,\"msg_id\":42,\"code\":\"PIPE_TEST\"}");

        assertTrue(recorder.received.isEmpty());
    }

    @Test
    public void pushTurnedOffDeliversNothing() {
        PrefsHelper.putInt("courier_status", ThreadUtils.STATUS_GRABBING);
        PushManagerHelper.getInstance().turnOffPush(app);
        assertFalse(PushManagerHelper.getInstance().isPushTurnedOn(app));

        assertFalse(push("{\"template\":1,\"msg_id\":43,\"code\":\"PIPE_TEST\"}"));
        assertTrue(recorder.received.isEmpty());

        // Restores the on state so tests after this one receive pushes.
        PushManagerHelper.getInstance().turnOnPush(app);
    }
}
