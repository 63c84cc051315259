/*
 * Rewrites each outgoing OkHttp request and reports its outcome to DiagtoolReporter. It adds the
 * entries of `headers`, then replaces the body with a form body whose single field `b64_json`
 * holds the original body in Base64. After proceeding, it buffers the response and treats any code
 * other than 200 as failure. Every exception is rethrown as an IOException carrying a network
 * error label. Each method pairs startStack with an endStack in a finally block.
 */
package com.alremex.bfi.wta.protocol.network;

import android.util.Base64;

import com.alremex.a.a.diag.DiagtoolReporter;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorGetter;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorNetwork;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public final class RequestLoggingInterceptor implements Interceptor {

    /**
     * Null means no extra headers; addHeader appends, so a name already on the request ends up
     * sent twice.
     */
    public HashMap<String, String> headers;

    private static String readRequestBody(Request request) throws IOException {
        int methodId = DiagtoolReporter.startStack("bodyToString", "_HLTA");
        String ret = "";
        String tag = "";
        boolean success = false;

        try{
            // A request without a body makes writeTo throw here, which intercept turns into a
            // network error.
            final Request copy = request.newBuilder().build();

            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);

            ret = buffer.readUtf8();

            // Only the size is reported, the body may carry secrets
            tag += ret.length();

            success = true;
            return ret;

        }

        finally{
            // Runs even when reading fails, so every startStack gets its endStack, with success
            // false and an empty tag in that case.
            DiagtoolReporter.endStack(methodId, success, tag);

        }
    }

    private static RequestBody toFormBody(final String body) {

        int methodId = DiagtoolReporter.startStack("encodeBase64", "_HLTA");
        boolean success = false;

        try {
            // getBytes uses the platform default charset, and NO_WRAP keeps line breaks out, so
            // "{}" becomes "e30=".
            final String strData = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
            success = true;
            return new FormBody.Builder()
                    .add("b64_json", strData)
                    .build();
        } finally {
            DiagtoolReporter.endStack(methodId, success, "");
        }
    }

    @Override
    public final Response intercept(final Chain chain) throws IOException {
        int methodId = DiagtoolReporter.startStack("intercept", "_HLTA");

        Response response =null;
        final int UNKNOWN = -1;
        final int SUCCESS = 0;
        final int NET_ERROR = 1;
        final int HTTP_ERROR = 2;
        int ret = UNKNOWN;

        String tag = "";

        try {
            try {
                Request request = chain.request();

                List<String> segments = request.url().pathSegments();
                // For a path ending in /login the tag starts with "login".
                String method = segments.get(segments.size() - 1);

                tag += method;

                final Request.Builder newRequest = request.newBuilder();
                if (headers != null) {
                    final Set<String> keys = headers.keySet();
                    for (final String k : keys) {
                        newRequest.addHeader(k, headers.get(k));
                    }
                }
                // Keeps the HTTP method but sends the form body built from the old body, which is
                // read before build.
                request = newRequest.method(request.method(), toFormBody(readRequestBody(request))).build();

                response = chain.proceed(request);

                tag += " - Code: "  + response.code();

                BufferedSource bufferedSource = response.body().source();
                bufferedSource.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = bufferedSource.buffer();

                // Reads from a clone so the buffered body stays readable for whoever receives the
                // response.
                String responseBodyString = buffer.clone().readString(Charset.forName("UTF-8"));

                if (response.code() == 200) {
                    ret = SUCCESS;
                } else {
                    ret = HTTP_ERROR;
                    // This is caught just below, so a non-200 code ends with ret set to NET_ERROR
                    // and a labelled IOException.
                    throw new IOException(String.valueOf(response.code()));
                }
            }//end of try
            catch (final Exception e){
                final CodeErrorNetwork errorNetwork = new CodeErrorGetter().getLabelErrorNetwork(e);
                // The label is stored on the shared ERROR_NETWORK value before the rethrow.
                CodeErrorHighLevel.ERROR_NETWORK.setTag(errorNetwork.getLabel());
                ret = NET_ERROR;

                tag += " - Error: " + errorNetwork.getDiagtool();

                throw new IOException(errorNetwork.getLabel());
            }

        } finally {

            DiagtoolReporter.endStack(methodId, ret == SUCCESS, tag);

        }

        // Reached only with a 200 response, whose body is already fully buffered.
        return response;
    }
}
