// Stands in for Retrofit 2 (Retrofit and its Builder) under its obfuscated names: builds each request from the b.c annotations and runs it through OkHttp.
package b;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import b.a.a.e;
import b.b.b.c_2;
import b.c.f;
import b.c.n;
import b.c.o;
import b.c.r;
import b.c.s;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class l {
    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final c_2 scalars;
    private final b.b.a.a_2 gson;
    private final e callAdapter;

    private l(a_2 builder) {
        this.baseUrl = builder.baseUrl;
        this.client = builder.client;
        this.scalars = builder.scalars;
        this.gson = builder.gson;
        this.callAdapter = builder.callAdapter;
    }

    /** create(Class): each method call returns a c.b_2 that makes the HTTP call when subscribed. */
    @SuppressWarnings("unchecked")
    public <T> T x(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        final Request request = buildRequest(method, args == null ? new Object[0] : args);
                        final Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                        return callAdapter.adapt(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                return execute(request, type);
                            }
                        });
                    }
                });
    }

    private Request buildRequest(Method method, Object[] args) throws UnsupportedEncodingException {
        String httpMethod;
        String path;
        if (method.isAnnotationPresent(f.class)) {
            httpMethod = "GET";
            path = method.getAnnotation(f.class).value();
        } else if (method.isAnnotationPresent(n.class)) {
            httpMethod = "POST";
            path = method.getAnnotation(n.class).value();
        } else if (method.isAnnotationPresent(o.class)) {
            httpMethod = "PUT";
            path = method.getAnnotation(o.class).value();
        } else if (method.isAnnotationPresent(b.c.b_2.class)) {
            httpMethod = "DELETE";
            path = method.getAnnotation(b.c.b_2.class).value();
        } else {
            throw new IllegalArgumentException("No HTTP method annotation on " + method);
        }

        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof r) {
                    String value = URLEncoder.encode(String.valueOf(args[i]), "UTF-8").replace("+", "%20");
                    path = path.replace("{" + ((r) annotation).value() + "}", value);
                }
            }
        }
        HttpUrl.Builder url = baseUrl.resolve(path).newBuilder();
        RequestBody body = null;
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof s && args[i] != null) {
                    url.addQueryParameter(((s) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof b.c.a_2) {
                    body = gson.toBody(args[i]);
                }
            }
        }
        if (body == null && (httpMethod.equals("POST") || httpMethod.equals("PUT"))) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new Request.Builder().url(url.build()).method(httpMethod, body).build();
    }

    private Object execute(Request request, Type type) throws Exception {
        Response response = client.newCall(request).execute();
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful()) {
                // Buffered, so the error body can still be read once the connection is released.
                ResponseBody errorBody = ResponseBody.create(body.contentType(), body.bytes());
                throw new b.a.a.b_2(response.code(), response.message(), errorBody);
            }
            String text = body.string();
            if (scalars != null && scalars.handles(type)) {
                return text;
            }
            return gson.fromBody(text, type);
        } finally {
            body.close();
        }
    }

    /** Retrofit.Builder */
    public static final class a_2 {
        private HttpUrl baseUrl;
        private OkHttpClient client;
        private c_2 scalars;
        private b.b.a.a_2 gson;
        private e callAdapter;

        /** baseUrl(String) */
        public a_2 aN(String baseUrl) {
            this.baseUrl = HttpUrl.get(baseUrl);
            return this;
        }

        /** client(OkHttpClient) */
        public a_2 a(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /** addConverterFactory(ScalarsConverterFactory) */
        public a_2 a(c_2 scalars) {
            this.scalars = scalars;
            return this;
        }

        /** addConverterFactory(GsonConverterFactory) */
        public a_2 a(b.b.a.a_2 gson) {
            this.gson = gson;
            return this;
        }

        /** addCallAdapterFactory(RxJavaCallAdapterFactory) */
        public a_2 a(e callAdapter) {
            this.callAdapter = callAdapter;
            return this;
        }

        /** build() */
        public l pW() {
            return new l(this);
        }
    }
}
