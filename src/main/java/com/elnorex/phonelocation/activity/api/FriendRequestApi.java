/*
 * Wraps the friend endpoints of CommonApiService. Each method queues a blocking call on the
 * network executor and posts the result to EventBus. Callers therefore subscribe to the posted
 * type instead of getting a return value.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

/**
 * Friend calls; each runs off the main thread and posts its answer.
 */
public class FriendRequestApi {

    public static void processRequest(ProcessRequestFriendTwoWayDto dto) {
        AppExecutors.runNetworkIO(() -> {
            HttpUtils.getInstance().getService(CommonApiService.class).processRequest(dto);
            // The server's answer is not used; subscribers learn only that processing finished,
            // whatever the result.
            EventBus.getDefault().post(new ProcessRequestFriendEvent());
        });
    }

    public static void queryIsFriend(RequestFriendDto dto) {
        // Posts the response object itself, so its type, set by CommonApiService.queryIsFriend, is
        // what subscribers listen for.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                HttpUtils.getInstance().getService(CommonApiService.class).queryIsFriend(dto)));
    }

    public static void requestFriend(RequestFriendDto dto) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                HttpUtils.getInstance().getService(CommonApiService.class).requestFriend(dto)));
    }

    /**
     * Posts the page; a failure posts a page without content.
     */
    public static void getFriendList(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> response = HttpUtils.getInstance().getService(CommonApiService.class).friendList(dto);
            // Subscribers always receive a PagedList and never null. A failure or missing data
            // posts a new empty list.
            EventBus.getDefault().post(response.success() && response.getData() != null ? response.getData() : new PagedList<UserVO>());
        });
    }
}
