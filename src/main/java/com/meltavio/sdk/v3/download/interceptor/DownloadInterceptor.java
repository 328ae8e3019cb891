/*
 * intercept passes the request on unchanged and wraps the answer's body in a ProgressBody, whose
 * source() wraps the real source in a counting ForwardingSource. Progress is reported on whatever
 * thread reads the body, and only as fast as that reader consumes it.
 */
package com.meltavio.sdk.v3.download.interceptor;

import com.meltavio.sdk.v3.download.HandV3DownloadUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps the download's response body so that reading it reports the progress in percent (0-100)
 * to the UpdateListener, once per change. Without a known length only 100 is reported, at the end.
 */
public class DownloadInterceptor implements Interceptor {

    private final HandV3DownloadUtils.UpdateListener mListener;

    public DownloadInterceptor(HandV3DownloadUtils.UpdateListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A response without a body has nothing to count, so it is returned as is.
        if (response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressBody(response.body(), mListener))
                .build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody mBody;
        private final HandV3DownloadUtils.UpdateListener mListener;
        /**
         * Built once and reused, so every caller of source() shares a single byte count.
         */
        private BufferedSource mSource;

        ProgressBody(ResponseBody body, HandV3DownloadUtils.UpdateListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    // mRead is the bytes read so far and mLastPercent the last value reported; the
                    // start value -1 makes sure the first value is always sent.
                    private long mRead;
                    private int mLastPercent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        long total = mBody.contentLength();
                        int percent;
                        // A read of -1 means the stream is exhausted, which is reported as 100
                        // whatever the byte count.
                        if (n == -1) {
                            percent = 100;
                        } else {
                            mRead += n;
                            // For example, a total of 2000 with 500 bytes read gives 500*100/2000
                            // = 25. An unknown length (-1) keeps the previous value, so nothing is
                            // reported until the end.
                            percent = total > 0 ? (int) (mRead * 100 / total) : mLastPercent;
                        }
                        // A later -1 read gives 100 again, which equals mLastPercent, so 100 is
                        // sent only once. With a null listener, mLastPercent never changes.
                        if (percent != mLastPercent && mListener != null) {
                            mLastPercent = percent;
                            mListener.onProgress(percent);
                        }
                        return n;
                    }
                });
            }
            return mSource;
        }
    }
}
