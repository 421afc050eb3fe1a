/*
 * Single-method callback that receives a message as a string.
 */
package com.solsator.cancan.client_side.inte;

public interface OnPushMessageListener {
    void getMessage(String msg);
}
