// Stands in for Retrofit 2's RxJava 1 adapter HttpException under its obfuscated name: a non-2xx answer.
package b.a.a;

import okhttp3.ResponseBody;

public class b_2 extends RuntimeException {
    private final Response response;

    public b_2(int code, String message, ResponseBody errorBody) {
        super("HTTP " + code + " " + message);
        this.response = new Response(errorBody);
    }

    /** response() */
    public Response qb() {
        return response;
    }

    /** The failed answer, holding its buffered body. */
    public static final class Response {
        private final ResponseBody errorBody;

        Response(ResponseBody errorBody) {
            this.errorBody = errorBody;
        }

        /** errorBody() */
        public ResponseBody pT() {
            return errorBody;
        }
    }
}
