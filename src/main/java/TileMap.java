// a grid of tile codes with a configurable tile size
// registered entities are stopped when they move into blocking tiles
public class TileMap extends GameEntity
{
	/**
	 * These static vectors are shared by all maps. scratchPos carries the current movement from
	 * applyToNearby into moveEntity.
	 */
	private static Vec3 scratchPos = new Vec3();
	private static Vec3 probePos = new Vec3();
	// collision data
	private Actor[][] nodes;
	private Scene[] entities;
	private int entityCount;
	private Vec3 tmpPos = new Vec3();

	// tile properties
	private int tileSize;
	private int[][] cells;

	private boolean stopAtBlockers;


	public void clear()
	{
		super.clear();

		int size = entities.length;
		for (int i=0; i < size; i++)
			entities[i] = null;

		entityCount = 0;

		size = nodes.length;
		int m = 0;
		for (int i=0; i<size; i++)
		{
			m = nodes[i].length;
			for (int j=0; j<m; j++)
				nodes[i][j] = null;
		}

		cells = null;
	}


	public TileMap(TileLayer layer, int entityCapacity, int nodeCapacity)
	{
		super("_GRIDMAP");
		// Each entity slot has room for up to nodeCapacity nodes, which collectNodes fills.
		nodes = new Actor[entityCapacity][nodeCapacity];
		entities = new Scene[entityCapacity];

		setTileSize(layer.getTileWidth());
		// The map has a one-cell border on every side. A 10x15 layer gives 12x17 cells.
		cells = new int[layer.getRows() + 2][layer.getColumns() + 2]; // map is +2 larger on both dimensions
	}

	public void addEntity(Scene entity)
	{
		// Once all entityCapacity slots are used, further entities are ignored.
		if (entityCount == entities.length) return;

		entityCount++;
		entities[entityCount - 1] = entity;
	}

	public void setStopAtBlockers(boolean b)
	{
		stopAtBlockers = b;
	}

	public void applyToNearby()
	{
		int count = 0;
		Actor node = null;

		for (int i=0; i < entityCount; i++)
		{
			// Only enabled, solid nodes that are moving go on to the tile check.
			count = EngineState.collectNodes(entities[i], nodes[i], 0, false);
			for (int j=0; j < count; j++)
			{
				node = nodes[i][j];
				if (node == null) continue;

				if (node.isEnabled() && node.isSolid())
				{
					node.getMovement(scratchPos);
					// only moving entities are checked
					if (!scratchPos.equalTo(Vec3.ZERO))
						moveEntity(node);
				}
			}
		}
	}

	// checks the tiles covered by an entity's movement and,
	// on a collision, reverts the blocked axes and stops the entity
	private void moveEntity(Actor entity)
	{
		int sx = MathUtil.toInt(entity.getPosition().x) + entity.getBounds()[0];
		int sy = MathUtil.toInt(entity.getPosition().z) + entity.getBounds()[1];

		int stepX = 0;
		int endX = 0;

		int stepZ = 0;

		// which direction to move - right or left?
		if (scratchPos.x >= 0)
		{
			// The scan reaches past the leading edge by the movement modulo tileSize, stepping one
			// tile at a time.
			endX = sx + entity.getBounds()[2] + MathUtil.toInt(scratchPos.x) % tileSize;
			stepX = tileSize;
		}
		else if (scratchPos.x < 0)
		{
			endX = sx + MathUtil.toInt(scratchPos.x) % tileSize;
			stepX = -tileSize;
		}

		int endZ = 0;
		// which direction to move - down or up?
		if (scratchPos.z >= 0)
		{
			endZ = sy + entity.getBounds()[3] + MathUtil.toInt(scratchPos.z) % tileSize;
			stepZ = tileSize;
		}
		else if (scratchPos.z < 0)
		{
			endZ = sy + MathUtil.toInt(scratchPos.z) % tileSize;
			stepZ = -tileSize;
		}

		int code = 0;

		boolean collided = false;

		// iterate columns
		for (int colCounter = sx; (stepX > 0) ? colCounter < endX : colCounter > endX; colCounter += stepX)
		{
			// iterate rows
			for (int rowCounter = sy; (stepZ > 0) ? rowCounter < endZ : rowCounter > endZ; rowCounter += stepZ)
			{
				// get id of potential collision interactor
				probePos.set(MathUtil.toFixed(colCounter), 0, MathUtil.toFixed(rowCounter));

				code = getTileAt(probePos);

				// Codes 1, 2 and 256 block; 256 is what getCell returns outside the map. Code 3
				// blocks only when stopAtBlockers is set. Codes below -100 block and carry encoded
				// instructions.
				if ((code == 3 && stopAtBlockers) ||
					code == 1 ||
					code == 2 ||
					code == 256 ||
					(code < -100))
				{
					collided = true; // found collision
					break;
				}
			}

			// stop scanning after a collision
			if (collided) break;
		}

		// the final properties to check are at the
		// edge of the cell at endX,endZ
		if (!collided)
		{
			// With no hit in the scan, the far corner at endX,endZ is probed as well.
			probePos.set(MathUtil.toFixed(endX), 0, MathUtil.toFixed(endZ));

			code = getTileAt(probePos);

			if ((code == 3 && stopAtBlockers) ||
				code == 1 ||
				code == 2 ||
				code == 256 ||
				(code < -100))
				collided = true;
		}

		if (collided)
		{
			if (entity.isCollisionListener())
			{
				// A listener first gets event level -10. A negative code then sends a second event
				// at level -14 with the decoded fields.
				GameEvent.instance.type = -10;

				entity.setSession(GameEvent.instance);

				// check encoded level instructions
				if (code < 0)
				{
					// Two decimal digits per field. Code -20304 gives id 4, field01 3 and field02
					// 2.
					int instruction = -code;
					int id = instruction % 100;
					instruction /= 100;
					int field01 = instruction % 100;
					instruction /= 100;
					int field02 = instruction % 100;

					GameEvent.instance.type = -14;

					GameEvent.instance.args[0] = field01;
					GameEvent.instance.args[1] = id;
					GameEvent.instance.args[2] = field02;

					entity.setSession(GameEvent.instance);
				}
			}

			// check for edge condition on x-axis
			EngineState.tempPos.copyFrom(entity.getPreviousPosition());
			// Each axis is checked and reverted on its own, so movement along an open axis is
			// kept.
			if (scratchPos.x >= 0)
				EngineState.tempPos.x = MathUtil.toFixed(sx + entity.getBounds()[2] + MathUtil.toInt(scratchPos.x) % tileSize);
			else if (scratchPos.x < 0)
				EngineState.tempPos.x = MathUtil.toFixed(sx + MathUtil.toInt(scratchPos.x) % tileSize);

			// correct x-axis edge overrun
			if (getTileAt(EngineState.tempPos) != 0)
				entity.getPosition().x = entity.getPreviousPosition().x;

			// check for edge condition on z-axis
			EngineState.tempPos.copyFrom(entity.getPreviousPosition());
			if (scratchPos.z >= 0)
				EngineState.tempPos.z = MathUtil.toFixed(sy + entity.getBounds()[3] + MathUtil.toInt(scratchPos.z) % tileSize);
			else if (scratchPos.z < 0)
				EngineState.tempPos.z = MathUtil.toFixed(sy + MathUtil.toInt(scratchPos.z) % tileSize);

			// correct edge overrun
			if (getTileAt(EngineState.tempPos) != 0)
				entity.getPosition().z = entity.getPreviousPosition().z;

			// zero out movement
			entity.getMotion().copyFrom(Vec3.ZERO);

		}
	}


	public void setBorder(int tile)
	{
		// Fills the outer ring of cells, including the extra border.
		fillRow(0, tile);
		fillRow(cells.length - 1, tile);
		fillCol(0, tile);
		fillCol(cells[0].length - 1, tile);
	}
	public void fillRow(int row, int tile)
	{
		fillRowRange(row, 0, cells[0].length, tile);
	}
	public void fillRowRange(int row, int colStart, int count, int tile)
	{
		// Cells past the last column are skipped.
		for (int i=colStart; i < colStart + count; i++)
		{
			if (i >= cells[0].length) break;
			// The cast keeps only 16 bits, so tile values outside the short range wrap.
			cells[row][i] = (short)tile;
		}
	}
	public void fillCol(int col, int tile)
	{
		fillColRange(col, 0, cells.length, tile);
	}
	public void fillColRange(int col, int rowStart, int count, int tile)
	{
		for (int i=rowStart; i < rowStart + count; i++)
		{
			if (i >= cells.length) break;
			cells[i][col] = (short)tile;
		}
	}

	public int getPixelWidth()
	{
		return tileSize * getColumns();
	}
	public int getPixelHeight()
	{
		return tileSize * getRows();
	}
	public int getRows()
	{
		return cells.length;
	}
	public int getColumns()
	{
		return cells[0].length;
	}

	// returns the size of a cell in pixels
	public int getTileSize()
	{
		return tileSize;
	}
	public void setTileSize(int tileSize)
	{
		this.tileSize = tileSize;
	}

	public void toCell(Vec3 worldPos, Point cellPos)
	{
		toCellWithSize(worldPos, tileSize, cellPos);
	}
	public void toCellWithSize(Vec3 worldPos, int tileSize, Point cellPos)
	{
		// World x maps to a column and z to a row. With tileSize 16, x = 40 pixels is cell 2.
		cellPos.x = MathUtil.toInt(worldPos.x) / tileSize;
		cellPos.y = MathUtil.toInt(worldPos.z) / tileSize;
	}
	public void toWorld(int cellX, int cellY, Vec3 worldPos)
	{
		worldPos.x = MathUtil.toFixed(cellX * tileSize + tileSize);
		worldPos.z = MathUtil.toFixed(cellY * tileSize + tileSize);
	}
	public void toWorldPos(Point cellPos, Vec3 worldPos)
	{
		toWorld(cellPos.x, cellPos.y, worldPos);
	}
	public int getCell(int row, int col)
	{
		// Any position outside the map reads as 256, which moveEntity treats as blocking.
		if ((row < 0 || row >= cells.length) || (col < 0 || col >= cells[0].length)) return 256;
		return cells[row][col];
	}
	public int getTileAt(Vec3 pos)
	{
		toCell(pos, tmpPos);
		return getTile(tmpPos);
	}
	public int getTile(Point cellPos)
	{
		return getCell(cellPos.y, cellPos.x);
	}
	public void setTile(int row, int col, int tile)
	{
		if (row >= cells.length || col >= cells[0].length) return;
		cells[row][col] = tile;
	}
	public boolean isBlocked(int row, int col)
	{
		// Only codes 1 and 2 count here, unlike the wider set checked in moveEntity.
		if (getCell(row, col) == 1 || getCell(row, col) == 2) return true;

		return false;
	}
	public boolean isBlockedAt(int x, int y, int z)
	{
		probePos.set(x, y, z);
		this.toCell(probePos, EngineState.tempPos);
		// The point's x is the column and y the row.
		return isBlocked(EngineState.tempPos.y, EngineState.tempPos.x);
	}
	// return layer as a string (debug)
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("==========[" + cells.length + "," + cells[0].length + "]===========\n");

		for (int y=0; y < cells.length; y++)
		{
			for (int x=0; x < cells[0].length; x++)
			{
				buf.append(getCell(y, x) + "\t");
			}
			buf.append("\n");
		}
		buf.append("==========================");

		return buf.toString();
	}



}
