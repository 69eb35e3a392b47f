/*
 * Register answer; only its head, with the result code, is read.
 */
package com.elnorex.phonelocation.net;

public class RegisterResponseBean {
    private ResponseHead head;

    public ResponseHead getHead() {
        return head;
    }
}
