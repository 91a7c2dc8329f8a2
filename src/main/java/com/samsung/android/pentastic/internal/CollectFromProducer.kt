package com.samsung.android.pentastic.internal

import kotlin.coroutines.ContinuationInterceptor

/**
 * Starts a producer coroutine that runs [channelFlow] and emits everything it sends to [collector].
 */
suspend fun CoroutineScope.collectFromProducer(
    collector: ValueCollector,
    channelFlow: ChannelBackedFlow
) {
    val flowContext = channelFlow.context
    // Runs the flow's collection inside the producer scope, so its values are sent into the
    // producer's channel.
    val producerBlock: suspend ProducerChannelScope.() -> Unit = { channelFlow.collectTo(this) }
    val channel = QueueChannel(defaultChannelCapacity, 1)
    val mergedContext = mergeCoroutineContexts(coroutineContext, flowContext, true)
    val dispatcher = defaultDispatcher
    // Fall back to the default dispatcher when the context has no interceptor of its own.
    val producerContext =
        if (mergedContext !== dispatcher && mergedContext[ContinuationInterceptor] == null) mergedContext + dispatcher
        else mergedContext
    val producer = ProducerJob(producerContext, channel)
    producer.start(3, producer, producerBlock)
    emitAllFrom(collector, producer, true)
}
