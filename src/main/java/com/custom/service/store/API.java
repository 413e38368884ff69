/*
 * Retrofit call for a store details page by app id that keeps only the response metadata.
 */
package com.custom.service.store;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET("store/apps/details")
    Observable<Response<Void>> getBody(@Query("id") String appId);
}
