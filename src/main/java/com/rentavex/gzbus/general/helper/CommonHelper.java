/*
 * Static helpers shared across the app: toasts, date and unit formatting, status bar icon tint,
 * app and process info, ad gating and a card balance refresh. Several methods read resources or
 * services through MyApplication.getContext(), so the application must be set up before they run.
 * The balance refresh runs in three steps. It reads the alerting cards from the local database,
 * starts one network request per card, and calls a listener when the last request completes.
 * refreshCard uses it to store the alert count in the singleton.
 */
package com.rentavex.gzbus.general.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.MyApplication;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.card.model.CardModel;
import com.rentavex.gzbus.section.card.network.NWCard;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class CommonHelper {

    /**
     * 获取一定范围内的伪随机数
     *
     * @param count 范围
     * @return 随机数
     */
    public static Integer random(Integer count) {
        // The result lies in 0 to count-1, so count 3 gives 0, 1 or 2. nextInt throws
        // IllegalArgumentException when count is not positive, and a new Random is made on each
        // call.
        return new Random().nextInt(count);
    }

    /**
     * 获取app专属的UUID
     *
     * @return
     */
    public static String getMyUUID() {
        // Reads the ANDROID_ID setting through the settings provider; nothing is generated or
        // stored here.
        return Settings.System.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取uuid
     *
     * @return uuid
     */
    public static String randomUUID() {
        String s = UUID.randomUUID().toString();
        // Strips the four hyphens of the standard 36-character form, leaving 32 hex digits.
        return s.replaceAll("\\-", "");
    }

    /**
     * Last toast shown by showMessage, kept so that a new message cancels the one still on screen
     * instead of queueing behind it.
     */
    private static android.widget.Toast mToast;

    /**
     * Toast
     */
    public static void showMessage(String msg) {
        if (null != mToast) {
            mToast.cancel();
        }
        // A worker thread hands the toast to the main thread, which has the Looper a Toast needs,
        // and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showMessage(msg));
        } else {
            mToast = android.widget.Toast.makeText(MyApplication.getContext(), msg, android.widget.Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * 格式化时间
     */
    public static String formatData(String dataFormat, long timeStamp) {
        // A zero timestamp means no time and yields an empty string instead of a formatted epoch.
        if (timeStamp == 0) {
            return "";
        }
        // timeStamp is in milliseconds. The pattern uses the default locale and time zone, and a
        // new formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        Date date = new Date(timeStamp);
        return format.format(date);
    }

    /**
     * 设置状态栏是否为深色模式
     *
     * @param activity activity
     * @param dark     是否为深色模式
     */
    public static boolean setDarkStatusBar(Activity activity, boolean dark) {
        // Both vendor-specific setters are tried in turn, and each fails quietly where its hidden
        // API is absent. Neither result is used, so this returns true either way.
        setMeizuStatusBarDarkIcon(activity, dark);
        setMiuiStatusBarDarkMode(activity, dark);
        return true;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param activity 需要设置的窗口
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Looks up a vendor-only hidden constant and field by reflection. Where they don't
                // exist, getDeclaredField throws and the catch leaves result false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Sets or clears only the flag bit and keeps the other bits already in the
                    // field.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed params must be set back on the window for the flag to take effect.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param activity 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        // This line is outside the try, so activity must not be null.
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // The flag constant lives in a vendor-only class. Elsewhere Class.forName throws, the
            // stack trace is printed and result stays false.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags(value, mask) changes only the bits in the mask, so passing the flag
            // sets it and passing 0 clears it.
            setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int dip2px(float dpValue) {
        final float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive input to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    public static String convertIconToString(int resId) {
        // resId must name a resource BitmapFactory can decode; otherwise bitmap is null and the
        // compress call throws.
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), resId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        // PNG ignores the quality value, and Base64.DEFAULT wraps the encoded output with line
        // breaks.
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    public static String getVersion() {
        try {
            PackageInfo pInfo = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup throws.
        return "";
    }

    public static boolean showAd() {
        Integer collectionCount = 0;
        // Collections are counted from the store matching the current mode flag, but the open
        // count is always read from DataBaseGovServer.
        if (Singleton.getInstance().isbGov()) {
            collectionCount = DataBaseGovServer.getCollectionList().size();
        } else {
            collectionCount = DataBaseServer.getCollectionList().size();
        }
        Integer openTimes = DataBaseGovServer.getOpenTimes();

        // True once any collection exists or the app has been opened more than three times. With
        // no collections, 3 opens gives false and 4 opens gives true.
        if (collectionCount != 0 || openTimes > 3) {
            return true;
        } else {
            return false;
        }
    }

    public static String getTime() {
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);
    }

    /**
     * 途乘中命令下是否有余额不足的
     */
    public static void balanceOutOfLimitCount(onCardRefreshListener listener) {
        // Only cards in the alert list are refreshed.
        List<DBCardModel> alertCardList = DataBaseServer.getAlertCardList();
        if (alertCardList.size() > 0) {
            // Holds the requests still in flight. Each completion removes its own request, and the
            // completion that empties the list calls the listener.
            final List requestList = new ArrayList();
            for (DBCardModel card : alertCardList) {
                final NWCard request = new NWCard();
                request.setCompletion(new NetWorkItemBase.OnCompletion() {
                    @Override
                    public void completion(Object obj, boolean success) {
                        if (success) {
                            CardModel cardModel = (CardModel) obj;
                            // The ".00" pattern with US symbols rounds to two decimals and always
                            // uses '.', so Double.valueOf can parse the result. For example,
                            // balance "0.5" formats as ".50", which parses to 0.5.
                            DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
                            DataBaseServer.updateCardBalance(card.getCard_id(), Double.valueOf(df.format(Float.valueOf(cardModel.getBalance()))));
                        }
                        // Failed requests are removed as well, so a failure doesn't stop the
                        // listener from firing; their stored balance stays unchanged.
                        requestList.remove(request);
                        if (requestList.size() == 0) {
                            if (listener != null) {
                                // The listener receives the cached alert list read after the
                                // updates, not the list fetched at the start.
                                listener.onCardRefreshListener(DataBaseServer.getAlertCardListInCache());
                            }
                        }
                    }
                });
                request.startRequestWithCard(card.getCard_id());
                requestList.add(request);
            }
        } else {
            if (listener != null) {
                // With no alert cards, the listener is called at once on the calling thread.
                listener.onCardRefreshListener(DataBaseServer.getAlertCardListInCache());
            }
        }
    }

    /**
     * Refreshes the balances of alerting cards and stores in the singleton how many cards remain
     * in the alert list.
     */
    public static void refreshCard() {
        CommonHelper.balanceOutOfLimitCount(new CommonHelper.onCardRefreshListener() {
            @Override
            public void onCardRefreshListener(List<DBCardModel> alertList) {
                LogHelper.log("有" + alertList.size() + "张卡余额不足");
                Singleton.getInstance().setAlertCount(alertList.size());
            }
        });
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process by pid among the running app processes; returns null when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 判断应用是否是Debug版本
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE reflects the manifest's debuggable setting, and any exception reads
            // as not debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Callback for balanceOutOfLimitCount, given the cached alert-card list after the refresh.
     */
    public interface onCardRefreshListener {

        void onCardRefreshListener(List<DBCardModel> alertList);
    }


}
