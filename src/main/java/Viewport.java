/**
 * Converts a world position to screen coordinates: it subtracts the base position, centres the
 * result in the view, offsets by the view origin and adds the relative z to y.
 */
public class Viewport extends ViewportBase {
	public Viewport(){
		
	}
	
	public Viewport(int x, int y, int w, int h){
		super(x, y, w, h);
	}
	
	@Override
	public void toScreen(Vec3 source, Vec3 target){
		target.copyFrom(source);
		target.subtractComponents(super.getPositionX(), super.getPositionY(), super.getPositionZ());
		target.translate(this.width >> 1, this.height >> 1);
		target.translate(this.x, this.y + target.z);
	}
}
