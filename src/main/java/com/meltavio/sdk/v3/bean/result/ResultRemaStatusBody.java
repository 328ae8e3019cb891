/*
 * Holds the age and remaining play time parsed from a server answer, read through getters only.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultRemaStatusBody {
    private int age;
    private long remainPlayTime;

    public int getAge() {
        return age;
    }

    public long getRemainPlayTime() {
        return remainPlayTime;
    }
}
