package json;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Lets Moshi read and write the Kotlin model classes kept in the preferences, through Kotlin
 * reflection (moshi-kotlin); Java classes are left to Moshi's own adapters.
 */
public class CustomAdapter implements JsonAdapter.Factory {

    private final JsonAdapter.Factory kotlinFactory = new KotlinJsonAdapterFactory();

    @Nullable
    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        return kotlinFactory.create(type, annotations, moshi);
    }
}
