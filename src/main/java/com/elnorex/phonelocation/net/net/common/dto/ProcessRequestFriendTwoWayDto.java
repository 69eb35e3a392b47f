package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answers the friend request id; agreeing makes both users friends.
 */
public class ProcessRequestFriendTwoWayDto extends BaseDto {
    private final long id;
    private final boolean agree;
    private final String remark;

    public ProcessRequestFriendTwoWayDto(long id, boolean agree, String remark) {
        this.id = id;
        this.agree = agree;
        this.remark = remark;
    }
}
