/*
 * Lists the server calls. Each method takes exactly one request object, because HttpUtils sends
 * only the first argument, so renaming a method changes the path it posts to. Gson parses the
 * answer into the method's return type, and a failed call parses a fixed failure answer into that
 * same type.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiQueryIsFriendResponse;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AccountDto;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CityDto;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LocationRequestDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

/**
 * Every call the app makes to its server; HttpUtils posts each to the path of its name.
 */
public interface CommonApiService {
    DataResponse<Map<String, String>> config(BaseDto dto);

    /**
     * login and register answer with a head rather than a code, judged by resultCode "0". The
     * failure text carries both forms, so a failed call reads as failed either way.
     */
    LoginResponseBean login(AccountDto dto);

    RegisterResponseBean register(AccountDto dto);

    ApiResponse sendSmsCode(AccountDto dto);

    ApiResponse deleteUserBySelf(DeleteUserBySelfDto dto);

    ApiQueryIsFriendResponse queryIsFriend(RequestFriendDto dto);

    ApiRequestFriendResponse requestFriend(RequestFriendDto dto);

    ApiResponse processRequest(ProcessRequestFriendTwoWayDto dto);

    /**
     * pageIndex in FriendListDto chooses the page; getTotalPages in the answer bounds it.
     */
    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    ApiResponse addLocation(AddLocationDto dto);

    ApiResponse uploadLastLocation(LastLocationDto dto);

    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    /**
     * HistoryFragment sends this with setOtherUserName and reads each entry's locationTime and its
     * address, which may be null.
     */
    DataResponse<List<LocationHistory>> locationHistory(LastLocationDto dto);

    ApiResponse sendLocationRequest(LocationRequestDto dto);

    ApiResponse replyLocationRequest(LocationRequestDto dto);

    DataResponse<Boolean> isUserLocationShared(IsUserLocationSharedDto dto);

    ApiResponse setShareMyLocation(SetSharingLocationDto dto);

    DataResponse<Boolean> isCityFree(CityDto dto);

    DataResponse<List<ProductVO>> products(BaseDto dto);

    /**
     * PayDao hands the returned OrderVO's payInfo to Alipay, or parses it for WeChat.
     */
    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);
}
