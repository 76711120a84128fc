/*
 * Runs a secret-chat waiting screen with a 60-second countdown. onCreate chooses one of two
 * layouts by flag. In the receive layout it starts a frame animation and a background thread that
 * posts a message with what == 1 once a second. CustomHandler takes each message on the main
 * thread, counts recLen down, shows the seconds left and finishes the activity at zero. Either
 * button finishes the activity through AppManager. onDestroy detaches the handler and then
 * interrupts the thread.
 */
package com.fenleren.batmessage.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;

import java.lang.ref.WeakReference;

public class SecretChatWaitActivity extends MvpActivity implements View.OnClickListener {
    private ImageView refuseIv;
    private ImageView recvIv;
    private boolean flag=false;
    private ImageView endCallIv;
    private TextView countTextView;
    /**
     * Seconds left; each tick lowers it by one, so the activity finishes after 60 ticks and the
     * label shows 59s down to 1s before that.
     */
    private int recLen = 60;
    /**
     * Holds the activity only through a weak reference, so queued tick messages do not keep a
     * finished activity in memory.
     */
    private CustomHandler handler;
    private Thread tickerThread;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread with the no-argument Handler constructor, so it binds to the
        // main looper and handleMessage runs on the UI thread even though messages come from
        // tickerThread.
        handler = new CustomHandler(this);

        if (flag){
            setContentView(R.layout.activity_send_wait_secretchat);
            refuseIv = findViewById(R.id.refuse_to_information_iv);
            recvIv = findViewById(R.id.recv_message_iv);
            refuseIv.setOnClickListener(this);
            recvIv.setOnClickListener(this);
        }else{
            setContentView(R.layout.activity_receive_wait_secretchat);
            imageView = findViewById(R.id.wait_iv);
            countTextView=findViewById(R.id.count_tv);
            endCallIv= findViewById(R.id.end_call);
            endCallIv.setOnClickListener(this);
            imageView.setImageResource(R.drawable.wait_animation);
            animationDrawable=(AnimationDrawable)(imageView.getDrawable());
            animationDrawable.start();

            // The loop ends when the thread is interrupted. An interrupt during sleep throws
            // InterruptedException, and the return stops the thread there.
            tickerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()){
                        try {
                            Thread.sleep(1000);
                            Message message=new Message();
                            // 1 is the only message code handleMessage acts on.
                            message.what=1;
                            handler.sendMessage(message);
                        } catch (InterruptedException e) {
                            return;
                        }

                    }
                }
            });
            tickerThread.start();
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refuse_to_information_iv:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.end_call:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer activity.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<SecretChatWaitActivity> weakReference;

        public CustomHandler(SecretChatWaitActivity activity) {
            weakReference = new WeakReference<SecretChatWaitActivity>(activity);
        }

        public void detachHandler() {
            // Once cleared, get() returns null and handleMessage ignores every later tick.
            if (weakReference == null)
                return;
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (weakReference == null)
                    return;
                SecretChatWaitActivity activity = weakReference.get();
                if (activity == null)
                    return;
                // Example: the first tick takes recLen from 60 to 59 and shows "59s". The sixtieth
                // tick reaches 0 and finishes the activity without updating the text.
                activity.recLen--;
                if (activity.recLen == 0) {
                    //倒计时结束
                    AppManager.getAppManager().simpleFinishActivity(activity);
                } else {
                    activity.countTextView.setText(String.valueOf(activity.recLen) + "s");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            // Detaching first means a tick that is already queued is dropped, even if the thread
            // has not stopped yet.
            handler.detachHandler();
        }
        if (tickerThread!=null){
            tickerThread.interrupt();
        }
    }
}
