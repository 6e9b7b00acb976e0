/*
 * Forms a tree of views, each with a clip rectangle (clip fields) and a real position and size
 * (abs fields). paintChildren saves the Graphics clip and translates so that this view's clip
 * coordinates land at the given x and y. It then clips to this view and draws each visible child
 * that meets the clip area, first the child itself and then its own children. Last it restores the
 * saved clip and translation.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ViewGroup
{
	private Vector children;
	
	public ViewGroup parent;

   // 表示可视部分
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	
	// 真实位置和宽度
	public int absX;
	public int absY;
	public int absWidth;
	public int absHeight;
	
	public boolean visible;

    public ViewGroup()
	{
        this.children = new Vector();
		this.visible = true;	
		
		// MAX_VALUE bounds make a new view effectively unclipped until setBounds is called.
		this.setBounds(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	public void addChild(ViewGroup child)
	{
		// parent is overwritten, so a child added to two groups keeps only the last one.
		child.parent = this;
		children.addElement(child);
	}
	
	public ViewGroup getChild(int index)
	{
		return (ViewGroup)children.elementAt(index);
	}
	
	/**
	 * 剪裁绘张组件
	 * 存在子组件，也要考虑他们的情况，有些子节点不一定能显示
	*/
	public final void paintChildren(Graphics g, int x, int y)
	{
		// 存在子组件的情况
        if (children.size() > 0)
        {
			// 备份剪切的地方或者显式的地方
            final int oldX = g.getClipX();
            final int oldY = g.getClipY();
            final int oldWidth = g.getClipWidth();
            final int oldHeight = g.getClipHeight();

            final int diffX = x - this.clipX;
            final int diffY = y - this.clipY;

            g.translate(diffX, diffY);
            // 裁剪成这个组件的部分，以下的子组件会在这里绘制
            g.clipRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);

            // Walks from the last child to the first, so earlier-added children are drawn over
            // later ones.
            int i = children.size();
            while(--i >= 0)
            {
                // The overlap test compares the child's abs rectangle with this view's clip
                // rectangle. The right and bottom edges count as touching.
                final ViewGroup child = (ViewGroup)children.elementAt(i);
                // 可以看见
                if(child.visible)
                {
					// 只绘制与可视区域相交的子节点
					if(child.absX < this.clipX + this.clipWidth &&
					child.absY < this.clipY + this.clipHeight &&
					child.absX + child.absWidth >= this.clipX &&
					child.absY + child.absHeight >= this.clipY)
					{
						// 绘制自身
						child.paintSelf(g);

						// 子节点开始剪裁绘制
						child.paintChildren(g, child.absX, child.absY);
					}
				}
            }

			// 当前处理过后的剪切区域恢复原装
            g.translate(-diffX, -diffY);
            // Restoring the clip and translation keeps this group's settings from leaking into its
            // siblings.
            g.setClip(oldX, oldY, oldWidth, oldHeight);
        }
	}
	
	/**
	 * 绘制自身组件
	*/
    public void paintSelf(Graphics g)
	{
	}
	
	/**
	 * These getters return clip values, not abs values.
	 */
	public int getX()
	{
		return this.clipX;
	}
	
	public int getY()
	{
		return this.clipY;
	}
	
	public int getWidth()
	{
		return this.clipWidth;
	}
	
	public int getHeight()
	{
		return this.clipHeight;
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		this.clipX = x;
		this.clipY = y;
		this.clipWidth = width;
		this.clipHeight = height;
	}

	/**
	 * Changes only absX and absY; setBounds is the one that sets the clip rectangle.
	 */
	public void setPosition(int x, int y)
	{
		this.absX = x;
		this.absY = y;
	}
}
