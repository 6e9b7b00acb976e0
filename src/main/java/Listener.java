/**
 * Single-method callback. Each event source decides what context holds.
 */
public interface Listener {
	
	/**
	 * 通用的事件回调。
	 * @param context 事件的参数。
	 */
	void onChanged(Object context);
	
}
