/*
 * Reads the type argument of its own direct superclass.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Keeps a generic type at run time: create it as an anonymous subclass,
 * e.g. new TypeReference&lt;ListResponse&lt;X&gt;&gt;() {}.getType().
 */
public abstract class TypeReference<T> {

    public Type getType() {
        // Only a direct subclass with a concrete type argument works. A raw subclass makes this
        // cast fail with ClassCastException.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
