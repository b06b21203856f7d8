package eventbus;

/**
 * Provides information about an exception of a subscriber when an event is delivered to it.
 * 
 */
public final class SubscriberExceptionContext {
	public final AdManager eventBus;
	public final Throwable throwable;
	public final Object subscriber;
	public final Object event;

	public SubscriberExceptionContext(AdManager eventBus, Throwable throwable, Object event, Object subscriber) {
		this.eventBus = eventBus;
		this.throwable = throwable;
		this.event = event;
		this.subscriber = subscriber;
	}
}
