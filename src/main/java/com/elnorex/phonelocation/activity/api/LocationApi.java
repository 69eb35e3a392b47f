package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CityDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LocationRequestDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

/**
 * Position calls; each runs off the main thread.
 */
public class LocationApi {

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /**
     * Answers a friend's request for my position, with the request's code.
     */
    public static void replyLocationRequest(String friendUserName, String requestCode, boolean allow) {
        AppExecutors.runNetworkIO(() -> service().replyLocationRequest(new LocationRequestDto(friendUserName, 0, requestCode, allow)));
    }

    /**
     * Posts the friend's last position; none, or a failure, posts an empty one (0/0).
     */
    public static void getLastLocation(LastLocationDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LocationHistory> response = service().lastLocation(dto);
            EventBus.getDefault().post(response.getData() != null ? response.getData() : new LocationHistory());
        });
    }

    /**
     * Uploads the stored position of this device as my last one.
     */
    public static void uploadLastLocation(LastLocationDto dto) {
        LocationHelper helper = new LocationHelper(MyApplication.getInstance());
        dto.setPosition(helper.getLatitude(), helper.getLongitude(), helper.getAddress());
        AppExecutors.runNetworkIO(() -> service().uploadLastLocation(dto));
    }

    /**
     * Asks the friend userName for its position; the friend gets a push with a request code.
     */
    public static void sendFriendRequest(String userName, int type) {
        AppExecutors.runNetworkIO(() -> service().sendLocationRequest(new LocationRequestDto(userName, type, null, false)));
    }

    public static void queryCityFree(String provinceCity) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new IsCityFreeEvent(service().isCityFree(new CityDto(provinceCity)))));
    }

    public static void addLocation(AddLocationDto dto) {
        AppExecutors.runNetworkIO(() -> service().addLocation(dto));
    }
}
