import javax.microedition.lcdui.Graphics;

public class Turtle
{
	/**
	 * All state is static, so every caller shares one pen position and heading.
	 */
	private static int angle;
	
	private static Vec3 position = new Vec3();
	private static Vec3 tip = new Vec3();
	
	private static Vec3 temp = new Vec3();
	
	public static void drawRay(Graphics g, int x, int y, int length, boolean drawFlag)
	{
		// The heading is kept in degrees and converted to MathUtil's angle units for setPolar.
		Point.setPolar(tip, MathUtil.toAngle(angle), length);
		
		// Invert y componet 
		tip.y = -tip.y;
		tip.add(position);
		
		if(drawFlag)
		{
			g.drawLine(x + MathUtil.toInt(position.x), y + MathUtil.toInt(position.y), x + MathUtil.toInt(tip.x), y + MathUtil.toInt(tip.y)); 
		}
		
		// The pen moves to the tip whether or not a line was drawn.
		position.copyFrom(tip);
	}
	
	public static void rotate(int delta)
	{
		// 仅仅是计算角度
	    angle += delta;
		// This reduces to angle % 360, which stays negative for a negative angle. For example, -30
		// stays -30.
		angle = angle - angle + (angle % 360);
	}
	
	public static void setPosition(int x, int y)
	{
		position.setPosition(x, y);
	}
	
	public static void setDirection(int value)
	{
		angle = value;
	}
}
