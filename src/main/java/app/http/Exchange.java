package app.http;

import call.CallHandle;

import connection.ConnectionRoute;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.l_2;
import okhttp3.n_2;

import stream.BodyReader;
import stream.BodyWriter;
import stream.TrailerFields;

/**
 * One request and response exchange over a connection.
 */
public interface Exchange {

    public void cancel();

    public void finishRequest();

    public void flushRequest();

    public ExchangeListener getConnection();

    public TrailerFields trailers();

    public BodyReader openResponseBody(n_2 response);

    public boolean isConnectionReusable();

    public void writeRequestHeaders(l_2 request) throws IOException;

    public long contentLength(n_2 response);

    /**
     * contentLength is the declared request body length.
     */
    public BodyWriter createRequestBody(l_2 request, long contentLength) throws ProtocolException;

    /**
     * expectContinue is passed through to the header read.
     */
    public n_2.a_2 readResponseHeaders(boolean expectContinue) throws IOException;

    /**
     * Hooks on the connection used by the exchange; cancel comes with or without a call and
     * exception.
     */
    public interface ExchangeListener {
        void release();
        void cancel(CallHandle call, IOException exception);
        void cancel();
        ConnectionRoute getRoute();
    }
}
