package com.velsarix.android.serializers

import com.velsarix.android.enums.PNNotificationActionType
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PNNotificationActionTypeSerializer : KSerializer<PNNotificationActionType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PNNotificationActionType", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: PNNotificationActionType) {
        // Writes the enum name, so DISMISS serializes as "DISMISS", which deserialize reads back
        // as DISMISS.
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): PNNotificationActionType {
        // Matching is case-insensitive via Locale.ROOT; "CLOSE" and "DISMISS" map to DISMISS and any
        // unrecognised value falls back to OPEN_URL, so decoding never fails on unknown input.
        return when (decoder.decodeString().uppercase(Locale.ROOT)) {
            "OPEN_URL" -> PNNotificationActionType.OPEN_URL
            "CLOSE", "DISMISS" -> PNNotificationActionType.DISMISS
            else -> PNNotificationActionType.OPEN_URL
        }
    }
}
