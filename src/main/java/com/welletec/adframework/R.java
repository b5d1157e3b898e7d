package com.welletec.adframework;

public final class R {
    private R() {

    }
}
