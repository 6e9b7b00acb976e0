/**
 * Adds a z component to Point and holds fixed-point values, as toString and distance treat them.
 * add, subtract, set, copyFrom and limit all change the receiver in place.
 */
public class Vec3 extends Point
{
	public boolean equalTo(Vec3 other) {
	    // Throws if other is null.
	    return other.x == this.x && other.y == this.y && other.z == this.z;
	}
	
	
	/**
	 * A single shared instance; calling any mutating method on it changes it for every user.
	 */
	public static final Vec3 ZERO = new Vec3();
	
	
	public int z;
	
	
	public Vec3() {}
	
	
	public Vec3(int x, int y, int z)
	{	
		super(x, y);
		
		this.z = z;
	}

	public void copyFrom(Vec3 other)
	{
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}
	
	
	public void set(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	
	public void add(Vec3 other)
	{
		this.x += other.x;
		this.y += other.y;
		this.z += other.z;
	}

	public void addComponents(int dx, int dy, int dz)
	{
		this.x += dx;
		this.y += dy;
		this.z += dz;
	}
	
	
	public void subtract(Vec3 other)
	{
		this.x -= other.x;
		this.y -= other.y;
		this.z -= other.z;
	}
	
	
	public void subtractComponents(int dx, int dy, int dz)
	{
		this.x -= dx;
		this.y -= dy;
		this.z -= dz;
	}
	
	
	/**
	 * Each component is clamped separately by MathUtil.clamp.
	 */
	public void limit(int limit)
	{
		this.x = MathUtil.clamp(this.x, limit);
		this.y = MathUtil.clamp(this.y, limit);
		this.z = MathUtil.clamp(this.z, limit);
	}
	
    
	/**
	 * Prints the integer parts and then the raw values, as in "(a,b,c)[x,y,z]".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("(").append(MathUtil.toInt(this.x));
		sb.append(",").append(MathUtil.toInt(this.y));
		sb.append(",").append(MathUtil.toInt(this.z)).append(")");
		
		sb.append("[").append(this.x);
		sb.append(",").append(this.y);
		sb.append(",").append(this.z).append("]");
		
		return sb.toString();
	}
	
	
	/**
	 * Euclidean distance in fixed point: d is the sum of the squared differences, so (0,0,0) to
	 * (3,4,0) gives 5.
	 */
	public static int distance(int x1, int y1, int z1, int x2, int y2, int z2)
	{
		int d = MathUtil.mul(x2 - x1, x2 - x1) + MathUtil.mul(y2 - y1, y2 - y1) + MathUtil.mul(z2 - z1, z2 - z1);
		
		// A zero or negative sum returns 0 without calling sqrt.
		if(d <= 0)
		{
			return 0;
		}
		else
		{
			return MathUtil.sqrt(d);
		}
	}

	public static int distance(Vec3 v, Vec3 a)
    {
        return Vec3.distance(v.x, v.y, v.z, a.x, a.y, a.z);
    }
}
