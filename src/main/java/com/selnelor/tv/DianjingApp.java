/*
 * Serves as the process-wide singleton. onCreate records the instance, starts the Pili streaming
 * SDK and Fresco with a 30 MB bitmap cache, starts Bugly crash reporting tagged with the manifest
 * channel, creates a handler and registers a network-change receiver. The static accessors only
 * work once onCreate has stored the instance. Gold count, red-bag number, the URL-invalid flag and
 * a bitmap live in plain fields, so screens share them through the getters and setters while the
 * process runs.
 */
package com.selnelor.tv;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.selnelor.tv.bean.DaoMaster;
import com.selnelor.tv.bean.DaoSession;
import com.selnelor.tv.utils.NetworkConnectChangedReceiver;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.bugly.crashreport.CrashReport;

public class DianjingApp extends MultiDexApplication{
    /**
     * Set first thing in onCreate and never reassigned; before that it is null, so static
     * accessors called earlier see null.
     */
    private static DianjingApp DjInstance;
    public Handler handler;
    private Bitmap mBitmap;
    private String redbagNum;

    public String getRedbagNum() {
        return redbagNum;
    }

    public void setRedbagNum(String redbagNum) {
        this.redbagNum = redbagNum;
    }

    public boolean urlInvalid=false;

    public boolean isUrlInvalid() {
        return urlInvalid;
    }

    public void setUrlInvalid(boolean urlInvalid) {
        this.urlInvalid = urlInvalid;
    }

    private long goldnum;

    public long getGoldnum() {
        return goldnum;
    }

    public void setGoldnum(long goldnum) {
        this.goldnum = goldnum;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must stay ahead of the crash-report setup, because the UserStrategy below is built from
        // getAppContext(), which dereferences this field.
        DjInstance = this;

        StreamingEnv.init(getApplicationContext());
        Fresco.initialize(this, getConfigureCaches(this));


        String strAppId = "YOUR_BUGLY_APP_ID";
        CrashReport.UserStrategy strategy=new CrashReport.UserStrategy(getAppContext());
        //获取市场渠道
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the entry is missing or not a String, as with a
            // numeric manifest value; the int fallback then turns 1001 into "1001" and a missing
            // entry into "0".
            String channel_value=appInfo.metaData.getString("ClientChId");
            if (channel_value==null){
                channel_value=String.valueOf(appInfo.metaData.getInt("ClientChId"));
            }
            String package_name=getPackageName();
            // The reported version is this fixed string rather than a value read from the package,
            // so changing the app's version does not change it.
            String version="164";
            if (appInfo != null) {
                strategy.setAppChannel(channel_value);
                strategy.setAppVersion(version);
                strategy.setAppPackageName(package_name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even when the meta-data lookup threw, in which case the strategy carries no
        // channel, version or package name.
        CrashReport.initCrashReport(getApplicationContext(), strAppId, false,strategy);

        // A Handler binds to the calling thread's Looper; without one, handler stays null and
        // getMainHandler returns null.
        if (Looper.myLooper() != null) {
            handler = new Handler();
        }
        setGoldnum(0);
        IntentFilter filter = new IntentFilter();
//设置intent-filter的动作值
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
//实例化广播接收器
        NetworkConnectChangedReceiver receiver=new NetworkConnectChangedReceiver();
        this.registerReceiver(receiver, filter);


    }

    public static DianjingApp getInstance() {
        return DjInstance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set the instance.
     */
    public static Context getAppContext() {
        return DjInstance.getApplicationContext();
    }

    private static DaoSession daoSession;

    /** The greenDAO session of the message database, opened on first use. */
    public static DaoSession getDaoInstant() {
        // Opens the writable message.db on the first call and keeps the session in a static field,
        // so later calls reuse it.
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(getAppContext(), "message.db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    public Handler getMainHandler() {
        return handler;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }
    /**
     * Returns the ClientChId meta-data as a String without onCreate's int fallback, so a numeric
     * entry yields null; the fixed default appears only when the package lookup fails.
     */
    public String getSubid() {
        String subid;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String channel_value=appInfo.metaData.getString("ClientChId");
            subid=channel_value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            subid="yingyongbao01";
        }
        return subid;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are loaded before any
        // class in them is needed.
        MultiDex.install(this);
    }
    /**
     * 10 * 3 * 1024 * 1024 = 31,457,280 bytes, used as both the cache and the eviction-queue byte
     * limit.
     */
    private static int MAX_MEM = 10 * 3 * 1024 * 1024;//30MB
    private ImagePipelineConfig getConfigureCaches(Context context) {
        // Only the two byte totals bound the cache; the entry counts and the per-image size are
        // Integer.MAX_VALUE, so they impose no practical limit.
        final MemoryCacheParams bimapcacheParams = new MemoryCacheParams(
                MAX_MEM,                         // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,              // 内存缓存中图片的最大数量。
                MAX_MEM,               // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,     // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE);         // 内存缓存中单个图片的最大大小。
            //设置内存图片参数
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bimapcacheParams;
            }
        };

        ImagePipelineConfig.Builder  builder = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true);

        builder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);

        return builder.build();
    }

}
