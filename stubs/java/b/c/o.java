// Stands in for Retrofit 2's @PUT annotation under its obfuscated name; read by the b.l stand-in.
package b.c;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface o {
    /** Path relative to the base URL. */
    String value();
}
