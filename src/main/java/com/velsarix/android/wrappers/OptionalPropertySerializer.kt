/*
 * Serializes an OptionalProperty by handing the work to the wrapped value's serializer, so the
 * wrapper adds nothing to the encoded form. Decoding always yields Present. Encoding writes the
 * held value.
 */
package com.velsarix.android.wrappers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class OptionalPropertySerializer<T>(private val valueSerializer: KSerializer<T>) : KSerializer<OptionalProperty<T>> {
    override val descriptor: SerialDescriptor = valueSerializer.descriptor

    override fun deserialize(decoder: Decoder) = Present(valueSerializer.deserialize(decoder))

    override fun serialize(encoder: Encoder, value: OptionalProperty<T>) = writeValue(encoder, value)

    fun writeValue(encoder: Encoder, optionalProperty: OptionalProperty<T>) {
        when (optionalProperty) {
            // An empty property has no encoded form, so it is reported as an error rather than
            // written.
            EmptyOptionalProperty -> throw SerializationException("Tried to serialize an optional property that had no value present. Is encodeDefaults false?")
            is Present -> valueSerializer.serialize(encoder, optionalProperty.value)
        }
    }
}
