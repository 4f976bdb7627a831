package org.norveria.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the frame app's bound service IFrameService: the frame app is a host program that
 * these machines lack. Compiled for the tests and the example only, never into the library.
 */
public class StandInFrameService extends IFrameService.Stub {

    private final Map<String, Map> accounts = new HashMap<>();
    /** Each feedback request: title, plug-in id, version. */
    public final List<String[]> feedbacks = new ArrayList<>();

    public Map queryFrameInfo(String pluginId) {
        return Map.of("plugin_id", pluginId);
    }

    public Map querySystemAccount(String pluginId) {
        return accounts.get(pluginId);
    }

    public void updateSystemAccount(String pluginId, Map account) {
        accounts.put(pluginId, account);
    }

    public void launchFeedback(String title, String pluginId, String version) {
        feedbacks.add(new String[] {title, pluginId, version});
    }
}
