/**
 * Holds StageMaps in an ItemList, addressed by 1-based stage index. Static tables map a story
 * variant (500 or 501) and a 0-based position to a map number, which then selects a threshold and
 * the skills granted there.
 */
public class Stage extends ItemList
{
	// 各故事线的关卡顺序
	private static final int [] LEVELS_A = new int []
	{
		1,
		2,

		3,
		4,

		5,
		6,

		7,
		8,
	};
	
	/**
	 * Both tables are indexed from 0 by getMapValue; an index past the end throws.
	 */
	private static final int [] LEVELS_B = new int []
	{
		2,
		1,

		3,
		6,

		4,
		5,

		7,
		9,
	};

	private int delay;

	public void activate(int index) {
        getStage(index).reset();
	}

	/**
	 * This uses getCapacity as the number of stage maps to reset.
	 */
	public void runAll() {
		int count = this.getCapacity();
		for(int i =0; i< count; i++) {
			// i + 1 because getStage subtracts 1 again.
			activate(i+1);
		}
	}
	
	public Stage(int capacity, int delay)
	{
		super(capacity);
		this.delay = delay;
	}
	
	public StageMap getCurrentMap()
	{
		return (StageMap) super.getCurrent();
	}
	
	public StageMap getStage(int index)
	{
		return (StageMap) super.getItem(index - 1);
	}
	
	public int getDelay()
	{
		return delay;
	}
	
	/**
	 * Any index outside 1 to 9 scores 100.
	 */
	public static int getScore(int index)
	{
		switch (index)
		{
		case 1:
		    return 100;

		case 2:
		    return 300;

		case 3:
		    return 400;

		case 4:
		    return 100;

		case 5:
		    return 200;

		case 6:
		    return 200;

		case 7:
		    return 400;

		case 8:
		    return 400;

		case 9:
		    return 400;
		}

		return 100;
	}
	
	/**
	 * Any other stage value yields map 1. For example, stage 501 at index 3 gives map 6.
	 */
	public static int getMapValue(int stage, int index)
	{
		switch(stage)
		{
			case 500 :
			    return LEVELS_A[index];

			case 501 :
			    return LEVELS_B[index];
		}

		return 1;
	}
	
	public static boolean isBoss(int index)
	{
		if(index == 7)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Compares a 1-based index with the capacity.
	 */
	public boolean isLast(int index)
	{
		if(this.getCapacity() == index)
		{
			return true;
		}

		return false;
	}

	/**
	 * Looks up by map number, not by position. For example, stage 500 at index 3 is map 4, which
	 * gives 31.
	 */
	public static int getThreshold(int stage, int index)
	{
		switch(getMapValue(stage, index))
		{
			case 1:
				return 15;

			case 2:
				return 19;

			case 3:
				return 25;

			case 4:
				return 31;

			case 5:
				return 39;

			case 6:
				return 45;

			case 7:
				return 53;

			case 8:
				return 67;

			case 9:
				return 82;
		}

		return 0;
	}
	
	/**
	 * Maps 3, 5 and 6 grant no skill. For example, stage 501 at index 0 is map 2, so skill 3
	 * returns true.
	 */
	public static boolean hasSkill(int stage, int index, int skillId)
	{
		switch (getMapValue(stage, index))
		{
		case 1:
		case 2:
			switch (skillId)
			{
			case 3:
				return true;
			}
            break;

		case 4:
			switch (skillId)
			{
			case 6:
				return true;
			}
		    break;

		case 7:
			switch (skillId)
			{
			case 6:
				return true;
			}
		    break;
		
		case 8:
			switch (skillId)
			{
			case 7:
			case 8:
				return true;
			}
		break;
		
		case 9:
			switch (skillId)
			{
			case 6:
			case 9:
				return true;
			}
		break;
		}
		
		return false;
	}
}
