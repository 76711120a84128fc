/*
 * Unpacks server responses for RxJava subscriptions into three callbacks. onNext sends a BaseBean
 * with code 200 to Success, any other code to error, and non-BaseBean values to FeedSuccess.
 * onError maps every failure to code 400. The Disposable from onSubscribe is kept so CloseRequest
 * can cancel the call.
 */
package com.fenleren.data.retrofit;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;

public abstract class RxObserver<T> implements Observer {
    private Disposable d;

    public abstract void Success(T t, String m);

    public abstract void FeedSuccess(Object object);

    public abstract void error(int code, String m);

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;

    }

    @Override
    public void onNext(Object o) {
        if(o instanceof BaseBean){
            BaseBean baseBean = (BaseBean) o;
            int code = baseBean.getCode();
            if (code == 200) {
                // Unchecked cast of the data field to T; a type mismatch surfaces only where the
                // caller uses the value.
                Success((T) (baseBean.getData()), baseBean.getMsg());
            } else {
                error(code, baseBean.getMsg());
            }
        }else{
            FeedSuccess(o);
        }

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // SocketTimeoutException is an InterruptedIOException, so timeouts get the fixed message.
        if (e instanceof InterruptedIOException)
            //连接超时处理
            error(400, "http connect fail");
        else
            //错误处理
            error(400, e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    public Disposable getDisposable() {
        return d;
    }

    public void CloseRequest() {
        if (this.d != null)
            this.d.dispose();
    }

}
