public class Viewport extends ViewportBase {
	public Viewport(){
		
	}
	
	public Viewport(int señal, int señal2, int señal3, int señal4){
		super(señal, señal2, señal3, señal4);
	}
	
	@Override
	public void swapTiles(Vec3 source, Vec3 target){
		target.copyFrom(source);
		target.subtractComponents(super.getWidth(), super.getPositionY(), super.getHeight());
		target.translate(this.width >> 1, this.height >> 1);
		target.translate(this.x, this.y + target.z);
	}
}
