/*
 * Reads each Retrofit response body as a JSON object and checks its success flag. If the flag is
 * not true it throws DataResultException; otherwise it binds the same tree to the call's declared
 * type. One Gson instance serves every converter. The type adapter is looked up when Retrofit asks
 * for the converter, not per response.
 */
package com.ralridor.susuan.teacher.http.gson;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for Retrofit that turns a reply whose "success" is false into a
 * DataResultException with its code and msg, so MySubscriber.onError handles it.
 */
public class MyGsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    JsonObject reply = gson.fromJson(value.charStream(), JsonObject.class);
                    // A missing success key counts as failure, so such a body throws rather than
                    // being bound.
                    boolean success = reply.has("success") && reply.get("success").getAsBoolean();
                    if (!success) {
                        // A missing code becomes 0, and a missing or JSON-null msg becomes empty
                        // text.
                        int code = reply.has("code") ? reply.get("code").getAsInt() : 0;
                        String msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
                        throw new DataResultException(code, msg);
                    }
                    // The whole reply is bound, not an inner field, so the target type has to
                    // model the envelope.
                    return adapter.fromJsonTree(reply);
                } finally {
                    // Runs on both the throw and the return, so the body is always closed.
                    value.close();
                }
            }
        };
    }
}
