package unnamed;

/**
 * Posted on the RxBus when another page takes over handling WeChat auth results.
 */
public class WxAuthHandoverEvent {
}
