/*
 * Keeps a queue of pending file requests and hands them one at a time to a pool of FileTask
 * workers, each built with the context and event loop group stored by initTaskList, so that call
 * has to come before any request is queued. insertDataToQueue appends requests and calls
 * notifyAllTask, which creates new workers up to 10000 active ones and then wakes every active
 * worker. Workers report back through ITaskListener. checkDataQueue and taskComplete go to
 * notifyTask, which gives an idle worker a failed request first, else a pending one, and removes
 * and closes the worker when both queues are empty. taskError requeues a request, and taskFail
 * drops pending requests by fp.
 */
package com.fenleren.batmessage.netty;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.utils.LogUtil;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileThreadLooper implements FileTask.ITaskListener {
    private static final String TAG = "FileThreadLooper";
    /**
     * Requests waiting for a worker; notifyTask only polls this after mFailedDataQueue is empty.
     */
    private final ConcurrentLinkedQueue<RequestFileBean> mDataQueue = new ConcurrentLinkedQueue();
    /**
     * Requests handed back by taskError; they are served before anything in mDataQueue.
     */
    private ConcurrentLinkedQueue<RequestFileBean> mFailedDataQueue = new ConcurrentLinkedQueue();
    /**
     * Workers currently alive. Both notifyAllTask and notifyTask lock on this queue, so creating,
     * assigning and removing workers never interleave.
     */
    private final ConcurrentLinkedQueue<FileTask> mActiveTaskList = new ConcurrentLinkedQueue();
    private Context mContext;
    private NioEventLoopGroup mNioEventLoopGroup;

    private static FileThreadLooper instance;

    private FileThreadLooper() {
    }

    public static FileThreadLooper getInstance() {
        synchronized (FileThreadLooper.class) {
            if (instance == null) {
                instance = new FileThreadLooper();
            }
            return instance;
        }
    }

    void initTaskList(Context context, NioEventLoopGroup nioEventLoopGroup) {
        this.mContext = context;
        this.mNioEventLoopGroup = nioEventLoopGroup;
    }

    /**
     * The requests are queued before notifyAllTask runs, so workers that are woken already find
     * them. The list's size becomes the wanted number of new workers.
     */
    void insertDataToQueue(List<RequestFileBean> dataList) {
        LogUtil.d(TAG, "insertDataToQueue::before list len is: " + dataList.size());
        mDataQueue.addAll(dataList);
        int task_len = dataList.size();
        LogUtil.d(TAG, "insertDataToQueue::after list len is: " + mDataQueue.size());
        notifyAllTask(task_len);
    }

    /**
     * 通知第一次时的task
     * 首先确定任务的长度
     * 然后检查有多少空闲的任务
     * 如果空闲的任务不多则全部使用掉
     */
    public synchronized void notifyAllTask(int task_len) {
        synchronized (mActiveTaskList) {
            int linked_len = mActiveTaskList.size();
            LogUtil.d(TAG, "notifyAllTask::task_len is: " + task_len + " and active task len is: " + linked_len);
            // With 10 or more requests, the count becomes all free slots up to 10000, whatever the
            // request count: 12 requests with 3 active workers create 9997 workers. Below 10 it is
            // only capped: 4 requests with 9998 active workers create 2. If more than 10000 are
            // active, the count is negative and the loop creates none.
            if (task_len >= 10) {
                task_len = 10000 - linked_len;
                LogUtil.d(TAG, "notifyAllTask::max_remain_task_len is: " + task_len);
            } else {
                int idel_task_len = 10000 - linked_len;
                if (task_len > idel_task_len) {
                    task_len = idel_task_len;
                }
                LogUtil.d(TAG, "notifyAllTask::idle_task_len is: " + idel_task_len + " and remain_task_len is: " + task_len);
            }
            for (int i = 1; i <= task_len; i++) {
                // Each worker's fp is its index in this call followed by "00", e.g. 3 gives "300".
                // Numbering restarts at 1 on each call, so fps can repeat among active workers.
                String taskFp = i + "00";
                FileTask fileTask = new FileTask(mContext, mNioEventLoopGroup, this, taskFp);
                mActiveTaskList.add(fileTask);
            }
            // All active workers are woken, not only the new ones, so idle older workers also pull
            // from the queues.
            for (FileTask fileTask : mActiveTaskList) {
                fileTask.notifyDataChange();
            }
        }
    }


    /**
     * 首先检查task是否仍在工作
     * 再检查失败队列中是否存在数据
     * 如果存在则将task先赋予失败的
     * 否则就去发送消息池中取出来，都没有则释放task
     *
     * @param fileTask
     * @param from     调用来源，用于日志
     */
    private void notifyTask(FileTask fileTask, String from) {
        synchronized (mActiveTaskList) {
            int fb_len = fileTask.getTaskSize();
            LogUtil.d(TAG, from + "==notifyTask::taskfp is: " + fileTask.getmTaskFp() +
                    " and fail size is: " + mFailedDataQueue.size() + " and taskSize is: " + fb_len);
            // A worker that still holds a request gets nothing more, so each worker has at most
            // one request from here at a time.
            if (fb_len > 0) {
                //任务仍在工作，不再分配
                LogUtil.d(TAG, from + "==notifyTask::task is work");
                return;
            } else if (!mFailedDataQueue.isEmpty()) {
                //先处理失败的
                LogUtil.d(TAG, from + "==notifyTask::user fail task");
                RequestFileBean requestFileBean = mFailedDataQueue.poll();
                fileTask.insertTask(requestFileBean);
            } else if (!mDataQueue.isEmpty()) {
                //有就处理
                RequestFileBean requestFileBean = mDataQueue.poll();
                fileTask.insertTask(requestFileBean);
            } else {
                // The worker leaves the active list before its connection is closed, so later
                // notifyAllTask calls count it as a free slot.
                mActiveTaskList.remove(fileTask);
                fileTask.closeConnectAndRelease();
            }
        }
    }

    /**
     * 移除数据队列中msgFp与taskFp相同的请求
     *
     * @param taskFp
     */
    public synchronized void removeFailRequestTask(String taskFp) {
        // The ConcurrentLinkedQueue iterator is weakly consistent, so removing during this loop
        // does not throw. Matching ignores case, and every pending request with that fp is
        // dropped.
        synchronized (mDataQueue) {
            for (RequestFileBean requestFileBean : mDataQueue) {
                if (requestFileBean != null) {
                    String msgFp = requestFileBean.getMsgFp();
                    //移除当前队列中所有的msgfp
                    if (taskFp.equalsIgnoreCase(msgFp)) {
                        LogUtil.d(TAG, "removeFailRequestTask::remove task fp is: " + msgFp);
                        mDataQueue.remove(requestFileBean);
                    }
                }
            }
        }
    }


    @Override
    public void checkDataQueue(FileTask fileTask) {
        notifyTask(fileTask, "checkDataQueue");
    }

    @Override
    public void taskComplete(FileTask fileTask) {
        //任务完成后，优先从失败队列把数据拿出来
        LogUtil.d(TAG, "taskComplete::taskfp is: " + fileTask.getmTaskFp() +
                " and fail size is: " + mFailedDataQueue.size());
        notifyTask(fileTask, "taskComplete");
    }

    @Override
    public void taskError(RequestFileBean requestFileBean) {
        LogUtil.d(TAG, "=====taskError=====");
        if (requestFileBean != null) {
            LogUtil.d(TAG, "taskError::perhash is: " + requestFileBean.getPerHash());
            mFailedDataQueue.add(requestFileBean);
            notifyAllTask(1);
            LogUtil.d(TAG, "taskError::fail data size is: " + mFailedDataQueue.size());
        } else {
            LogUtil.d(TAG, "taskError::fail bean is null");
        }
    }

    @Override
    public void taskFail(String taskFp) {
        LogUtil.d(TAG, "=====taskFail=====");
        removeFailRequestTask(taskFp);
    }
}
