/**
 * A growable array of objects: add appends at index count, remove shifts later items left, and the
 * backing array doubles when it fills and halves when less than a quarter full. Out-of-range get
 * and remove print a message and return null instead of throwing.
 */
public class ObjectList
{
	private Object[] items;
	private int count;
	
	public ObjectList()
	{
		this( 3 );
	}
	
	public ObjectList( int capacity )
	{
		items = new Object[ capacity ];
		count = 0;
	}
	
	public Object[] toArray()
	{
		Object[] out = new Object[ count ];
		for( int i = 0; i < out.length; i++ ) out[ i ] = items[ i ];
		
		return out;
	}
	
	public void add( Object o )
	{
		// grow keeps a free slot at items[count], so this store has room; with the default
		// capacity 3, the third add doubles the array to 6.
		items[ count ] = o;
		
		grow();
	}
	
	public Object remove( int index )
	{
		Object o = null;
		
		if( index < 0 || index >= count )
		{
			System.out.println( "ArrayList.remove( int index ): index 「" + index + "」 is out of bound" );
		}
		
		else
		{
			o = items[ index ];
			
			// When the removed item is the last one, shiftLeft returns at once, as nothing needs
			// to move.
			shiftLeft( index + 1 );
			shrink();
		}
		
		return o;
	}
	
	public Object get( int index )
	{
		if( index < 0 || index >= count )
		{
			System.out.println( "ArrayList.get( int index ): index 「" + index + "」 is out of bound" );
			
			return null;
		}
		
		else
		{
			return items[ index ];
		}
	}
	
	public boolean contains( Object o )
	{
		for( int i = 0; i < count; i++ )
		{
			// Matching is by reference, not by equals.
			if( items[ i ] == o )
			{
				return true;
			}
		}
		
		return false;
	}
	
	public int size()
	{
		return count;
	}
	
	public void clear()
	{
		count = 0;
		for( int i = count; i < items.length; i++ ) items[ i ] = null;
	}
	
	private void grow()
	{
		count++;
		if( count >= items.length )
		{
			Object[] newItems = new Object[ items.length * 2 ];
			for( int i = 0; i < items.length; i++ ) newItems[ i ] = items[ i ];
			
			items = newItems;
		}
	}
	
	private void shrink()
	{
		count--;
		if( count <= 0 ) count = 0;
		for( int i = count; i < items.length; i++ ) items[ i ] = null;
		
		// Halving happens after the tail is nulled: length 8 with count dropping to 1 gives 1 < 2,
		// so the array becomes 4.
		if( count < ( items.length / 4 ) )
		{
			Object[] newItems = new Object[ items.length / 2 ];
			for( int i = 0; i < newItems.length; i++ ) newItems[ i ] = items[ i ];
			
			items = newItems;
			System.gc();
		}
	}
	
	private void shiftLeft( int start )
	{
		if( start <= 0 || start >= count ) return;
		
		for( int i = start; i < count; i++ )
		{
			items[ i - 1 ] = items[ i ];
		}
	}
}
