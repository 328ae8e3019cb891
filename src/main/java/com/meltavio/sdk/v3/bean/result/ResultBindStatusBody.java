/*
 * isBind is an int, so a missing key leaves it at 0.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultBindStatusBody {
    private int isBind;

    public int getIsBind() {
        return isBind;
    }
}
