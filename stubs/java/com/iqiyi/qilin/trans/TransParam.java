package com.iqiyi.qilin.trans;

/**
 * Stand-in for the iQiyi QiLin SDK's TransParam: only the log level names passed to
 * QiLinTrans.setDebug.
 */
public class TransParam {

    public enum LogLevel {
        LOG_DEBUG
    }
}
