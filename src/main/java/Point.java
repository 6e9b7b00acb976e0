/**
 * A mutable x,y pair. toString shows both a MathUtil fixed-point reading and the raw ints, and
 * setPolar fills a point from an angle and radius, using MathUtil cosine and sine scaled by the
 * radius.
 */
public class Point {
	public int x;
	public int y;
	public static final Point ORIGIN = new Point();

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public Point() {
	}
	
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public void translate(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}
	
	public String toString() {
		return "(" + MathUtil.fixedToString(x) + "," + MathUtil.fixedToString(y) + ")["+x+","+y+"]";
	}
	
	public static void setPolar(Point target, final int angle, final int radius) {
		target.x = MathUtil.mul(MathUtil.cos(angle), radius);
		target.y = MathUtil.mul(MathUtil.sin(angle), radius);
	}
}
