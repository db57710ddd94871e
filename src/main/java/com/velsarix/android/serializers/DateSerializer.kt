/*
 * Lets kotlinx.serialization write a java.util.Date as one long of epoch milliseconds and read it
 * back, so any format stores it as a plain number.
 */
package com.velsarix.android.serializers

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes a Date as its epoch milliseconds.
 */
object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeLong(value.time)

    /**
     * A written value reads back as the same instant, since Date itself holds whole milliseconds.
     */
    override fun deserialize(decoder: Decoder): Date = Date(decoder.decodeLong())
}
