/*
 * First link of the dispatcher's chain. While the courier is off work, it accepts every message
 * and stops it there with a not-working report, so no later processor sees it.
 */
package net.belmelor.kfwknight.push.processor;

import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class WorkOffMessageProcessor extends MessageProcessor {

    @Override
    protected void handleMessage(KMessage message) {
        LogUtils.debug("KMessage : KnightStateProcessor,当前骑士状态为停工状态，不继续往下处理");
        reportResult(message, false, PushMessageDispatcher.NOT_WORKING);
    }

    @Override
    protected boolean accepts(KMessage message) {
        return ThreadUtils.isNotWorking();
    }
}
