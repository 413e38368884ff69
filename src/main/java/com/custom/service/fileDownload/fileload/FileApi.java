/*
 * Downloads a file with Retrofit and reports read progress. Each getInstance builds a new client.
 * Its base URL is the root of the given URL, and a network interceptor wraps every response body
 * in FileResponseBody, which posts a FileLoadEvent on RxBus as bytes are read. downloadFile
 * enqueues a GET for the full URL with the caller's FileCallback. It records the call in a static
 * field, so cancelLoading cancels the most recently started download, whichever instance started
 * it.
 */
package com.custom.service.fileDownload.fileload;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class FileApi {

    /**
     * Holds only the call enqueued last; each new download overwrites it.
     */
    private static Call<ResponseBody> loadingCall;
    private final FileService service;

    private FileApi(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    // Every response that passes through the network layer gets a counting body.
                    // Progress is posted as its consumer reads the bytes, not when the headers
                    // arrive.
                    okhttp3.Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new FileResponseBody(response.body())).build();
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .client(client)
                .build();
        service = retrofit.create(FileService.class);
    }

    public static FileApi getInstance(String url) {
        return new FileApi(url);
    }

    public void downloadFile(String url, FileCallback callback) {
        Call<ResponseBody> call = service.download(url);
        loadingCall = call;
        call.enqueue(callback);
    }

    public static void cancelLoading() {
        if (loadingCall != null) {
            loadingCall.cancel();
        }
    }

    private interface FileService {
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    /** Posts a {@link FileLoadEvent} on {@link RxBus} for each part of the body that is read. */
    private static class FileResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final BufferedSource source;

        FileResponseBody(ResponseBody body) {
            this.body = body;
            this.source = Okio.buffer(new ForwardingSource(body.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // -1 marks the end of the stream and is not counted. read is a running total:
                    // reads of 8192 and then 1808 bytes post 8192 and then 10000. The total is -1
                    // when the length is unknown.
                    if (n != -1) {
                        read += n;
                        RxBus.getDefault().post(new FileLoadEvent(contentLength(), read));
                    }
                    return n;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
