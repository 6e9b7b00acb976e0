import javax.microedition.lcdui.Graphics;

/**
 * 网格单元渲染器接口
 * 定义网格单元的绘制规则
 */
public interface GridCellRenderer
{
    /**
     * 获取总单元格数量
     * @return 单元格总数
     */
    int getItemCount();
    
    /**
     * 绘制指定单元格
     * @param g 图形上下文
     * @param cellIndex 单元格索引
     * @param cellType 单元格类型
     * @param x 绘制X坐标
     * @param y 绘制Y坐标
     */
    void drawCell( Graphics g, int cellIndex, int x, int y, int cellType );
    
    /**
     * 获取指定单元格的宽度
     * @param cellIndex 单元格索引
     * @return 单元格宽度（像素）
     */
    int getItemWidth( int cellIndex );
    
    /**
     * 获取指定单元格的高度
     * @param cellIndex 单元格索引
     * @return 单元格高度（像素）
     */
    int getItemHeight( int cellIndex );
}
