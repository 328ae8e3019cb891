/*
 * Wraps a server-reported failure in an unchecked exception that carries the numeric code.
 */
package com.meltavio.sdk.v3.library.network.errorhandler;

/**
 * Server-side errors of the network layer.
 */
public class ExceptionHandle {

    /** An answer whose errCode is not 1; getMessage() is the server's msg. */
    public static class ServerException extends RuntimeException {
        /**
         * code is the answer's errCode, and message repeats the text also passed to super.
         */
        public int code;
        public String message;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }
}
