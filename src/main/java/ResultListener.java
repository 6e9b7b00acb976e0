/**
 * Callback that receives a single result as an untyped Object.
 */
public interface ResultListener {
	public abstract void onResult(Object data);
}
