/**
 * Spawns NPCs one at a time from a list of types into a world element. The constructor records a
 * start cell and a free entry cell for each map step slot. configure repeats the types into the
 * spawn list and takes the world's current child count as the limit. While not paused, update
 * creates the next NPC whenever the world holds fewer children than that and the entity timer
 * fires. Each new NPC is partnered with the hero, frozen, and handed to placeAt with its entry
 * cell. A looping list restarts; otherwise spawning stops once every entry is used, which finish
 * forces.
 */
public class WaveSpawner extends GameEntity
{
    private Element world;
    private Actor hero;
    private int[] spawnTypes;
    private int spawnInterval;
    private int maxAlive;
    private int spawnCount;
    private int[] startX;
    private int[] startZ;
    private int[] entryX;
    private int[] entryZ;
    private boolean looping;
    private boolean paused;
    private int slotCount;

    public void clear()
    {
        super.clear();
        world = null;
        hero = null;
        spawnTypes = null;
    }

    public WaveSpawner(String name, Element world, Actor hero, StageMap stageMap)
    {
        super(name);
        this.world = world;
        this.hero = hero;
        slotCount = stageMap.getItemCount();
        startX = new int[slotCount];
        startZ = new int[slotCount];
        entryX = new int[slotCount];
        entryZ = new int[slotCount];
        for (int i = 0; i < slotCount; i++)
        {
            // Map steps are numbered from 1, so slot i reads step i + 1.
            Vec3 slot = stageMap.getStepPos(i + 1);
            // In stage 1 the first slot is reserved, and missing slots are marked -1 so update
            // skips them.
            if (stageMap.getId() == 1 && i == 0 || slot == null)
            {
                startX[i] = -1;
                startZ[i] = -1;
                entryX[i] = -1;
                entryZ[i] = -1;
                continue;
            }
            startX[i] = slot.x;
            startZ[i] = slot.z;
            // The entry cell is looked up only for slots that have a start cell.
            Vec3 entry = stageMap.findFreeCell(i + 1);
            entryX[i] = entry.x;
            entryZ[i] = entry.z;
        }
    }

    public void configure(int waves, int[] types, int interval)
    {
        int len = 0;
        // Types end at the first -1: {4, 7, -1} gives len 2, and with waves 3 the list becomes 4,
        // 7, 4, 7, 4, 7; a -1 in first place leaves the whole array in use.
        for (int k = 0; k < types.length; k++)
        {
            if (types[k] == -1)
            {
                len = k;
                break;
            }
        }
        if (len == 0)
        {
            len = types.length;
        }
        // With waves of -1, a single pass is kept and looped instead of repeated.
        if (waves != -1)
        {
            spawnTypes = new int[len * waves];
        }
        else
        {
            spawnTypes = new int[len];
            looping = true;
        }
        for (int k = 0; k < spawnTypes.length; k++)
        {
            spawnTypes[k] = types[k % len];
        }
        spawnInterval = interval;
        // NPCs on the layer now; update spawns only while fewer are left
        maxAlive = world.getChildCount();
    }

    public boolean isComplete()
    {
        if (spawnCount == spawnTypes.length)
        {
            return true;
        }
        return false;
    }

    public void finish()
    {
        spawnCount = spawnTypes.length;
    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
    }

    public void update()
    {
        if (paused)
        {
            return;
        }
        if (looping)
        {
            // A looping list starts again from its first entry once it is used up.
            if (spawnCount == spawnTypes.length)
            {
                spawnCount = 0;
            }
        }
        else if (spawnTypes == null || spawnCount == spawnTypes.length)
        {
            // Reached when configure has not run, or when a non-looping list is used up.
            return;
        }
        if (world.getChildCount() < maxAlive && timerElapsed(spawnInterval, true))
        {
            Actor npc = Actor.create(spawnTypes[spawnCount], new NpcBrain(spawnTypes[spawnCount]));
            // Slots are reused in turn: with 4 slots, the fifth spawn uses slot 0 again.
            int slot = spawnCount % slotCount;
            // For a -1 slot the NPC is created but not added to the world, and the count still
            // advances, so that entry is passed over.
            if (startX[slot] != -1)
            {
                npc.getPosition().set(startX[slot], 0, startZ[slot]);
                npc.setPartner(hero);
                npc.setActive(true);
                ((NpcBrain)npc.getBrain()).freeze();
                npc.placeAt(MathUtil.toFixed(8), entryX[slot], 0, entryZ[slot]);
                world.addScene(npc);
            }
            // The count advances only when the world was below its limit and the timer fired.
            spawnCount++;
        }
    }
}
