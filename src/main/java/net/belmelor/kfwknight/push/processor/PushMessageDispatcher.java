/*
 * Entry point for incoming push messages. A single shared instance holds a list of registered
 * processors, and dispatch builds a new three-link chain for each message. The first link checks
 * whether the courier is off work, the second queues known codes in the pool, and the last offers
 * the rest to the registered processors. The string constants name the message codes the
 * processors compare against and the reason texts passed to reportResult.
 */
package net.belmelor.kfwknight.push.processor;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.bean.KMessage;

public class PushMessageDispatcher {

    /**
     * Reason texts passed to reportResult, naming why a message was or was not alerted.
     */
    public static final String ORDER_EMPTY = "orderEmpty";
    public static final String ORDER_GRABED = "orderGrabed";
    public static final String ORDER_CANCELED = "orderCanceled";
    public static final String LOGOUT = "logout";
    public static final String NOT_WORKING = "notWorking";
    public static final String USER_CLEARED = "userCleared";
    public static final String SETTING_SILENCE = "settingSilence";
    public static final String ERROR_RESPCD = "errorRespcd";
    public static final String EMPTY_DATA = "emptyData";
    public static final String SAME_ORDER = "sameOrder";
    /**
     * Push codes, matched against KMessage.code with equals or in switch statements.
     */
    public static final String CODE_MO_001 = "MO_001";
    public static final String CODE_MO_017 = "MO_017";
    public static final String CODE_MO_012 = "MO_012";
    public static final String CODE_MO_013 = "MO_013";
    public static final String CODE_MO_011 = "MO_011";
    public static final String CODE_MO_015 = "MO_015";
    public static final String CODE_MO_033 = "MO_033";
    public static final String CODE_MO_021 = "MO_021";
    public static final String CODE_MO_022 = "MO_022";
    public static final String CODE_MO_0012 = "MO_0012";
    public static final String CODE_ASSIGN_001 = "ASSIGN_001";
    public static final String CODE_TEST_001 = "TEST_001";
    public static final String CODE_SPIDER_001 = "SPIDER_001";
    public static final String CODE_MO_0020 = "MO_0020";
    public static final String CODE_DRD_001 = "DRD_001";
    public static final String CODE_DRD_002 = "DRD_002";
    public static final String TYPE_TTS = "tts";
    public static final String TYPE_OLD_MSG = "oldMsg";
    public static final String REASON_NO_INFO_PREFIX = "no_info_";
    public static final String TYPE_RINGTONE = "ringtone";
    public static final String REASON_TOO_CLOSE = "tooClose";
    public static final String REASON_REPETITIVE = "repetitive";
    public static final String REASON_NO_RINGTONE = "noRingtone";
    public static final String REASON_UNKNOWN_CODE = "unknownCode";
    public static final String REASON_DEVICE_SILENT = "deviceSilent";
    public static final String REASON_UNKNOWN_DETAIL = "unknownDetail";
    private static PushMessageDispatcher instance;
    private List<MessageProcessor> customers;

    private PushMessageDispatcher() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static PushMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushMessageDispatcher.class) {
                if (instance == null) {
                    instance = new PushMessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * The list is created on the first add; later adds skip a processor that is already present by
     * equals, so registering it twice has no effect.
     */
    public void addCustomer(MessageProcessor newCustomer) {
        if (customers == null) {
            customers = new ArrayList<>();
            customers.add(newCustomer);     // first customer.
        } else if (!customers.contains(newCustomer)) {
            customers.add(newCustomer);
        }
    }

    public void dispatch(KMessage message) {
        Logger.debug("process push message : " + message);

        // The message is logged before this check, so a null one still shows in the debug log
        // before being ignored.
        if (message == null) {
            return;
        }

        Logger.info("=====================================");
        Logger.info("== process push message id : " + message.msg_id);
        Logger.info("=====================================");

        // The off-work link comes first, so an off-work courier gets no alert at all. The
        // known-code link comes before the customer link, so a message it accepts never reaches
        // the registered processors from here. The customer link gets the list as it is now, or
        // null if nothing was ever added.
        MessageProcessor.ProcessorChain.start(new WorkOffMessageProcessor())
                .append(new KnownOrderMessageProcessor())
                .append(new CustomerDispatchProcessor(customers))
                .process(message);
    }

    /**
     * Does nothing before the first add, because the list is still null then.
     */
    public void removeCustomer(MessageProcessor toRemoved) {
        if (customers != null) {
            customers.remove(toRemoved);
        }
    }
}
