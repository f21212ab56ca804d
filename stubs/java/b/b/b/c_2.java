// Stands in for Retrofit 2's scalars converter factory under its obfuscated name: String answers as plain text.
package b.b.b;

import java.lang.reflect.Type;

public final class c_2 {

    /** ScalarsConverterFactory.create() */
    public static c_2 qe() {
        return new c_2();
    }

    /** True when the service method wants a String: the answer is then handed over as plain text. */
    public boolean handles(Type type) {
        return type == String.class;
    }
}
