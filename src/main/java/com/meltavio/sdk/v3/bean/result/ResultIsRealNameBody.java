/*
 * age is an int that reads 0 when absent, while realNameAuth and isClose arrive as Strings rather
 * than booleans.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultIsRealNameBody {
    private int age;
    private String realNameAuth;
    private String isClose;

    public int getAge() {
        return age;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public String getIsClose() {
        return isClose;
    }

    @Override
    public String toString() {
        // Prints all three fields, so logging it writes out the age and the status values.
        return "ResultIsRealNameBody{age=" + age + ", realNameAuth=" + realNameAuth + ", isClose=" + isClose + "}";
    }
}
