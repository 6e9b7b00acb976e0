public class GameEntity extends Element {
	
	/**
	 * 构造一个游戏实体，使用空名称，标识为0。
	 */
	public GameEntity() {
		// Defaults to an empty name and id 0.
		this("");
	}
	
	/**
	 * 构造一个游戏实体，标识为0。
	 */
	public GameEntity(String name) {
		// The id goes to Element as its expected child count. An id of 0 becomes a one-slot list.
		this(name, 0);
	}
	
	/**
	 * 构造一个游戏实体。
	 * @param name 游戏实体的名称。
	 * @param id 游戏实体的标识。
	 */
	public GameEntity(String name, int id) {
		super(name, id);
	}
	
	/**
	 * 空实现，子类重写本方法实现自己的效果。
	 */
	public void applyToNearby() {
		// Does nothing by default; subclasses override it.
		return;
	}
		
}
