package unnamed;

/**
 * Posted on the RxBus when card study is finished; the card book screen closes on it.
 */
public class CardFinishEvent {
}
