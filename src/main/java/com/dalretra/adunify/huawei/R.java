package com.dalretra.adunify.huawei;

public final class R {
    private R() {
    }
}
