/*
 * Declares one request and response exchange in okhttp3 types: writing request headers and a body
 * of a given length, flushing or finishing the request, reading response headers with an
 * expect-continue flag, and opening the response body and trailers. It also covers a reuse check
 * and cancellation. getConnection returns an ExchangeListener, which offers release, two forms of
 * cancel and the route.
 */
package app.http;

import call.CallHandle;

import connection.ConnectionRoute;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Request;
import okhttp3.Response;

import stream.BodyReader;
import stream.BodyWriter;
import stream.TrailerFields;

public interface Exchange {

    public void cancel();

    public void finishRequest();

    public void flushRequest();

    public ExchangeListener getConnection();

    public TrailerFields trailers();

    public BodyReader openResponseBody(Response response);

    public boolean isConnectionReusable();

    public void writeRequestHeaders(Request request) throws IOException;

    public long contentLength(Response response);

    public BodyWriter createRequestBody(Request request, long contentLength) throws ProtocolException;

    public Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    public interface ExchangeListener {
        void release();
        void cancel(CallHandle call, IOException exception);
        void cancel();
        ConnectionRoute getRoute();
    }
}
