/*
 * Singleton dispatcher for pushes. Screens register a PushListener, and onPush parses each push's
 * JSON, picks the listener added last and calls the one method that matches the push's type, with
 * the push re-read as that method's bean. Listeners stay in the order they were added, so a screen
 * that adds itself on showing and removes itself on leaving makes the previous screen the target
 * again.
 */
package com.elnorex.phonelocation.util.push;

import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each push to the newest listener, the screen on top; called on the main thread.
 */
public class ActivityTracker {
    /**
     * Created eagerly, so every getInstance caller shares this one list of listeners.
     */
    private static final ActivityTracker instance = new ActivityTracker();
    /**
     * The order matters: only the last element gets pushes. If the main screen adds itself and
     * then a friend screen does, pushes go to the friend screen until it is removed.
     */
    private final List<PushListener> listeners = new ArrayList<>();
    private final Gson gson = new Gson();

    public interface PushListener {
        void onFriendRequestResult(JPushBean bean);

        void onFriendRequestReceived(JPushBean bean);

        void onAskForLocation(RequestAskForFriendLocationMsg msg);

        void onReplyAskForLocation(ReplyAskForFriendLocationMsg msg);

        void onHelpMeMsg(HelpMeMsg msg);

        void onSafeMsg(ISafeMsg msg);
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void addPushListener(PushListener listener) {
        listeners.add(listener);
    }

    public void removePushListener(PushListener listener) {
        // Removes by equals and only the first match, so a listener added twice stays registered
        // once.
        listeners.remove(listener);
    }

    /**
     * A push is a JSON object whose "type" names its kind; the rest are the bean's fields.
     * Unknown kinds are dropped.
     */
    public void onPush(String message) {
        JsonObject push = gson.fromJson(message, JsonObject.class);
        // The type is read before the listener check, so a push without a "type" key fails here
        // even when nobody is listening.
        String type = push.get("type").getAsString();
        // With no listener the push is parsed and then dropped; nothing queues it for later.
        if (!listeners.isEmpty()) {
            PushListener listener = listeners.get(listeners.size() - 1);
            switch (type) {
                case "friendRequest":
                    // Gson maps the same JSON object onto the bean and ignores keys without a
                    // matching field, such as "type".
                    listener.onFriendRequestReceived(gson.fromJson(push, JPushBean.class));
                    break;
                case "friendRequestResult":
                    listener.onFriendRequestResult(gson.fromJson(push, JPushBean.class));
                    break;
                case "askLocation":
                    listener.onAskForLocation(gson.fromJson(push, RequestAskForFriendLocationMsg.class));
                    break;
                case "replyLocation":
                    listener.onReplyAskForLocation(gson.fromJson(push, ReplyAskForFriendLocationMsg.class));
                    break;
                case "helpMe":
                    listener.onHelpMeMsg(gson.fromJson(push, HelpMeMsg.class));
                    break;
                case "safe":
                    listener.onSafeMsg(gson.fromJson(push, HelpMeMsg.class));
                    break;
                default:
                    break;
            }
        }
    }
}
