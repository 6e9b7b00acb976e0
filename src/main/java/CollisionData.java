/*
 * Reads a binary table of four-int nodes from a resource stream into three levels: entries, each
 * holding weighted groups, each holding nodes. load fills the public arrays once, and the getters
 * index into them afterwards.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class CollisionData {
	/** 名称。 */
	public String name;
	
	/** 原始数据。 */
	public int[][][][] entries;
	
	/** 基础权重。 */
	public int[][] weights;
	
	/** 返回数据项内的分组数。 */
	public int getGroupSize(int index) {
		return entries[index].length;
	}
	
	/** 返回分组内的节点数。 */
	public int getEntryCount(int group, int index) {
		// The first argument picks the entry and the second a group inside it; the result is that
		// group's node count.
		return entries[group][index].length;
	}
	
	/** 返回指定节点上的内容。 */
	public int[] getEntry(int group, int index1, int index2) {
		return entries[group][index1][index2];
	}
	
	/** 加载数据。 */
	public static CollisionData load(String path, LoadingBar loading) throws IOException {
		CollisionData data = new CollisionData();
		DataInputStream in = ImageLoader.openStream(path);
		
		try {
			// A leading int header is read and discarded before the name.
			in.readInt();
			data.name = in.readUTF();
			
			// 读取数据项。
			int entryCount = in.readUnsignedShort();
			data.entries = new int[entryCount][][][];
			data.weights = new int[entryCount][];
			// Layout per entry: a u16 group count, then per group a u16 weight, a u16 node count
			// and four big-endian ints per node.
			for (int i = 0; i < data.entries.length; ++i) {
				int groupCount = in.readUnsignedShort();
				data.entries[i] = new int[groupCount][][];
				data.weights[i] = new int[groupCount];
				for (int j = 0; j < data.entries[i].length; ++j) {
					data.weights[i][j] = in.readUnsignedShort();
					int nodeCount = in.readUnsignedShort();
					data.entries[i][j] = new int[nodeCount][];
					for (int k = 0; k < data.entries[i][j].length; ++k) {
						int[] node = data.entries[i][j][k] = new int[4];
						node[0] = in.readInt();
						node[1] = in.readInt();
						node[2] = in.readInt();
						node[3] = in.readInt();
					}
				}
			}
		} catch (Exception e) {
		} finally {
			in.close();
		}
		
		// The callback gets the data object only after the stream has been closed.
		if (loading != null)
			loading.onTick(data);
		
		return data;
	}
}
