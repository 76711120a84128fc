/*
 * Tracks sent single-chat messages that are waiting for a server receipt, and marks them failed in
 * the database when a receipt is negative or never arrives. Senders register a message fp with
 * addWaitHz. removeReceivedHz marks the message delivered on status 1 and passes any other status
 * to handSendFailMsg. A dedicated HandlerThread polls the shared waiting map every 500 ms, fails
 * entries older than their timeout, and stops polling once the map is empty; addWaitHz starts
 * polling again while the checkThreadWork flag is false.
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
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SingleMessageLoopThread {
    private static final String TAG = "SingleMessageLoopThread";
    private static SingleMessageLoopThread mSingleMessageLoopThread = null;
    /**
     * Map of fp to send info, shared through the application; the poll loop expects each value to
     * be two underscore-separated numbers, the message type and then the send time.
     */
    private ConcurrentHashMap<String, String> WaitingReceiptMap;
    private ExcuteHandler mHandler;

    /**
     * Receipt timeout for most messages; types 1, 3 and 6 get the 10-minute IMAGE_VIDEO_TIME_OUT
     * instead.
     */
    private static final int TIME_OUT = 10 * 1000;
    private static final int IMAGE_VIDEO_TIME_OUT = 10 * 60 * 1000;
    /**
     * Most recent fp passed to addWaitHz; a failure receipt carrying fp "temp" is applied to this
     * message.
     */
    private String lastMsgFP;
    /**
     * True while the 500 ms poll loop is running; the loop sets and clears it while holding the
     * map lock.
     */
    private boolean checkThreadWork;

    public SingleMessageLoopThread() {
        WaitingReceiptMap = Iapplication.getInstance().getmSingleWaitingHZMap();
        HandlerThread handlerThread = new HandlerThread("SingleMessageSendResultThread");
        handlerThread.start();
        mHandler = new ExcuteHandler(handlerThread.getLooper());
        // Message 0 only schedules the first poll 500 ms later, so polling starts about 1.5 s
        // after construction.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public static SingleMessageLoopThread getInstance() {
        synchronized (SingleMessageLoopThread.class) {
            synchronized (SingleMessageLoopThread.class) {
                if (null == mSingleMessageLoopThread) {
                    mSingleMessageLoopThread = new SingleMessageLoopThread();
                }
            }
            return mSingleMessageLoopThread;
        }
    }

    public synchronized void addWaitHz(boolean isServerHz, String fp, String msgType) {
        if (!TextUtils.isEmpty(fp)) {
            synchronized (WaitingReceiptMap) {
                lastMsgFP = fp;
                WaitingReceiptMap.put(fp, msgType);
                LogUtil.d(TAG, "addWaitHz fp is: " + fp + " and checkThreadWork is: " + checkThreadWork);
                // If the loop is idle, a poll is queued 500 ms out; if it is running, the next
                // pass picks up the new entry.
                if (!checkThreadWork) mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    public synchronized void removeReceivedHz(String fpStr, int status) {
        LogUtil.d(TAG, "removeReceivedHz::fp is: " + fpStr + " and status is: " + status);
        if (!TextUtils.isEmpty(fpStr)) {
            // Status 1 is a positive receipt: the entry is removed and the stored message state
            // set to 1, even when the fp was not in the map.
            if (status == 1) {
                if (WaitingReceiptMap.containsKey(fpStr)) {
                    synchronized (WaitingReceiptMap) {
                        WaitingReceiptMap.remove(fpStr);
                        LogUtil.d(TAG, "removeReceivedHz::remove fp: " + fpStr);
                    }
                }
                //推送成功
                UserSingleChatMessageHelper.getSingleton().modifyMessageState(fpStr, 1);
            } else {
                handSendFailMsg(fpStr, status);
            }
        }
    }

    private void handSendFailMsg(String fpStr, int status) {
        // Failure receipts act only when they carry fp "temp"; the failed message is then taken to
        // be lastMsgFP, and a failure with any other fp is ignored here.
        if(fpStr.equalsIgnoreCase("temp")&&!TextUtils.isEmpty(lastMsgFP)){
            final String pushFailedFp = lastMsgFP;
            if (null != WaitingReceiptMap) {
                if (WaitingReceiptMap.containsKey(pushFailedFp)) {
                    synchronized (WaitingReceiptMap) {
                        WaitingReceiptMap.remove(pushFailedFp);
                        LogUtil.d(TAG, "handSendFailMsg::remove fp : " + pushFailedFp);
                    }
                    //推送失败
                    UserSingleChatMessageHelper.getSingleton().modifyMessageState(pushFailedFp, 2);
                    // Status 17 only marks the message failed; status 2 also gets no notice,
                    // because the inner check excludes it.
                    if(status!=17) {
                        final UserSingleChatMessageBean failedMsg = UserSingleChatMessageHelper.getSingleton().getOneMessage(pushFailedFp);
                        if (failedMsg != null && status != 2) {
                            String content = "";
                            // The failed row is reused as a template for a notice message and
                            // given a new fp from UUIDGenerator.
                            failedMsg.setFp(UUIDGenerator.getUUID());
                            //,status = 14, hint = "reject_message"
                            //,status = 15, hint = "revalidation"
                            // ,status = 16, hint = "been_cancelled"
                            switch (status) {
                                case 14:
                                    failedMsg.setStatus(10);
                                    content = "=reject_message";
                                    break;
                                case 15:
                                    failedMsg.setStatus(22);
                                    content = "=revalidation";
                                    break;
                                case 16:
                                    failedMsg.setStatus(10);
                                    content = "=been_cancelled";
                                    break;
                            }
                            // The notice's actual time is one unit after the failed message's, and
                            // its time label is hidden; a status other than 14, 15 or 16 keeps the
                            // copied status and leaves the content empty.
                            failedMsg.setActualTime(failedMsg.getActualTime() + 1);
                            failedMsg.setIsShowTime(false);
                            failedMsg.setContent(content);
                            UserSingleChatMessageHelper.getSingleton().insertBuildedData(failedMsg, true, false);
                        }
                    }
                } else {
                    LogUtil.d(TAG, "handSendFailMsg::con not find the msg fp: " + pushFailedFp);
                }
            }
        }
    }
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
                    synchronized (WaitingReceiptMap) {
                    // An empty map ends polling: pending polls are removed and the flag is
                    // cleared, so the next addWaitHz starts polling again.
                    if (WaitingReceiptMap.size() == 0) {
                        LogUtil.d(TAG, "CHECK_DATA::stop check handle");
                        mHandler.removeMessages(1);
                        checkThreadWork = false;
                        return;
                    }
                    checkThreadWork = true;
                    }
                    String fp;
                    String info;
                    long currentTime = TimeUtils.getCurrentTime();
                    // ConcurrentHashMap allows entries to be removed during this iteration; it
                    // runs outside the map lock, so addWaitHz may add entries meanwhile.
                    for (Map.Entry<String, String> entry : WaitingReceiptMap.entrySet()) {
                        try {
                            fp = entry.getKey();
                            info = entry.getValue();
                            if (!TextUtils.isEmpty(info)) {
                                String[] infoAry = info.split("_");
                                // Values that do not split into exactly two parts are skipped and
                                // stay in the map; a number parse error is caught for that entry
                                // only, so the rest of the pass goes on.
                                if (infoAry.length == 2) {
                                    int msgType = Integer.valueOf(infoAry[0]);
                                    long sendMsgTime = Long.valueOf(infoAry[1]);
                                    int currentTimeOut = TIME_OUT;
                                    if (msgType == 1 || msgType == 3 || msgType == 6) {
                                        currentTimeOut = IMAGE_VIDEO_TIME_OUT;
                                    }
                                    // Example: a type 0 message sent at 100000 fails on the first
                                    // poll where currentTime is past 110000; a type 1 message sent
                                    // at the same time waits until past 700000.
                                    if (currentTime - sendMsgTime > currentTimeOut) {
                                        UserSingleChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
                                        WaitingReceiptMap.remove(fp);
                                    }
                                }
                            } else {
                                // An empty value cannot be timed, so that message is marked failed
                                // and removed at once.
                                LogUtil.e(TAG, "CHECK_DATA::msg info is null");
                                UserSingleChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
                                WaitingReceiptMap.remove(fp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The handler reschedules itself, so polling repeats every 500 ms plus the
                    // time the pass takes, until the map is empty.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    LogUtil.d(TAG, "CHECK_DATA::end check loop");
                    break;
            }
        }
    }
}
