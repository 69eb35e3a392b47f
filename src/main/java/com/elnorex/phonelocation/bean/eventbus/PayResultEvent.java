/*
 * A payment result built with chained setters that each return this, as in new
 * PayResultEvent().setSucces(true).setResult(text); fields left unset stay false and null.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class PayResultEvent {
    private boolean succes;
    private String result;

    public PayResultEvent setSucces(boolean succes) {
        this.succes = succes;
        return this;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }

    public boolean isSucces() {
        return succes;
    }

    public String getResult() {
        return result;
    }
}
