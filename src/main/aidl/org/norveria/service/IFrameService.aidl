package org.norveria.service;

/** The frame app's bound service, bound by FrameService with this interface's name as the action. */
interface IFrameService {
    Map queryFrameInfo(String pluginId);
    Map querySystemAccount(String pluginId);
    void updateSystemAccount(String pluginId, in Map account);
    void launchFeedback(String title, String pluginId, String version);
}
