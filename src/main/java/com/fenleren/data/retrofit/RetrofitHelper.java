/*
 * Builds and caches Retrofit instances for the app's HTTP services, and supplies a
 * thread-switching transformer for their RxJava observables. createApi() maps an api code to one
 * of five lazily built Retrofit singletons, each with its own OkHttp client. Three of them use a
 * client that may route through a SOCKS proxy read from the stored proxy settings. Every client
 * adds an lg header with the device language, read from the context last passed to createApi. Once
 * built, the singletons keep their base URL, converter and client for the life of the process.
 */
package com.fenleren.data.retrofit;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.data.sql.sqlbean.ProxyBean;
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

public class RetrofitHelper {
    private static final String TAG = "RetrofitHelper";

    /**
     * Volatile so that the unsynchronized first null check in the getters sees a fully built
     * instance published by another thread.
     */
    private volatile static Retrofit retrofitInstance;

    private volatile static Retrofit retrofitInstanceAws;
    private volatile static Retrofit retrofitInstanceFeed;
    private volatile static Retrofit retrofitInstanceTran;
    private volatile static Retrofit retrofitInstanceFile;

    /**
     * createApi compares against these codes; any value that matches none of them, including
     * OTHER_API or 2, gets the default instance.
     */
    public static int OTHER_API = 0;
    public static int FILE_API = 1;
    public static int FEEDS_API = 3;
    public static int AWS_API = 4;
    public static int TRAN_API = 5;

    // One HTTP server answers all of these: the storage's, setting fenleren.storage.url (this machine by default).
    public static String baseUrl = S3CommonHelper.getInstance().getStorageUrl();
    /**
     * Same string as baseUrl, yet the file instance is a separate Retrofit object with its own
     * client.
     */
    public static String baseFileUrl = baseUrl;

    /**
     * baseUrl goes to Retrofit as-is, so it must end with a slash; these two just append app/v1/
     * to it and hold the same string.
     */
    public static String baseFeedsUrl = baseUrl + "app/v1/";
    public static String baseTranUrl = baseUrl + "app/v1/";


    /**
     * Overwritten by every createApi call and read by the lg-header interceptors at request time,
     * so all clients use the most recently passed context, not the one present when they were
     * built.
     */
    private static Context mContext;

    /**
     * Each call creates a new service proxy, but the Retrofit behind it is built only once per
     * code. For example, api_code 4 takes the AWS instance, which uses baseFeedsUrl, the
     * proxy-capable client and Gson.
     */
    public  <T> T createApi(Class<T> tClass, Context context, int api_code) {
        mContext = context;
        if(FILE_API == api_code){
            return getInstanceFile().create(tClass);
        }else if(FEEDS_API == api_code){
            return getInstanceFeed().create(tClass);
        }else if (AWS_API == api_code) {
            return  getInstanceAWS().create(tClass);
        }else if (TRAN_API == api_code) {
                return  getInstanceTran().create(tClass);
        }else {
            return getInstance().create(tClass);
        }
    }

    /**
     * Double-checked locking on Retrofit.class, the same lock the other four getters use, so only
     * one instance can be under construction at a time.
     */
    private Retrofit getInstance() {
        if (retrofitInstance == null) {
            synchronized (Retrofit.class) {
                if (retrofitInstance == null) {
                    retrofitInstance = new Retrofit.Builder().
                            client(buildOKHttpClient()).
                            addConverterFactory(GsonConverterFactory.create()).
                            addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                            baseUrl(baseUrl).
                            build();
                }
            }
        }
        return retrofitInstance;
    }

    /**
     * Uses baseFeedsUrl, which equals baseTranUrl, so the AWS and Tran instances differ only in
     * being separate objects with separate clients.
     */
    private Retrofit getInstanceAWS() {
        if (retrofitInstanceAws == null) {
            synchronized (Retrofit.class) {
                if (retrofitInstanceAws == null) {
                    retrofitInstanceAws = new Retrofit.Builder().
                            client(buildOKHttpsClient()).
                            addConverterFactory(GsonConverterFactory.create()).
                            addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                            baseUrl(baseFeedsUrl).
                            build();
                }
            }
        }
        return retrofitInstanceAws;
    }

    private Retrofit getInstanceTran() {
        if (retrofitInstanceTran == null) {
            synchronized (Retrofit.class) {
                if (retrofitInstanceTran == null) {
                    retrofitInstanceTran = new Retrofit.Builder().
                            client(buildOKHttpsClient()).
                            addConverterFactory(GsonConverterFactory.create()).
                            addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                            baseUrl(baseTranUrl).
                            build();
                }
            }
        }
        return retrofitInstanceTran;
    }

    /**
     * Converts responses with ProtoConverterFactory instead of Gson, and its base URL is
     * baseTranUrl.
     */
    private Retrofit getInstanceFeed() {
        if (retrofitInstanceFeed == null) {
            synchronized (Retrofit.class) {
                if (retrofitInstanceFeed == null) {
                    retrofitInstanceFeed = new Retrofit.Builder().
                            client(buildOKHttpsClient()).
                            addConverterFactory(ProtoConverterFactory.create()).
                            addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                            baseUrl(baseTranUrl).
                            build();
                }
            }
        }
        return retrofitInstanceFeed;
    }

    private Retrofit getInstanceFile() {
        if (retrofitInstanceFile == null) {
            synchronized (Retrofit.class) {
                if (retrofitInstanceFile == null) {
                    retrofitInstanceFile = new Retrofit.Builder().
                            client(buildOKHttpClient()).
                            addConverterFactory(GsonConverterFactory.create()).
                            addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                            baseUrl(baseFileUrl).
                            build();
                }
            }
        }
        return retrofitInstanceFile;
    }

    /**
     * Proxy settings are read once per call, and this happens only when a proxy-capable instance
     * is first built; later changes to the stored proxy do not reach clients already built.
     */
    private OkHttpClient buildOKHttpsClient() {
        ProxyBean proxyBeanLavle = UserProxyBeanHelper.Companion.getINSTANCE().getConnectProxyInfo();
        // BODY logs request and response lines, headers and bodies, passing each line to
        // LogUtil.d.
        HttpLoggingInterceptor.Level type = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.d(TAG, "OkHttp====Message:" + message);
            }
        });
        httpLoggingInterceptor.setLevel(type);
        if (proxyBeanLavle != null) {
            final String proxyHost = proxyBeanLavle.getIp();
            // A port string that is not a valid integer throws NumberFormatException here, and it
            // propagates out of createApi.
            final int proxyPort = Integer.parseInt(proxyBeanLavle.getPort());
            final String username = proxyBeanLavle.getUsername();
            final String password = proxyBeanLavle.getPassword();
            LogUtil.d(TAG, "buildOKHttpsClient proxy: proxyHost:"+proxyHost+" proxyPort:"+proxyPort+" userName:"+username);
            java.net.InetSocketAddress proxySocket = new java.net.InetSocketAddress(proxyHost, proxyPort);

            Proxy httpsProxy = new Proxy(Proxy.Type.SOCKS, proxySocket);
            // Authenticator.setDefault is process-wide, so this replaces any previous default
            // authenticator for every java.net connection in the process.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Credentials are returned only when the requesting host matches the proxy
                    // host (ignoring case) and the port matches; any other request gets null,
                    // meaning no credentials.
                    if (getRequestingHost().equalsIgnoreCase(proxyHost)) {
                        if (proxyPort == getRequestingPort()) {
                            return new PasswordAuthentication(username, password.toCharArray());
                        }
                    }
                    return null;
                }
            });
            return new OkHttpClient.Builder()
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .retryOnConnectionFailure(false)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .proxy(httpsProxy)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Application interceptors run before network interceptors, so the
                            // logging and Stetho interceptors see this header; for example, a
                            // device set to English sends lg en.
                            Request request = chain.request().newBuilder().addHeader("lg", getLanguage(mContext).toLowerCase().trim()).build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }

        // Used when no proxy is stored. SSLSocketClient supplies the socket factory and hostname
        // verifier, failed connections are not retried but surface as errors, and connecting times
        // out after 20 seconds.
        return new OkHttpClient.Builder()
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder().addHeader("lg", getLanguage(mContext).toLowerCase().trim()).build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * Client for the default and file instances: no proxy and OkHttp's own TLS handling, with the
     * same logging, Stetho, retry, timeout and lg-header setup.
     */
    private OkHttpClient buildOKHttpClient() {
        HttpLoggingInterceptor.Level type = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.d(TAG, "OkHttp====Message:" + message);
            }
        });
        httpLoggingInterceptor.setLevel(type);

        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder().addHeader("lg", getLanguage(mContext).toLowerCase().trim()).build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * 切换线程, 封装方法, 方便使用
     * @return the TObservableTransformer of Observable compose
     */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        // subscribeOn moves the network call to the IO scheduler and observeOn delivers onNext and
        // onError on the Android main thread, so observers can update views directly.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static String getLanguage(Context context) {
        // Returns the language part of the current configuration's locale, for example zh for a
        // Chinese locale; callers lowercase and trim it.
        return context.getResources().getConfiguration().locale.getLanguage();
    }


}
