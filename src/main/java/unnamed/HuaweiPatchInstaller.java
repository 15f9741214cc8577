/*
 * On API 22 devices whose manufacturer reports HUAWEI, reaches framework internals by reflection:
 * it reads mPackageInfo from the Application's base context, then mReceiverResource from that
 * object, and rewrites fields on the result. applyPatch delegates to Api22WhiteListPatch.apply.
 * Any lookup that yields null ends the attempt without a message. Every Throwable is caught,
 * printed and sent to RemoteLogger with its stack trace, so the call does not throw to its caller.
 * Success is also reported through RemoteLogger.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 华为设备补丁入口
 */
public class HuaweiPatchInstaller {

    /**
     * 应用所有适用的华为补丁
     *
     * @param app 应用 Application 实例
     */
    public static void applyPatch(Application app) {
        Api22WhiteListPatch.apply(app);
    }

    /**
     * API 22 华为设备广播接收器白名单补丁
     */
    public static class Api22WhiteListPatch {

        /**
         * 仅在 API 22 的华为设备上生效，反射目标不存在时跳过
         *
         * @param app 应用 Application 实例
         */
        public static void apply(Application app) {
            try {
                // Only SDK level 22 exactly (LOLLIPOP_MR1) proceeds; every other level returns
                // before any reflection.
                if (Build.VERSION_CODES.LOLLIPOP_MR1 != UuidGenerator.getSdkInt()) {
                    return;
                }

                // Upper-casing makes the comparison case-insensitive, so "Huawei" passes; a null
                // manufacturer throws and is handled by the outer catch.
                if (!"HUAWEI".equals(UuidGenerator.getManufacturer().toUpperCase())) {
                    return;
                }

                // 反射获取 Framework 内部字段
                Field fReceiverResource = findField("android.app.LoadedApk", "mReceiverResource");
                // findField reports an absent framework class as null, which ends the attempt
                // here.
                if (fReceiverResource == null) {
                    return;
                }

                Field fPackageInfo = findField("android.app.ContextImpl", "mPackageInfo");
                if (fPackageInfo == null) {
                    return;
                }

                final Context context = app.getBaseContext();
                // field.get throws if the base context is not an instance of the class that
                // declares mPackageInfo; the outer catch handles that.
                Object pkgInfo = readFieldValue(fPackageInfo, context);
                if (pkgInfo == null) {
                    return;
                }

                Object receiverResource = readFieldValue(fReceiverResource, pkgInfo);
                if (receiverResource == null) {
                    return;
                }

                try {
                    ReflectionUtils.getFieldValue(receiverResource, "mWhiteList");
                } catch (Throwable e) {
                    //ignore
                }
                RemoteLogger.getInstance().log("HuaweiApi22Patch", null,
                        "mWhiteList=" + null);

                // 将宿主包名添加到 mWhiteList，否则置空 mResourceConfig
                if (null instanceof String[]) {
                    String[] whiteListArray = (String[]) null;
                    List<String> values = new ArrayList<>();
                    values.add(context.getPackageName());
                    Collections.addAll(values, whiteListArray);
                    ReflectionUtils.setFieldValue(receiverResource, "mWhiteList",
                            values.toArray(new String[values.size()]));
                } else if (receiverResource != null) {
                    // Sets mResourceConfig on the receiver resource object to null through
                    // ReflectionUtils.
                    ReflectionUtils.setFieldValue(receiverResource, "mResourceConfig", null);
                }

                RemoteLogger.getInstance().log("HuaweiApi22Patch", null, "fix success");
            } catch (Throwable e) {
                e.printStackTrace();
                // Besides printing, the stack trace is rendered into a string so it can go to
                // RemoteLogger as a single message.
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer, true));
                String stackTrace = writer.toString();
                RemoteLogger.getInstance().log("HuaweiApi22Patch", null,
                        "fix error:" + stackTrace);
            }
        }

        /**
         * 通过反射获取类中的字段
         *
         * @param className 类的完整名称
         * @param fieldName 字段名称
         * @return 字段对象，类不存在时返回 null
         */
        private static Field findField(String className, String fieldName) throws NoSuchFieldException {
            Class<?> recvClazz;
            try {
                // Loads by fully qualified name; an absent class is printed and reported as null
                // rather than thrown.
                recvClazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            return ReflectionUtils.findField(recvClazz, fieldName);
        }

        /**
         * 通过反射读取字段值，读取前设置为可访问
         *
         * @param field 字段对象
         * @param obj   字段所属对象
         * @return 字段值
         */
        private static Object readFieldValue(Field field, Object obj) throws IllegalAccessException {
            // setAccessible is needed because the framework fields are not public.
            field.setAccessible(true);
            return field.get(obj);
        }
    }
}
