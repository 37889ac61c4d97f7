/*
 * Serial queue that processes pushed KMessages one at a time. enqueue adds a message, dropping
 * duplicates, and calls processNext. If no message is in progress, processNext polls the head,
 * sets busy and passes it through a processor chain. A processor later calls one of the finishing
 * methods, which remove other queued copies with the same msg_id and post MSG_NEXT, either at once
 * or delayed. When MSG_NEXT reaches the handler thread, it clears busy and starts the next
 * message. The queue, busy flag and order-id set are shared between caller threads and the handler
 * thread.
 */
package net.renvotor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.push.processor.AssignMessageProcessor;
import net.belmelor.kfwknight.push.processor.MessageProcessor;
import net.belmelor.kfwknight.push.processor.NewOrderMessageProcessor;
import net.belmelor.kfwknight.push.processor.OrderGrabMessageProcessor;
import net.belmelor.kfwknight.push.processor.SpiderMessageProcessor;
import net.belmelor.kfwknight.push.processor.TtsMessageProcessor;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;

/**
 * 消息处理池，消息按顺序在单独线程的looper中逐条处理
 * 如果调用的是对外提供的方法里需要中断or中止，请使用 {@link #clear()}
 */

public class MessagePool {

    /**
     * handleMessage acts only on MSG_NEXT; any other what value falls through and is ignored.
     */
    public static final int MSG_NEXT = 1;
    public static final int MSG_CANCEL = 2;
    /**
     * 已添加的order id，相同order id的消息不再放入队列。
     */
    private final HashSet<String> orderIds = new HashSet<>();
    private static MessagePool instance;
    private final LinkedList<KMessage> messageQueue = new LinkedList<>();
    /**
     * The last message polled by processNext. Nothing resets it when processing ends, so
     * onAlertClosed may see a message that is already finished.
     */
    KMessage currentMessage;
    private volatile Handler handler;
    /**
     * Set when a message is polled and cleared only by a handled MSG_NEXT or clear; while true,
     * processNext starts nothing.
     */
    private volatile boolean busy = false;
    private final Handler.Callback callback = this::handleMessage;

    private MessagePool() {
        HandlerThread thread = new HandlerThread("kMessage-pool");
        thread.start();
        // getLooper waits for the thread's looper, so the handler is set before the first call.
        handler = new Handler(thread.getLooper(), callback);
    }

    /**
     * Created once on first call, which also starts the handler thread.
     */
    public static MessagePool getInstance() {
        if (instance == null) {
            synchronized (MessagePool.class) {
                if (instance == null) {
                    instance = new MessagePool();
                }
            }
        }
        return instance;
    }

    /**
     * 判断传入的新订单消息，messagePool中是否已经包含同样消息
     */
    private boolean hasPendingNewOrder(KMessage msg) {
        // Only MO_001 is checked by code alone: a new MO_001 is dropped if any MO_001 is still
        // waiting, whatever its order id. The message in progress has already been polled, so it
        // does not count.
        if (!TextUtils.equals(msg.code, "MO_001")) {
            return false;
        }
        for (KMessage message1 : messageQueue) {
            if (TextUtils.equals(message1.code, msg.code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 这里处理handler回调，运行在单独线程的looper里
     */
    private boolean handleMessage(Message msg) {
        // Clearing busy first lets the following processNext take a new message; the missing break
        // only falls through to an empty default.
        switch (msg.what) {
            case MSG_NEXT: {
                busy = false;
                processNext();
            }
            default:
                break;

        }
        return false;
    }

    /**
     * 处理完当前，继续下一条
     */
    private void processNext() {
        // Quick check without the lock; repeated inside the lock because another thread may set
        // busy in between.
        if (busy) {
            LogUtils.debug("KMessage : next, 上一条消息正在处理中，返回，没有入锁");
            return;
        }
        synchronized (messageQueue) {
            if (busy) {
                LogUtils.debug("KMessage : next, 上一条消息正在处理中，返回，入锁");
                return;
            }
            if (messageQueue.isEmpty()) {
                LogUtils.debug("KMessage : next, 消息队列为空，返回，入锁");
                return;
            }
            // pollFirst removes the message from the queue, so later removals by msg_id affect
            // only other copies still waiting.
            currentMessage = messageQueue.pollFirst();
            if (currentMessage != null && !TextUtils.isEmpty(currentMessage.code)) {
                //消息队列不为空，逐条处理
                busy = true;
            } else {
                LogUtils.debug("KMessage : next, pollFirst取出的消息为null，返回");
                // A null entry or one with an empty code is skipped; the recursion repeats until a
                // usable message is found or the queue is empty.
                processNext();
                return;
            }
        }
        LogUtils.debug("KMessage : next, 开始处理消息，出锁,当前处理的消息：" + currentMessage.msg_id);
        // Runs outside the lock on the caller's thread: the enqueue caller, or the handler thread
        // when triggered by MSG_NEXT. busy stays true until the processor's finishing call leads
        // to a MSG_NEXT.
        dispatch(currentMessage);
    }

    /**
     * 消息分拣
     */
    private void dispatch(KMessage kMessage) {
        // 责任链模式，依次交给各个处理器
        MessageProcessor.ProcessorChain.start(new OrderGrabMessageProcessor())
                .append(new NewOrderMessageProcessor())
                .append(new AssignMessageProcessor())
                .append(new TtsMessageProcessor())
                .append(new SpiderMessageProcessor())
                .append(new MessageProcessor() {
                    // 没有处理器接收的消息：跳过，继续下一条
                    @Override
                    protected void handleMessage(KMessage message) {
                        // A message that no earlier processor accepts ends up here and finishes at
                        // once, so the queue moves on.
                        onDisplayFinished(message.msg_id);
                    }

                    @Override
                    protected boolean accepts(KMessage message) {
                        return true;
                    }
                })
                .process(kMessage);
    }

    /**
     * 清空所有消息。
     */
    public void clear() {
        // Resets busy and drops any pending MSG_NEXT, so nothing runs until the next enqueue or
        // finishing call; currentMessage is left as it is.
        synchronized (messageQueue) {
            busy = false;
            handler.removeCallbacksAndMessages(null);
            messageQueue.clear();
            orderIds.clear();
        }
    }

    /**
     * A message counts as a duplicate if it is equal to one already queued or has a known order
     * id. processNext runs even when the message is dropped, so an idle pool still starts work.
     */
    public void enqueue(KMessage kMessage) {
        synchronized (messageQueue) {
            try {
                if (hasPendingNewOrder(kMessage)) {
                    LogUtils.debug("KMessage : enqueueMessage,消息添加到缓存队列前判断，当前池子中已经有新订单了，返回不处理");
                    return;
                }
                // A null messageDetail skips the order-id check, so such messages are filtered
                // only by equality.
                boolean isMessageOrdered = kMessage.messageDetail != null
                        && orderIds.contains(kMessage.messageDetail.order_id);
                //重复的消息不放入消息池
                if (!messageQueue.contains(kMessage) && !isMessageOrdered) {
                    messageQueue.add(kMessage);
                    LogUtils.debug("KMessage : enqueueMessage,消息添加到缓存队列，messagePool.size = " + messageQueue.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        processNext();
    }


    public int size() {
        // Read without taking the queue lock.
        return messageQueue.size();
    }

    /**
     * 移除指定msg_id的消息，并立即处理下一条
     */
    public void removeOrder(int msgId) {
        // Drops any pending delayed MSG_NEXT so the next message starts at once instead of after
        // an earlier delay.
        handler.removeMessages(MSG_NEXT);
        synchronized (messageQueue) {
            LogUtils.debug("KMessage : 处理异常订单 。。。进入锁，当前队列长度：" + messageQueue.size());
            for (Iterator<KMessage> iterator = messageQueue.iterator(); iterator.hasNext(); ) {
                if (iterator.next().msg_id == msgId) {
                    iterator.remove();
                }
            }
        }
        LogUtils.debug("KMessage : 处理异常订单 。。。出锁，发送即时消息：" + messageQueue.size());
        handler.sendEmptyMessage(MSG_NEXT);
    }


    /**
     * 添加该orderId，之后相同order id的消息不再放入队列。
     */
    public void addOrderId(String orderId) {
        synchronized (orderIds) {
            orderIds.add(orderId);
        }
    }


    public void delayNext() {
        // Replaces any pending MSG_NEXT with one due in 2000 ms.
        handler.removeMessages(MSG_NEXT);
        synchronized (this) {
            handler.sendEmptyMessageDelayed(MSG_NEXT, 2 * 1000);
        }
    }

    /**
     * 语音播报完成，移除该消息，5秒后处理下一条
     */
    public void onSoundFinished(int msgId) {
        // Removes waiting copies with this msg_id, then waits 5000 ms before the next message.
        LogUtils.debug("KMessage : 处理声音播报完成 。。。handleSoundSucceedAndProcessNext");
        handler.removeMessages(MSG_NEXT);
        synchronized (messageQueue) {
            LogUtils.debug("KMessage : 处理声音播报完成 。。。进入锁，当前订单长度：" + messageQueue.size());
            for (Iterator<KMessage> iterator = messageQueue.iterator(); iterator.hasNext(); ) {
                KMessage next = iterator.next();
                int id = next.msg_id;
                if (id == msgId) {
                    iterator.remove();
                }
            }
        }
        LogUtils.debug("KMessage : 处理声音播报完成 。。。出锁，发送5秒的延时消息，当前订单长度：" + messageQueue.size());
        handler.sendEmptyMessageDelayed(MSG_NEXT, 5 * 1000);
    }

    /**
     * 展示完成，移除该消息并立即处理下一条
     */
    public void onDisplayFinished(int msgId) {
        // Like onSoundFinished, but the next message is processed without delay.
        LogUtils.debug("KMessage : 处理展示完成的订单 。。。移除延时消息");
        handler.removeMessages(MSG_NEXT);
        synchronized (messageQueue) {
            LogUtils.debug("KMessage : 处理展示完成的订单 。。。进入锁，当前订单长度：" + messageQueue.size());
            for (Iterator<KMessage> iterator = messageQueue.iterator(); iterator.hasNext(); ) {
                if (iterator.next().msg_id == msgId) {
                    iterator.remove();
                }
            }
        }
        handler.sendEmptyMessage(MSG_NEXT);
    }

    public void pauseDelayed() {
        // Removes the pending MSG_NEXT while busy stays true, so the queue stays paused until
        // resumeDelayed or another finishing call.
        if (handler != null) {
            LogUtils.debug("KMessage : 暂时移除延时消息 。。。pauseByAlert");
            handler.removeMessages(MSG_NEXT);
        }
    }

    public void resumeDelayed() {
        // Posts a MSG_NEXT due in 15000 ms without removing one that is already pending.
        handler.sendEmptyMessageDelayed(MSG_NEXT, 15 * 1000);
    }

    /**
     * 处理弹窗的关闭：停止语音播报，继续下一条消息
     */
    public void onAlertClosed() {
        LogUtils.debug("KMessage : 处理弹窗关闭,语音播报停止 。。。继续下一条消息的处理");
        BaiduTtsManager.getInstance().stop();
        // Copied locally so the null check and use see the same message, even if processNext
        // replaces it meanwhile.
        KMessage current = currentMessage;
        if (current != null) {
            onDisplayFinished(current.msg_id);
        } else {
            // With no current message, this only cancels a pending MSG_NEXT.
            handler.removeMessages(MSG_NEXT);
        }
    }


}
