/*
 * Login answer with a head and the login data; success needs a head whose result code is the
 * string "0", so a missing head counts as failure.
 */
package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

public class LoginResponseBean {
    private ResponseHead head;
    private LoginVO data;

    public ResponseHead getHead() {
        return head;
    }

    public boolean isSuccess() {
        return head != null && "0".equals(head.getResultCode());
    }

    public LoginVO getData() {
        return data;
    }
}
