/*
 * Sets up process-wide state when the app starts. onCreate records the instance and creates the
 * log file, shop manager and merchant login info in static fields that other code reads directly.
 * It also records the current network state, registers NetChangeReceiver for connectivity changes,
 * configures the shared ImageLoader and starts JPush. These static fields stay null until onCreate
 * runs. getInstance hands out the recorded instance, and GetReQuest hands out one lazily created
 * HttpRequest.
 */
package com.solsator.cancan.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;

import com.solsator.cancan.bean.MerchantLoginInfo;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.merchant.receiver.NetChangeReceiver;
import com.solsator.cancan.merchant.util.LogFile;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import nav.ShopManager;

public class MyApp extends Application {
    
    public static LogFile logFile;
    public static ShopManager shopManager;
    public static MerchantLoginInfo merchantLoginInfo;
    private static MyApp app;
    private HttpRequest request;

    public static boolean isNetAvailable = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getInstance returns this object from here on.
        app = this;
        logFile = new LogFile(this);
        shopManager = new ShopManager(this);
        merchantLoginInfo = new MerchantLoginInfo(this);
        // This captures only the network state at startup.
        isNetAvailable = isNetworkConnected();
        receiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Listens for ConnectivityManager.CONNECTIVITY_ACTION for the whole process lifetime; the
        // receiver is kept in the public receiver field.
        registerReceiver(receiver, filter);
        initImageLoader(getApplicationContext());

        // Enables the SDK's debug logging; it is set before init is called.
        JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);     		// 初始化 JPush
    }
    
   /**
    * 获取当前网络是否连接
 */
public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as not
        // connected.
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }
    public NetChangeReceiver receiver;
    
    /**
     * 初始化ImageLoader，磁盘缓存目录为 cancan/Cache
     */
    private void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "cancan/Cache");
        // At most 100 files; an explicit disc cache makes the builder ignore discCacheFileCount.
        DiskCache discCache;
        try {
            // A max size of 0 means no byte limit, so only the 100-file count bounds the cache. If
            // opening it throws IOException, the code falls back to a cache with no limits.
            discCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 0, 100);
        } catch (IOException e) {
            discCache = new UnlimitedDiscCache(cacheDir);
        }

        // Uses five loader threads and caps in-memory decoding at 480 by 800 pixels. Newest
        // requests load first (LIFO), and connect and read timeouts are 5000 and 30000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(5)
                .threadPriority(5)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheExtraOptions(480, 800)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .discCacheFileCount(100).memoryCache(new WeakMemoryCache())
                .discCache(discCache)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .writeDebugLogs().build();
        // This must run before any ImageLoader display call, which otherwise fails as
        // uninitialized.
        ImageLoader.getInstance().init(config);
    }
    
    public static MyApp getInstance(){
        // Returns the instance stored by onCreate; a new one is built only if this is called
        // before that.
        if(app==null){
           app = new MyApp();
        }
        return app;
    }
    
    public HttpRequest GetReQuest(){
        // One HttpRequest is created on the first call and reused; it is bound to getInstance()
        // rather than to this.
        if(request==null){
            request = new HttpRequest(getInstance());
        }
        return request;
    }
}
