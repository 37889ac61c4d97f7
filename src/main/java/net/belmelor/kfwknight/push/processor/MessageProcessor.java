/*
 * Chain of responsibility for push messages. ProcessorChain links processors in the order they are
 * appended, and each link either handles a message it accepts or passes it to the next one, so
 * only the first accepting link handles a message.
 */
package net.belmelor.kfwknight.push.processor;

import androidx.annotation.NonNull;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.bean.KMessage;

public abstract class MessageProcessor {

    private MessageProcessor next;

    private void setNext(MessageProcessor next) {
        this.next = next;
    }

    private void dispatch(KMessage message) {
        // Any exception from accepts or handleMessage, including one from a later link, is caught
        // and printed here, so a failing processor never throws back to the caller.
        try {

            if (accepts(message)) {
                handleMessage(message);
            } else if (next != null) {
                next.dispatch(message);
            } else {
                Logger.warn(getClass().getSimpleName() + " cannot process message and has none next processor.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void reportResult(KMessage message, boolean voice, String reason) {
        // No-op.
    }

    protected abstract void handleMessage(KMessage message);

    protected abstract boolean accepts(KMessage message);

    public static final class ProcessorChain {

        private MessageProcessor head;
        private MessageProcessor tail;

        private ProcessorChain() {
        }

        public static ProcessorChain start(@NonNull MessageProcessor entrance) {
            ProcessorChain chain = new ProcessorChain();
            chain.head = entrance;
            chain.tail = entrance;
            return chain;
        }

        /**
         * Each processor should be appended only once; appending one already in the chain links
         * back to it, and dispatch would then cycle through those links.
         */
        public ProcessorChain append(@NonNull MessageProcessor next) {
            tail.setNext(next);
            tail = next;
            return this;
        }

        public void process(@NonNull KMessage message) {
            head.dispatch(message);
        }
    }
}
