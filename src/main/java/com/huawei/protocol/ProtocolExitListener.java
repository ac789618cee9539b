/*
 * Callback a host implements to react to an exit from the protocol dialog.
 */
package com.huawei.protocol;

/**
 * 协议弹窗监听回调
 * 
 */
public interface ProtocolExitListener {

    void onExit();
}
