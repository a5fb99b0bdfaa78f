/*
 * Builds a new Gson on each call whose naming strategy takes a field's JSON key from JsonField
 * when present, and from the Java field name otherwise.
 */
package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * Gson for responses: @SerializedName keys as usual, @JsonField keys for the response envelope.
 */
public class GsonProvider {

    public Gson getGson() {
        return new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field field) {
                JsonField jsonField = field.getAnnotation(JsonField.class);
                return jsonField != null ? jsonField.name() : field.getName();
            }
        }).create();
    }
}
