/*
 * The four payment states an order can report; OrderVO starts at PENDING.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum PayStatusEnum {
    PENDING, PAID, CLOSED, REFUNDED
}
