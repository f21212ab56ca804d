// Stands in for Retrofit 2's Gson converter factory under its obfuscated name; hands on to Gson.
package b.b.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class a_2 {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    private a_2(Gson gson) {
        this.gson = gson;
    }

    /** GsonConverterFactory.create(gson) */
    public static a_2 a(Gson gson) {
        return new a_2(gson);
    }

    /** Parses an answer into the generic type the service method declares. */
    public Object fromBody(String text, Type type) {
        return gson.fromJson(text, type);
    }

    /** Writes a @Body argument as JSON. */
    public RequestBody toBody(Object value) {
        return RequestBody.create(JSON, gson.toJson(value));
    }
}
