package com.bd.android.connect.cloudcom;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit interface for BdUploadFile: POSTs a file body to a full URL.
 */
public interface IFileUploadService {

    @POST
    Call<ResponseBody> uploadFile(@Url String url, @Body RequestBody file);
}
