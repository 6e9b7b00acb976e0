/*
 * Holds fixed-point positions, velocities and ages for perSegment particles per segment. buildPath
 * spaces them along the path with outward velocities, and drawCell moves them only when its tick
 * changes. With no target, each change calls step; with a target, ticks 1 to 11 run a fixed
 * script: a fourfold jump, aiming at the target, eight moves, then retiring. A particle is drawn
 * only while its age is under 100 and tick is above zero.
 */
import javax.microedition.lcdui.Graphics;

// Particles laid out along a polyline path and animated stage by stage.
public class ParticleTrail implements GridCellRenderer {
    public void drawCell(Graphics g, int tick, int x, int y, int direction) {
        // A new tick marks the state dirty, so repeated draws with the same tick redraw without
        // moving the particles again.
        if (this.stage != tick) {
            this.dirty = true;
            this.stage = tick;
        }
        int count = this.xPos.length;

		// advance the particles once per stage change
        if (this.dirty) {
            // Both target coordinates must be non-zero, matching the constructor, which only
            // creates forceX and forceY in that case.
            if (this.targetX != 0 && this.targetY != 0) {
                if (tick == 1) {
                    for (int i = 0; i < count; ++i) {
                        // A shift of 2 moves each particle four velocity steps in one stage.
                        this.xPos[i] += this.xVel[i] << 2;
                        this.yPos[i] += this.yVel[i] << 2;
                        this.ages[i] += GameScreen.randomInt(5, 10);
                    }
                } else if (tick == 2) {
                    int sign = 1;
                    if (direction == 2) {
                        sign = -1;
                    }
                    for (int j = 0; j < count; ++j) {
                        // Subtraction binds before the shift, so each force is one eighth of the
                        // gap, and eight moves over ticks 3 to 10 carry a particle onto the target
                        // (target 80, position 16: force 8, ending at 80); direction 2 mirrors the
                        // target and adds a fixed x drift.
                        this.forceX[j] = this.targetX * sign - this.xPos[j] >> 3;
                        if (direction == 2) {
                            this.forceX[j] += MathUtil.toFixed(4);
                        }
                        this.forceY[j] = this.targetY - this.yPos[j] >> 3;
                    }
                } else if (tick > 2 && tick < 11) {
                    for (int k = 0; k < count; ++k) {
                        this.xPos[k] += this.forceX[k];
                        this.yPos[k] += this.forceY[k];
                        this.ages[k] += GameScreen.randomInt(5, 10);
                    }
                } else if (tick == 11) {
                    for (int l = 0; l < count; ++l) {
                        // An age of 100 hides every particle from tick 11 on.
                        this.ages[l] = 100;
                    }
                }
            }
            else {
                this.step();
            }
            this.dirty = false;
        }
        // Tick 0 draws nothing, although without a target it still steps the particles once.
        if (tick > 0) {
            for (int j = 0; j < count; ++j) {
                if (this.ages[j] < 100) {
					// Positions are fixed point, so they are converted to whole pixels and offset
					// by the cell origin.
					Renderer.drawSparkle(g, x + MathUtil.toInt(this.xPos[j]), y + MathUtil.toInt(this.yPos[j]), this.images[j]);
                }
            }
        }
    }
    
    public int getItemCount() {
        return 20;
    }
    
    public int getItemHeight(final int width) {
        return 0;
    }
    
    public int getItemWidth(final int height) {
        return 0;
    }
    
    public void step() {
        final int count = this.xPos.length;
        for (int i = 0; i < count; ++i) {
            this.xPos[i] += this.xVel[i];
            this.yPos[i] += this.yVel[i];
            // Ages rise by a random 5 to 10 per step, so a particle starting at 0 stays visible
            // for roughly 10 to 20 steps.
            this.ages[i] += GameScreen.randomInt(5, 10);
        }
    }
    
    /**
     * Must run before drawing to place the particles; direction 0 follows the path's x values and
     * direction 2 mirrors them.
     */
    public void buildPath(final int direction) {
        int stepX = 0;
        int spareX = 0;
        int spareY = 0;
        int spareZ = 0;
        this.ages[0] = 0;
        // Particle 0 sits on the first path point and is given only a y velocity.
        this.xPos[0] = MathUtil.toFixed(this.path[0]);
        this.yPos[0] = MathUtil.toFixed(this.path[1]);
        this.yVel[0] = MathUtil.toFixed(GameScreen.randomInt(10, 30));
        this.colors[0] = 16777215;
        for (int i = 0; i < this.segments; ++i) {
            if (direction == 2) {
                stepX = -MathUtil.toFixed(this.path[i * 2 + 2] - this.path[i * 2]);
            }
            else if (direction == 0) {
                stepX = MathUtil.toFixed(this.path[i * 2 + 2] - this.path[i * 2]);
            }
            final int stepY = MathUtil.toFixed(this.path[i * 2 + 3] - this.path[i * 2 + 1]);
            // Each segment is split into perSegment equal steps: from 0,0 to 30,60 with perSegment
            // 3, the steps are 10 and 20.
            final int deltaX = MathUtil.divide(stepX, MathUtil.toFixed(this.perSegment));
            final int deltaY = MathUtil.divide(stepY, MathUtil.toFixed(this.perSegment));
            if (i > 0) {
                // A later segment's first particle copies the previous segment's last particle, so
                // the segments join without a gap.
                this.xPos[this.perSegment * i] = this.xPos[this.perSegment * i - 1];
                this.yPos[this.perSegment * i] = this.yPos[this.perSegment * i - 1];
            }
            // Fills each particle after the segment's first, so its last particle stops one step
            // short of the segment's end point, and the next segment starts from there.
            for (int j = this.perSegment * i + 1; j < this.perSegment * i + this.perSegment; ++j) {
                this.images[j] = GameScreen.randomInt(1, 5);
                if (direction == 2) {
                    this.xPos[j] = this.xPos[j - 1] - deltaX;
                }
                else if (direction == 0) {
                    this.xPos[j] = this.xPos[j - 1] + deltaX;
                }
                this.yPos[j] = this.yPos[j - 1] + deltaY;
                // Each velocity is the segment step scaled by a random factor of 20 to 40, with y
                // negated.
                this.yVel[j] = -MathUtil.mul(deltaY, MathUtil.toFixed(GameScreen.randomInt(20, 40)));
                this.xVel[j] = MathUtil.mul(deltaX, MathUtil.toFixed(GameScreen.randomInt(20, 40)));
                this.ages[j] = 0;
                this.colors[j] = 16777215;
            }
        }
    }

    public int[] path;
    public int perSegment;
    private int[] xPos;
    private int[] yPos;
    private int[] xVel;
    private int[] yVel;
    private int[] colors;
    private int[] images;
    private int[] ages;
    private int[] forceX;
    private int[] forceY;
    private int targetX;
    private int targetY;
    public ParticleTrail(final int[] path, final int perSegment, final int targetX, final int targetY) {
        this.segments = 0;
        this.stage = -1;
        this.path = path;
        // Points are x,y pairs, so a 6-int path holds 3 points, which make 2 segments and 2 *
        // perSegment particles.
        this.segments = this.path.length / 2 - 1;
        this.perSegment = perSegment;
        final int length = perSegment * this.segments;
        this.xPos = new int[length];
        this.yPos = new int[length];
        this.xVel = new int[length];
        this.yVel = new int[length];
        this.colors = new int[length];
        this.images = new int[length];
        this.ages = new int[length];
        // The force arrays exist only under the same non-zero test that drawCell uses.
        if (targetX != 0 && targetY != 0) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.forceX = new int[length];
            this.forceY = new int[length];
        }
    }
    
    public int segments;
    public int stage;
    public boolean dirty;
}
