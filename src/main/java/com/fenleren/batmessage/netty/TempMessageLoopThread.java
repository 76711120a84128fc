/*
 * Tracks outgoing temporary chat messages that still await a delivery receipt, and updates their
 * stored state when a receipt, a failure report or a timeout arrives. Senders register a message
 * fingerprint with addWaitHz, and removeReceivedHz settles it, marking success or passing failures
 * to handSendFailMsg. A background HandlerThread polls the waiting map every 500 ms while it has
 * entries, marks entries failed once their age passes the timeout for their type, and stops when
 * the map is empty. The checkThreadWork flag connects the two sides: adding an entry restarts the
 * poll only when the poll is idle.
 */
package com.fenleren.batmessage.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatMessageHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TempMessageLoopThread {

    private static final String TAG = "TempMessageLoopThread";

    private ExcuteHandler mHandler;

    /**
     * Ten-minute timeout applied to entries whose type prefix is 1, 3 or 6, compared in the same
     * units as TimeUtils.getCurrentTime; every other type uses TIME_OUT.
     */
    private static final int IMAGE_VIDEO_TIME_OUT = 600000;

    //发送消息超时时间
    private static final int TIME_OUT = 10000;

    //等待回执的消息 fp -> "类型_加入map的时间戳"
    private ConcurrentHashMap<String, String> WaitingReceiptMap;

    /**
     * Fingerprint of the most recently registered message; a failure reported with the fingerprint
     * "temp" is applied to this message.
     */
    private String lastMsgFP;

    /**
     * True while the poll loop runs; a tick that finds the map empty sets it false, which tells
     * addWaitHz to restart the loop.
     */
    private boolean checkThreadWork;

    /**
     * Starts the worker thread and queues message 0 after one second, which starts the first poll;
     * the waiting map comes from the application object.
     */
    public TempMessageLoopThread() {
        WaitingReceiptMap = Iapplication.getInstance().getmSingleWaitingHZMap();
        HandlerThread handlerThread = new HandlerThread("SingleMessageSendResultThread");
        handlerThread.start();
        mHandler = new ExcuteHandler(handlerThread.getLooper());
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private static TempMessageLoopThread mSingleMessageLoopThread;

    public static TempMessageLoopThread getInstance() {
        synchronized (TempMessageLoopThread.class) {
            synchronized (TempMessageLoopThread.class) {
                if (mSingleMessageLoopThread == null) {
                    mSingleMessageLoopThread = new TempMessageLoopThread();
                }
            }
            return mSingleMessageLoopThread;
        }
    }

    /**
     * 添加等待回执的指令
     *
     * @param forImage
     * @param fp
     * @param UUID
     */
    public synchronized void addWaitHz(boolean forImage, String fp, String UUID) {
        if (TextUtils.isEmpty(fp)) {
            return;
        }

        // The map lock is the same lock the poll tick takes when it sets checkThreadWork, so the
        // restart decision here sees the flag that tick left.
        synchronized (WaitingReceiptMap) {
            lastMsgFP = fp;
            WaitingReceiptMap.put(fp, UUID);
            LogUtil.d(TAG, "addWaitHz fp is: " + fp + " and checkThreadWork is: " + checkThreadWork);
            if (!checkThreadWork) {
                // If several adds arrive before a tick sets the flag, several message-1 events can
                // be queued; the tick that later finds the map empty removes all pending ones.
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * 移除接收到回执的指令
     *
     * @param fp
     * @param status
     */
    public synchronized void removeReceivedHz(String fp, int status) {
        LogUtil.d(TAG, "removeReceivedHz::fp is: " + fp + " and status is: " + status);
        if (TextUtils.isEmpty(fp)) return;
        // Status 1 is a successful receipt: the message is marked state 1 whether or not it is
        // still in the map, so a late receipt overrides an earlier timeout.
        if (status == 1) {
            if (WaitingReceiptMap.containsKey(fp)) {
                synchronized (WaitingReceiptMap) {
                    WaitingReceiptMap.remove(fp);
                    LogUtil.d(TAG, "removeReceivedHz::remove fp: " + fp);
                }
            }
            TempChatMessageHelper.getSingleton().modifyMessageState(fp, 1);
        } else {
            handSendFailMsg(fp, status);
        }
    }

    private void handSendFailMsg(String fp, int status) {
        // Only failures reported with the fingerprint "temp" are handled, and they always apply to
        // lastMsgFP; a failure that names any other fingerprint is ignored.
        if (!(fp.equalsIgnoreCase("temp")) || TextUtils.isEmpty(lastMsgFP)) return;
        String lastFp = lastMsgFP;
        if (null == WaitingReceiptMap) return;
        if (WaitingReceiptMap.containsKey(lastFp)) {
            synchronized (WaitingReceiptMap) {
                WaitingReceiptMap.remove(lastFp);
                LogUtil.d(TAG, "handSendFailMsg::remove fp : " + lastFp);
            }
            TempChatMessageHelper.getSingleton().modifyMessageState(lastFp, 2);
            // Status 17 only marks the message failed, and status 2 stops after that too; any
            // other status adds a follow-up notice built from the stored message bean.
            if (status != 17) {
                TempChatMessageBean messageBean = TempChatMessageHelper.getSingleton().getOneMessage(lastFp);
                if (null == messageBean || status == 2) {
                    return;
                }
                String content = "";
                messageBean.setFp(UUIDGenerator.getUUID());
                // Example: status 14 gives a notice with status 10 and content "=reject_message";
                // a status outside 14 to 16 keeps the bean's status and uses empty content.
                switch (status) {
                    case 15:  //已过期
                        messageBean.setStatus(22);
                        content = "=revalidation";
                        break;
                    case 14: //拒绝接收
                        messageBean.setStatus(10);
                        content = "=reject_message";
                        break;
                    case 16: //已撤销
                        messageBean.setStatus(10);
                        content = "=been_cancelled";
                        break;
                    default:
                        break;
                }
                // The notice gets a fresh fingerprint and an actualTime one greater than the
                // failed message's, and its time label is hidden.
                messageBean.setActualTime(messageBean.getActualTime() + 1);
                messageBean.setIsShowTime(false);
                messageBean.setContent(content);
                TempChatMessageHelper.getSingleton().insertBuildData(messageBean, true, false);
            }
        } else {
            LogUtil.d(TAG, "handSendFailMsg::con not find the msg fp: " + lastFp);
        }
    }

    /**
     * Runs on the worker thread; message 0 is the start signal, and message 1 is one poll tick
     * that reschedules itself.
     */
    private class ExcuteHandler extends Handler {

        public ExcuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 1:

                    /**
                     * WaitingReceiptMap size is zero .stop wait.
                     */
                    synchronized (WaitingReceiptMap) {
                        if (WaitingReceiptMap.size() == 0) {
                            LogUtil.d(TAG, "CHECK_DATA::stop check handle");
                            mHandler.removeMessages(1);
                            checkThreadWork = false;
                            return;
                        } else {
                            checkThreadWork = true;
                        }
                    }

                    //判断是否超时
                    long nowData = TimeUtils.getCurrentTime();
                    // Entries are removed during this loop, which ConcurrentHashMap iterators
                    // allow; the scan runs outside the map lock.
                    for (Map.Entry entry : WaitingReceiptMap.entrySet()) {

                        int timeOut = TIME_OUT;

                        try {
                            String fp = (String) entry.getKey();
                            String sendDataTime = (String) entry.getValue();  //发送消息的类型_时间戳
                            if (!TextUtils.isEmpty(sendDataTime)) {
                                // Values are expected as "type_timestamp". Example: "3_1000" with
                                // now 601500 is 600500 old, which is over 600000, so it is marked
                                // state 2 and removed; "2_1000" expires once now passes 11000. A
                                // value that splits into any other number of parts stays in the
                                // map.
                                String[] values = sendDataTime.split("_");
                                if (values.length == 2) {
                                    int sendDataType = Integer.valueOf(values[0]);
                                    long sendTime = Long.valueOf(values[1]);

                                /*
                                    类型为1、3、6的 超时时间为10分钟
                                 */
                                    if (sendDataType == 1 || sendDataType == 3 || sendDataType == 6) {
                                        timeOut = IMAGE_VIDEO_TIME_OUT;
                                    }
                                    if (nowData - sendTime > timeOut) {
                                        TempChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
                                        WaitingReceiptMap.remove(fp);
                                    }
                                }
                            } else {
                                LogUtil.e(TAG, "CHECK_DATA::msg info is null");
                                /**
                                 * status pass 2 is fail
                                 */
                                TempChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
                                WaitingReceiptMap.remove(fp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The map had entries when this tick began, so another tick follows even if
                    // every entry just expired; that next tick ends the loop.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    LogUtil.d(TAG, "CHECK_DATA::end check loop");
                    break;
            }
        }
    }
}
