/*
 * Uploads sheets through a pending queue, a retry queue and at most five FileTask workers.
 * insertDataToQueue marks each bean as an upload, appends it and tops up the workers. Workers
 * report back through the ITaskListener callbacks; completions and queue checks end in nextTask,
 * which gives an idle worker its next sheet or retires it. initTaskList must run first, and worker
 * creation and hand-out both hold the mActiveTaskList lock.
 */
package com.fenleren.batmessage.netty;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.utils.LogUtil;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.netty.channel.nio.NioEventLoopGroup;

/**
 * Singleton that uploads the sheets NettyFileUtils cut from a file: the sheets wait in a queue
 * and at most {@value #MAX_TASKS} FileTask workers send them (request 97), each one sheet at a
 * time. Sheets that failed are sent again before new ones; a file whose sheet failed for good is
 * dropped from the queue.
 */
public class UploadFileThreadLooper implements FileTask.ITaskListener {
    private static final String TAG = "UploadFileThreadLooper";
    private static final int MAX_TASKS = 5;
    private final ConcurrentLinkedQueue<RequestFileBean> mDataQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<RequestFileBean> mFailedDataQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<FileTask> mActiveTaskList = new ConcurrentLinkedQueue<>();
    private Context mContext;
    private NioEventLoopGroup mNioEventLoopGroup;
    /**
     * Only grows, and only under the mActiveTaskList lock; it numbers worker names "up1", "up2"
     * and so on.
     */
    private int mTaskCount;

    private static UploadFileThreadLooper instance;

    private UploadFileThreadLooper() {
    }

    public static UploadFileThreadLooper getInstance() {
        // The whole lookup is synchronized, so every call takes the class lock, not just the
        // first.
        synchronized (UploadFileThreadLooper.class) {
            if (instance == null) {
                instance = new UploadFileThreadLooper();
            }
            return instance;
        }
    }

    /**
     * Must run before the first insertDataToQueue: workers are built with this context and group.
     */
    public void initTaskList(Context context, NioEventLoopGroup nioEventLoopGroup) {
        this.mContext = context;
        this.mNioEventLoopGroup = nioEventLoopGroup;
    }

    public void insertDataToQueue(List<RequestFileBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (RequestFileBean bean : dataList) {
            // Overwrites any request code the caller set on its own beans, so every queued sheet
            // goes out as request 97.
            bean.setRequestCode(MainFileTask.REQUEST_UP_FILE);
        }
        mDataQueue.addAll(dataList);
        LogUtil.d(TAG, "insertDataToQueue::queue len is: " + mDataQueue.size());
        // Asks for one worker per new sheet; startTasks caps the number.
        startTasks(dataList.size());
    }

    private void startTasks(int wanted) {
        synchronized (mActiveTaskList) {
            // With 3 workers active and 4 sheets added: min(4, 5 - 3) = 2 new workers. With 5
            // active, none are made.
            int create = Math.min(wanted, MAX_TASKS - mActiveTaskList.size());
            for (int i = 0; i < create; i++) {
                mTaskCount++;
                mActiveTaskList.add(new FileTask(mContext, mNioEventLoopGroup, this, "up" + mTaskCount));
            }
            // Old and new workers alike are notified, so an idle one can take a sheet.
            for (FileTask fileTask : mActiveTaskList) {
                fileTask.notifyDataChange();
            }
        }
    }

    private void nextTask(FileTask fileTask) {
        synchronized (mActiveTaskList) {
            // A worker still holding a sheet gets nothing more, which keeps one sheet per worker.
            if (fileTask.getTaskSize() > 0) {
                return;
            }
            // Retried sheets go out before any new ones.
            RequestFileBean next = mFailedDataQueue.poll();
            if (next == null) {
                next = mDataQueue.poll();
            }
            if (next != null) {
                fileTask.insertTask(next);
            } else {
                // The worker leaves the list before it closes, so later startTasks calls count its
                // slot as free.
                mActiveTaskList.remove(fileTask);
                fileTask.closeConnectAndRelease();
            }
        }
    }

    @Override
    public void checkDataQueue(FileTask fileTask) {
        nextTask(fileTask);
    }

    @Override
    public void taskComplete(FileTask fileTask) {
        nextTask(fileTask);
    }

    @Override
    public void taskError(RequestFileBean requestFileBean) {
        if (requestFileBean != null) {
            LogUtil.d(TAG, "taskError::perhash is: " + requestFileBean.getPerHash());
            mFailedDataQueue.add(requestFileBean);
            // Asks for one worker; at the cap none is created, but all workers are still notified.
            startTasks(1);
        }
    }

    @Override
    public void taskFail(String taskFp) {
        LogUtil.d(TAG, "taskFail::drop sheets of fp: " + taskFp);
        // Case-insensitive fp match; only queued sheets are dropped, and a sheet a worker already
        // holds is not touched.
        for (RequestFileBean bean : mDataQueue) {
            if (taskFp.equalsIgnoreCase(bean.getMsgFp())) {
                mDataQueue.remove(bean);
            }
        }
        for (RequestFileBean bean : mFailedDataQueue) {
            if (taskFp.equalsIgnoreCase(bean.getMsgFp())) {
                mFailedDataQueue.remove(bean);
            }
        }
    }
}
