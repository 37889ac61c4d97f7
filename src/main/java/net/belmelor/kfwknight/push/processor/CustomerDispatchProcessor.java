/*
 * Last link of the chain. It hands a message to the first registered processor, in list order,
 * whose accepts returns true. It accepts everything, so any message the earlier links pass on ends
 * here, and a message no processor claims is logged and reported as an unknown code.
 */
package net.belmelor.kfwknight.push.processor;

import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.bean.KMessage;

class CustomerDispatchProcessor extends MessageProcessor {

    private List<MessageProcessor> customers;

    public CustomerDispatchProcessor(List<MessageProcessor> customers) {
        this.customers = customers;
    }

    @Override
    protected void handleMessage(KMessage message) {
        if (customers != null) {
            for (MessageProcessor customer : customers) {
                if (customer.accepts(message)) {
                    // The customer is called directly, so its own next link is never used.
                    customer.handleMessage(message);
                    return;
                }
            }
        }
        Logger.warn("unknown message code '%s' , message id = '%d'", message.code, message.msg_id);
        reportResult(message, false, PushMessageDispatcher.REASON_UNKNOWN_CODE);
    }

    @Override
    protected boolean accepts(KMessage message) {
        return true;
    }
}
