/*
 * Exposes kotlinx.serialization serializer lookups as static methods that each pass their
 * arguments unchanged to SerializerResolver and return its result as is.
 */
package i7;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;

import kotlinx.serialization.InternalSerializationApi;
import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SerializerLookup {
    @Nullable
    public static final KSerializer<? extends Object> getContextualSerializer(@NotNull KClass<Object> kClass, @NotNull List<? extends KSerializer<Object>> typeArgumentsSerializers, @NotNull Function0<? extends KClassifier> function0) {
        return SerializerResolver.getContextualSerializer(kClass, typeArgumentsSerializers, function0);
    }

    /**
     * Kotlin callers must opt in to InternalSerializationApi to call this.
     */
    @InternalSerializationApi
    @Nullable
    public static final <T> KSerializer<T> serializerForClass(@NotNull KClass<T> kClass) {
        return SerializerResolver.serializerForClass(kClass);
    }

    @Nullable
    public static final KSerializer<Object> findSerializerOrNull(@NotNull o7.SerializerRegistry registry, @NotNull KType type) {
        return SerializerResolver.findSerializerOrNull(registry, type);
    }

    @NotNull
    public static final KSerializer<Object> serializerForType(@NotNull o7.SerializerRegistry registry, @NotNull KType type) {
        return SerializerResolver.serializerForType(registry, type);
    }

    /**
     * The strict flag is forwarded untouched, and the returned list may be null.
     */
    @Nullable
    public static final List<KSerializer<Object>> typeArgumentSerializers(@NotNull o7.SerializerRegistry registry, @NotNull List<? extends KType> list, boolean strict) {
        return SerializerResolver.typeArgumentSerializers(registry, list, strict);
    }
}
