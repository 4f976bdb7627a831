/*
 * Wraps a bound remote IFrameService behind static calls so callers need not bind it themselves.
 * start() keeps the context, parses the app's plugin.xml asset into a Jsoup document and binds the
 * service. The connection callback later fills frameService, and stop() unbinds and clears all
 * three fields. Each query reads the plugin id, and for feedback also the version, from that
 * document and forwards it to the service. Binding completes asynchronously, so calls made before
 * the connection arrives log an error and return null or do nothing.
 */
package org.norveria.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * @Description 该类对{@link IFrameService}进行一个功能方面的包装，用户可以不必再绑定服务，使代码更加更为健壮,使用步骤如下：<br /> 1.start()：启动该服务 <br /> 2.
 *              stop()：停止该服务 <br /> 3.queryFrameInfo()等其他功能函数 <br />
 */
public class FrameService {

    private static final String TAG = "FrameService";

    /**
     * Shared by all static methods; non-null means start() has run and stop() has not yet.
     */
    private static Context mContext = null;
    private static Document mDocument = null;
    /**
     * Set only by the connection callbacks, so it stays null between start() and the service
     * connecting.
     */
    protected static IFrameService frameService = null;

    /**
     * @param context
     *            应用上下文
     * @Description 启动该服务，应用里面调用其相关服务前必须启动该服务;
     */
    public static void start(Context context) {
        // Must be assigned before parsing, because parsing opens the asset through this context.
        mContext = context;
        /**
         * 解析plugin.xml
         */
        mDocument = parsePluginXML();

        /**
         * 开启服务
         */
        Intent intent = new Intent(IFrameService.class.getName());
        // Binding needs an explicit package, so it takes the package of whichever installed
        // service the package manager resolves for this action.
        intent.setPackage(mContext.getPackageManager().resolveService(intent, 0).serviceInfo.packageName);
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * @Description 停止该服务;
     */
    public static void stop() {
        // Guarded on mContext, which start() sets, so stop() without start() or a second stop() does nothing.
        if (mContext != null) {
            mContext.unbindService(conn);
        }
        mContext = null;
        mDocument = null;
        frameService = null;
    }

    /**
     * One instance serves both bind and unbind, which lets unbindService match the earlier
     * binding.
     */
    private static ServiceConnection conn = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            frameService = IFrameService.Stub.asInterface(service);
            Log.d(TAG, "connect to the frame service!");
        }

        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service's process goes away, so calls fall back to the not-started
            // path until it connects again.
            frameService = null;
            Log.d(TAG, "Disconnected to the frame service!");
        }
    };

    /**
     * @Description 查询当前插件相关信息;
     * @return {@link IFrameService#queryFrameInfo(String)}
     * @throws RemoteException
     */
    public static Map<String, String> queryFrameInfo() throws RemoteException {
        if (frameService != null) {
            // With no parsed plugin.xml the id sent is an empty string; with the tag absent it is
            // null.
            return frameService.queryFrameInfo(getPluginId());
        } else {
            Log.e(TAG, "queryFrameInfo error, you should call the frameservice start() first!");
            return null;
        }
    }

    /**
     * @Description 更新当前插件系统相关信息;
     * @param system_account
     * @param system_passw
     * @param system_extra
     * @throws RemoteException
     */
    public static void updateSystemAccount(String system_account, String system_passw, String system_extra) throws RemoteException {
        if (frameService != null) {
            // The remote side receives the three values under these fixed keys.
            Map<String, String> map = new HashMap<String, String>();
            map.put("system_account", system_account);
            map.put("system_passw", system_passw);
            map.put("system_extra", system_extra);
            frameService.updateSystemAccount(getPluginId(), map);
        } else {
            Log.e(TAG, "updateSystemAccount error, you should call the frameservice start() first!");
        }
    }

    /**
     * @Description 查询当前插件系统相关信息;
     * @return {@link IFrameService#querySystemAccount(String)}
     * @throws RemoteException
     */
    public static Map<String, String> querySystemAccount() throws RemoteException {
        if (frameService != null) {
            return frameService.querySystemAccount(getPluginId());
        }
        Log.e(TAG, "querySystemAccount error, you should call the frameservice start() first!");
        return null;
    }

    /**
     * @Description 打开意见反馈界面;
     * @param title
     *            反馈标题
     * @throws RemoteException
     */
    public static void launchFeedback(String title) throws RemoteException {
        // Checks mContext rather than frameService, so before the connection arrives the id and
        // version are read and the call then does nothing.
        if (mContext == null) {
            Log.e(TAG, "launchFeedback error, you should call the frameservice start() first!");
            return;
        }
        String id = getPluginId();
        String version = getPluginVersion();
        if (frameService != null) {
            frameService.launchFeedback(title, id, version);
        }
    }

    /**
     * @Description 解析plugin.xml;
     * @return Document
     */
    protected static Document parsePluginXML() {
        // Stays null when the asset cannot be opened or read, which later makes the id and version
        // getters return empty strings.
        Document doc = null;
        // Closed here as well, since Jsoup leaves the stream open when a read fails.
        try (InputStream is = mContext.getAssets().open("plugin.xml")) {
            if (is != null) {
                doc = Jsoup.parse(is, "utf-8", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * @Description 获取插件Id;
     * @return 插件id
     */
    public static String getPluginId() {
        if (mDocument == null) {
            Log.e(TAG, "getPluginId error, the plugin.xml not exist!");
            return "";
        }
        String pluginId = null;
        try {
            // first() gives null when no plugin_id element exists, so text() throws and the caught
            // exception leaves null as the result.
            pluginId = mDocument.getElementsByTag("plugin_id").first().text();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return pluginId;
    }

    /**
     * @Description 获取插件version;
     * @return 插件版本
     */
    public static String getPluginVersion() {
        if (mDocument == null) {
            Log.e(TAG, "getPluginVersion error, the plugin.xml not exist!");
            return "";
        }
        String pluginVersion = null;
        try {
            // Same pattern as the id: a missing Bundle-Version element yields null, and a missing
            // document yields an empty string.
            pluginVersion = mDocument.getElementsByTag("Bundle-Version").first().text();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return pluginVersion;
    }
}
