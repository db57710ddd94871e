/*
 * Queues tracked events and posts them to the events endpoint. trackEvent encodes a data map to
 * JSON and hands the event to enqueueEvent, which sends immediate actions at once when tracking is
 * possible and otherwise appends them to trackedEventQueue. flush takes a batch of up to 10
 * sendable events out of the queue, posts it through sendEvents, and gives the outcome to
 * EventQueueFlushCallback. The queue is a delegated property backed by TrackedEventQueueObserver,
 * and this class changes it by assigning new lists. On construction, events from
 * settings.storedEventQueue() are merged back in.
 */
package com.velsarix.android

import android.content.Context
import com.velsarix.android.enums.HTTPMethod
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.json
import com.velsarix.android.extensions.toJsonArray
import com.velsarix.android.extensions.toJsonObject
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.networking.NetworkConfig
import com.velsarix.android.networking.NetworkTag
import com.velsarix.android.wrappers.NullaryListener
import com.velsarix.android.wrappers.NullaryListenerInvoker
import com.velsarix.android.wrappers.PropertyRegistry
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement

internal class PNEventManager internal constructor(
    internal val settings: PNSettingsManager,
    private val context: Context
) : PropertyRegistry(), NetworkTag {
    /**
     * Serialises request building and dispatch in sendEvents; it is a different monitor from the
     * one initialize takes on this.
     */
    private val lock = Any()
    /**
     * True once flush has sent a batch, which makes later flush calls return early; this class
     * sets it false only when a flush finds nothing sendable.
     */
    var flushing = false

    private val enabled = true
    /**
     * Started when flush sends a batch; stopped when a flush finds nothing sendable and at the end
     * of initialize.
     */
    internal val flushTimer =
        RepeatingTimer(FlushQueueReference(this), 15)
    /**
     * Both accessors are named queue on the JVM, and every read and write goes through
     * TrackedEventQueueObserver, which starts from an empty list sized for the 100-event cap.
     */
    @get:JvmName("queue") @set:JvmName("queue")
    private var trackedEventQueue by TrackedEventQueueObserver(this, ArrayList<PNTrackedEvent>(100))

    init {
        // Kotlin initialises properties in declaration order, so lock, the timer and the queue
        // already exist when rehydrate, and any flush it triggers, runs here.
        initialize()
    }

    /**
     * Sends at most one batch. It does nothing when there is no SDK instance, tracking is
     * disabled, networking is off, or flushing is set. Events already attempted 10 times are
     * purged before the batch is chosen.
     */
    fun flush() {
        val canTrack = PushSDK.getInstanceOrNull() != null && enabled &&
                !settings.isTrackingDisabled() && NetworkConfig.isNetworkEnabled
        if (!canTrack) return

        // Don't attempt to flush while an existing flush is still in-progress.
        if (flushing) return

        purgeExpiredEvents()

        if (trackedEventQueue.isEmpty()) return

        // Walks the queue in order and takes events until the batch holds min(size, 10); events
        // whose action requires a subscription are skipped unless the user is subscribed and has a
        // subscriber id. Batched events leave the queue before any request is made, and the rest
        // keep their order. Example: with 12 queued, no subscription, and only the 3rd requiring
        // one, the batch is events 1, 2 and 4 to 11, and the queue keeps 3 and 12.
        val eventQueue = ArrayList(
            if (trackedEventQueue.isEmpty()) {
                ArrayList<PNTrackedEvent>()
            } else {
                val requestLimit = 10
                val maxItems = if ((trackedEventQueue.size > requestLimit))
                    requestLimit
                else
                    trackedEventQueue.size
                val requestQueue = ArrayList<PNTrackedEvent>(maxItems)
                val isSubscribed = settings.isSubscribed() && settings.subscriberId() != null
                val cachedEvents = ArrayList<PNTrackedEvent>()
                trackedEventQueue.forEach { event ->
                    val shouldRetain =
                        requestQueue.size < maxItems && (isSubscribed || !event.action.requiresSubscription)

                    if (shouldRetain) {
                        requestQueue.add(event)
                    }

                    if (!shouldRetain) {
                        cachedEvents.add(event)
                    }
                }
                trackedEventQueue = cachedEvents
                requestQueue
            }
        )

        // Happens when every queued event needs a subscription the user lacks; the timer is
        // stopped and the events stay queued.
        if (eventQueue.isEmpty()) {
            this@PNEventManager.flushing = false
            this@PNEventManager.flushTimer.stop()
            return
        }

        // Set before sending so that a flush called in the meantime returns at the flushing check.
        this@PNEventManager.flushing = true
        this@PNEventManager.flushTimer.start()

        Logger.instance.verbose("[$TAG] Flushing queue")

        sendEvents(
            eventQueue,
            "${PNServerConfig.eventsBaseUrl}/event-stream",
            EventQueueFlushCallback(this, eventQueue)
        )
    }

    /**
     * Merges stored events into the live queue, skipping any whose eventId is already queued. Any
     * throwable, including one raised by the flush it may trigger, is caught and only logged as a
     * warning.
     */
    fun rehydrate() {
        try {
            val storedEventQueue = settings.storedEventQueue()

            if (storedEventQueue.isEmpty()) {
                Logger.instance.verbose("[$TAG] Cache is empty")
                return
            }

            val eventsToRestore = ArrayList<PNTrackedEvent>()
            // Example: a live queue with ids [a, b] and a stored list [b, c] becomes [a, b, c], so
            // only c counts as restored.
            storedEventQueue.forEach { event ->
                val isDuplicate = trackedEventQueue.any { it.eventId == event.eventId }
                if (!isDuplicate) eventsToRestore.add(event)
            }
            trackedEventQueue =
                ArrayList(trackedEventQueue + eventsToRestore)

            Logger.instance.debug("[$TAG] Rehydrated ${eventsToRestore.size} events from cache ${eventsToRestore.map {
                hashMapOf(it.eventId to it.action.name)
            }}")

            // Immediately attempt to flush the restored queue
            // if the tracked event list is greater than the normal batch size.
            val maxBatchSize = 10
            // Example: 8 queued plus 5 restored makes 13, which is more than 10, so flush runs
            // now; 10 or fewer wait for a later flush.
            val queueLimitReached = trackedEventQueue.isNotEmpty() &&
                    trackedEventQueue.size > maxBatchSize
            if (queueLimitReached) flush()
        } catch (e: Throwable) {
            Logger.instance.warn("[$TAG] Unable to rehydrate cached event queue")
        }
    }

    /**
     * Runs rehydrate under this object's monitor, then stops the timer, including a timer that a
     * rehydrate-triggered flush has just started.
     */
    fun initialize() {
        synchronized(this) {
            rehydrate()
            flushTimer.stop()
        }
    }

    /**
     * Records an ERROR event whose data holds only the throwable's toString() under
     * error_description.
     */
    fun trackError(error: Throwable) {
        val data: HashMap<String, Any?> = hashMapOf("error_description" to error.toString())
        trackEvent(PNTrackedEventAction.ERROR, data)
    }

    /**
     * Builds the event, converts each data value to a JsonElement, and passes it to enqueueEvent.
     * A value that fails to encode is logged and left out on its own, so the event keeps its other
     * keys. A null map leaves trackedEvent.data untouched.
     */
    internal fun trackEvent(action: PNTrackedEventAction, data: Map<String, Any?>?) {
        val trackedEvent = PNTrackedEvent.create(context, action)
        if (data != null) {
            val encodedData = HashMap<String, JsonElement>()
            data.forEach { (key, value) ->
                try {
                    // JsonElements, including JsonNull, pass through unchanged; lists and maps use
                    // the toJsonArray and toJsonObject extensions; strings, booleans and numbers
                    // become JsonPrimitive; null becomes JsonNull. Anything else goes through the
                    // shared json encoder, and a throw there lands in the catch below.
                    val encodedValue: JsonElement = when (value) {
                        is JsonElement -> value
                        is List<*> -> value.toJsonArray()
                        is Map<*, *> -> value.toJsonObject()
                        is String -> JsonPrimitive(value)
                        is Boolean -> JsonPrimitive(value)
                        is Number -> JsonPrimitive(value)
                        null -> JsonNull
                        else -> json.encodeToJsonElement<Any>(value)
                    }
                    encodedData[key] = encodedValue
                } catch (e: Throwable) {
                    Logger.instance.warn("[$TAG] Unable to encode event data key, $key, with value: $value. ${value?.javaClass.toString()}")
                }
            }
            trackedEvent.data = encodedData
        }
        enqueueEvent(trackedEvent)
    }

    /**
     * Refuses events before the SDK has an instance. Otherwise it makes room in a full queue,
     * ignores an eventId that is already queued, and then either sends an immediate action
     * straight away or appends the event.
     */
    internal fun enqueueEvent(event: PNTrackedEvent) {
        val canTrack = PushSDK.getInstanceOrNull() != null
        if (!canTrack) {
            Logger.instance.warn("[$TAG] Unable to track events before PushSDK has been initialized")
            return
        }

        // Drop events from the end of the queue until pending requests are below the queue capacity limit.
        val maxPendingEvents = 100
        // Trims the newest queued events from the tail so the append below leaves at most 100.
        // Example: 100 queued gives a difference of 1 and leaves 99; 103 queued gives 4 and also
        // leaves 99. The trim runs before the duplicate and immediate checks, so it happens even
        // when the new event is not appended.
        if (trackedEventQueue.size >= maxPendingEvents) {
            val difference = 1 + (trackedEventQueue.size - maxPendingEvents)
            trackedEventQueue = ArrayList(trackedEventQueue.dropLast(difference))
        }

        val isDuplicate = trackedEventQueue.firstOrNull { it.eventId == event.eventId } != null
        if (isDuplicate) {
            Logger.instance.debug("[$TAG] Event ${event.eventId} has already been added to the tracking queue")
            return
        }

        // An immediate action skips the queue only when the same conditions that allow flush hold;
        // otherwise it is queued like any other event, and RequeueTrackedEventCallback receives
        // the result of its single-event send.
        if (PushSDK.getInstanceOrNull() != null && enabled && !settings.isTrackingDisabled() &&
            NetworkConfig.isNetworkEnabled && event.action.isImmediate()
        ) {
            sendEvents(
                arrayListOf(event),
                event.endpoint,
                RequeueTrackedEventCallback(this, event)
            )
        } else {
            Logger.instance.verbose("[$TAG] Event ${event.eventId} added to queue")
            trackedEventQueue = ArrayList(trackedEventQueue + arrayListOf(event))
        }
    }

    /**
     * Calls willSend on every event, then encodes one event as a bare JSON object and several as a
     * JSON array, builds a POST to endpoint and executes it. If encoding or request construction
     * throws, callback gets Result.failure at once and nothing is executed. Otherwise the outcome
     * reaches callback through SendSuccessCallback or SendFailureCallback.
     */
    fun sendEvents(
        events: ArrayList<PNTrackedEvent>,
        endpoint: String,
        callback: (Result<Any?>) -> Unit
    ) {
        // Runs outside the lock and before encoding, so willSend has already run even for a batch
        // that then fails to encode.
        events.forEach { it.willSend(settings, context) }
        synchronized(lock) {
            val data: JsonElement
            val request: HttpRequest
            try {
                // The body shape depends on the count: a one-element list is sent as an object,
                // not as a one-item array.
                data = if (events.size == 1) {
                    val value = events.first()
                    Json.encodeToJsonElement(value)
                } else {
                    Json.encodeToJsonElement(events)
                }
                request = HttpRequest(
                    context,
                    HTTPMethod.POST,
                    endpoint,
                    data
                )
            } catch (e: Throwable) {
                callback(Result.failure(e))
                return
            }

            Logger.instance.debug("[$TAG] Sending ${events.size} events: $data")
            request.execute(SendSuccessCallback(callback), SendFailureCallback(callback, this))
        }
    }

    fun getTrackedEventQueue(): ArrayList<PNTrackedEvent> = trackedEventQueue

    /**
     * Assigns through the observed property, so the observer sees the replacement.
     */
    fun setTrackedEventQueue(queue: ArrayList<PNTrackedEvent>) {
        trackedEventQueue = queue
    }

    /**
     * Queues a listener to run once the given internal event has happened.
     */
    fun register(key: String, listener: ConfigurationLambda) {
        // Appends to any listeners already stored under key, keeping registration order, and
        // writes the list back so a new key gets one.
        val listeners = properties[key] ?: ArrayList()
        listeners.add(NullaryListener(listener))
        properties[key] = listeners
    }

    /**
     * The internal event has happened: runs its listeners, keeps only recurring ones, and flushes
     * the events held back meanwhile.
     */
    fun dropWaitingOn(key: String) {
        // The key is removed before its listeners are processed, and the remaining listeners are
        // stored again only if the list is not empty.
        properties.remove(key)?.let { listeners ->
            listeners.removeAll(NullaryListenerInvoker)
            if (listeners.isNotEmpty()) properties[key] = listeners
        }
        // Flushes even when nothing was registered under key.
        flush()
    }

    /**
     * Rebuilds the queue without events whose sendAttemptCount has reached 10, logging each one
     * removed. Example: attempt counts [3, 10, 12] leave only the first event.
     */
    fun purgeExpiredEvents() {
        if (trackedEventQueue.isEmpty()) return

        val eventsToRetain = ArrayList<PNTrackedEvent>()
        trackedEventQueue.forEach { event ->
            val purgeEvent = (event.sendAttemptCount >= 10)

            if (purgeEvent) {
                try {
                    Logger.instance.debug("[$TAG] Purging event: ${json.encodeToJsonElement(event)}")
                } catch (e: Throwable) {
                    Logger.instance.warn("[$TAG] Unable to purge event: $event")
                    Logger.instance.error(e.toString())
                    // An event that could not be encoded for logging stays in the queue.
                    eventsToRetain.add(event)
                }
            } else {
                eventsToRetain.add(event)
            }
        }
        trackedEventQueue = eventsToRetain
    }

    companion object {
        /**
         * Prefix for every log line this class writes.
         */
        internal const val TAG = "p1"
    }
}
