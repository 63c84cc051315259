/*
 * Wraps the Diagtool singleton so callers can time an operation as a stack and attach info,
 * swallowing every DiagtoolException. startStack returns an id, or -1 when Diagtool fails, and
 * endStack must get that same id to close the stack as success or failure; -1 makes it do nothing.
 * initVersions should run before reportInfo so the version fields it sends are set.
 */
package com.alremex.a.a.diag;

import android.content.Context;

import com.ta.android.device.DeviceInfoProvider;
import com.ta.android.diagtool.Diagtool;
import com.ta.android.diagtool.exception.DiagtoolException;

import java.util.HashMap;
import java.util.Map;

public final class DiagtoolReporter
{
    private static String sdkVersion;

    private static String appVersion;

    /**
     * Maps each open stack id to "module - name"; an entry lives from startStack until endStack is
     * called with that id.
     */
    private static Map<Integer, String> stackNames = new HashMap<>();

    public static int startStack(String stackName, String module)
    {
        // Stays -1 if Diagtool throws, which endStack treats as no stack to close.
        int stackId = -1;

        try {
            stackId = Diagtool.getInstance().startStack(module, stackName);

            // Remembering stack name with id
            stackNames.put(stackId, module + " - " + stackName);
        } catch (DiagtoolException e) {
            // Diagnostics failures are ignored
        }

        return stackId;
    }

    public static void endStack(int stackId, boolean result, String resultStr)
    {
        if (stackId != -1) {
            try {
                stackNames.remove(stackId);
                Diagtool diagtool = Diagtool.getInstance();
                if (result) {
                    diagtool.successStack(stackId, resultStr);
                } else {
                    diagtool.failStack(stackId, resultStr);
                }
            } catch (DiagtoolException e) {
                // Diagnostics failures are ignored
            }
        }
    }

    /**
     * Call this method to initiate sdk and app version in static context
     */
    public static void initVersions(Context context)
    {
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context, null, null);
        sdkVersion = DeviceInfoProvider.getSdkVersion();
        appVersion = deviceInfoProvider.getAppVersion();
    }

    public static void reportInfo(String code, String label, String method, String type)
    {
        try {
            Diagtool diagtool = Diagtool.getInstance();

            Map<String, String> params = new HashMap<>();
            params.put("returnCode", code);
            params.put("returnLabel", label);
            params.put("method", method);
            params.put("origin", type);
            // Both versions are null until initVersions has run; HashMap accepts null values, so
            // they are still put into the map.
            params.put("sdkVersion", sdkVersion);
            params.put("appVersion", appVersion);
            diagtool.setInfo("HLTA", params);
        } catch (DiagtoolException e) {
            // Diagnostics failures are ignored
        }
    }
}
