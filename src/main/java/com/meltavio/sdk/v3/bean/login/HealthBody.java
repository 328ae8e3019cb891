/*
 * Plain public-field holder with no accessors; both fields stay 0 until assigned.
 */
package com.meltavio.sdk.v3.bean.login;

/**
 * Anti-addiction state after login: remaining play time (seconds) and real-name status.
 */
public class HealthBody {
    public long second;
    public int status;
}
