/*
 * Simulates particles spread along a polyline and paints each one as a sparkle through
 * Renderer.drawSparkle. The constructor sizes the per-particle arrays, initParticles places the
 * particles and gives them velocities, and update then advances them once per tick. Without a
 * target the particles just drift; with a target, update runs phases keyed on the frame count: a
 * burst at frame 1, aiming at frame 2, flight toward the target over frames 3 to 10, and removal
 * at frame 11. Each step adds a random amount to every particle's life, and paint hides any
 * particle whose life has reached 100.
 */
import javax.microedition.lcdui.Graphics;

public class ParticleEffect implements Component
{
    /**
     * Parallel arrays indexed by particle number; positions and velocities are fixed point,
     * converted with MathUtil.toFixed and MathUtil.toInt.
     */
    private int[] xs, ys, vx, vy, colors, sprites, lives;
    private int targetX, targetY;
    /**
     * Per-particle step toward the target, worked out at frame 2; these arrays are allocated only
     * when a target is given.
     */
    private int[] px;
    private int[] py;
    /**
     * Flat list of coordinates x0, y0, x1, y1, and so on; n points make n - 1 segments.
     */
    public int[] points;
    public int particlesPerSegment;
    public int nSegments = 0;
    
    public ParticleEffect(int[] points, int particlesPerSegment, 
                         int targetX, int targetY)
    {
        this.points = points;
        // For example, 8 ints are 4 points, which make 3 segments, and with 5 particles per
        // segment n is 15. An empty array gives -1 segments and a negative n, so the array
        // allocation throws; one point gives n = 0, and initParticles then fails on index 0.
        this.nSegments = this.points.length / 2 - 1;
        this.particlesPerSegment = particlesPerSegment;
        
        int n = particlesPerSegment * nSegments;
        
        xs = new int[n];
        ys = new int[n];
        vx = new int[n];
        vy = new int[n];
        colors = new int[n];
        sprites = new int[n];
        lives = new int[n];
        
        // Target mode needs both coordinates to be non-zero; a target with 0 on either axis leaves
        // px and py null, and update falls back to move.
        if (targetX != 0 && targetY != 0) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.px = new int[n];
            this.py = new int[n];
        }
    }
    
    public void update(GameObject state) {
        int len = xs.length;

        if (targetX != 0 && targetY != 0) {
            if (state.getFrameCount() == 1) {
                for (int i = 0; i < len; i++) {
                    // The shift by 2 moves each particle by four times its velocity in this one
                    // burst frame.
                    xs[i] += (vx[i] << 2);
                    ys[i] += (vy[i] << 2);
                    lives[i] += GameScreen.randomInt(5, 10);
                } // endfor
            }
            else if (state.getFrameCount() == 2) {
                int dir = 1;

                // State 2 mirrors the target x, and the next loop also adds 4 in fixed point to
                // each step.
                if (state.getState() == 2)
                    dir = -1;

                for (int i = 0; i < len; i++) {
                    // Shifting by 3 takes an eighth of the gap, so the eight frames from 3 to 10
                    // cover the whole distance. For example, a gap of 80 gives a step of 10, and 8
                    // frames of 10 reach 80.
                    px[i] = ((targetX * dir) - xs[i]) >> 3;

                    if (state.getState() == 2)
                        px[i] += MathUtil.toFixed(4);

                    py[i] = (targetY - ys[i]) >> 3;
                } // endfor
            }
            else if (state.getFrameCount() > 2 && state.getFrameCount() < 11) {
                for (int i = 0; i < len; i++) {
                    xs[i] += px[i];
                    ys[i] += py[i];
                    lives[i] += GameScreen.randomInt(5, 10);
                } // endfor
            }
            else if (state.getFrameCount() == 11) {
                for (int i = 0; i < len; i++) {
                    // Kills every particle, since paint skips lives of 100 or more.
                    lives[i] = 100;
                } // endfor
            } // endif
        }
        else {
            move();
        } // endif
    }
    
    public void paint(Graphics g, int wx, int wy, int p, GameObject state) {
        int len = xs.length;
        
        // Frame count 0 draws nothing, whatever the particles' lives are.
        if (state.getFrameCount() > 0) {
            for (int i = 0; i < len; i++) 
                if (lives[i] < 100)
                    Renderer.drawSparkle(g, wx + MathUtil.toInt(xs[i]),
                                         wy + MathUtil.toInt(ys[i]), 
                                         sprites[i]);
        } // endif
    }
    
    /**
     * Free drift: adds each velocity once and ages every particle by a random amount, so a
     * particle vanishes after about 10 to 20 steps.
     */
    public void move() {
        int len = xs.length;
        
        for (int i = 0; i < len; i++) {
            xs[i] += vx[i];
            ys[i] += vy[i];
            lives[i] += GameScreen.randomInt(5, 10);
        } // endfor
    }

    // Spreads particles along the polyline; direction 2 mirrors x, 0 keeps it
    public void initParticles(int direction) {
        int segmentX = 0;
        int stepX = 0;
        int stepY = 0;
        int segmentY = 0;
        
        // The first particle starts at the first point with a random upward-scaled vy, and only it
        // gets colour and velocity outside the loop.
        lives[0] = 0; 
        xs[0] = MathUtil.toFixed(this.points[0]);
        ys[0] = MathUtil.toFixed(this.points[1]);
        vy[0] = MathUtil.toFixed(GameScreen.randomInt(10, 30));
        colors[0] = 0xFFFFFF;
        
        for (int q = 0; q < nSegments; q++) {
            // A direction other than 0 or 2 leaves segmentX at 0, so the particles stack vertically.
            if (direction == 2)
                segmentX = -MathUtil.toFixed(this.points[q * 2 + 2] - this.points[q * 2]);
            else if (direction == 0)
                segmentX = MathUtil.toFixed(this.points[q * 2 + 2] - this.points[q * 2]);

            segmentY = MathUtil.toFixed(this.points[q * 2 + 3] - this.points[q * 2 + 1]);
            // Fixed-point division spreads the segment over the particle count. For example, from
            // (0,0) to (40,0) with 5 particles, the step is 8, so slots 1 to 4 sit at 8, 16, 24
            // and 32.
            stepX = MathUtil.divide(segmentX, MathUtil.toFixed(particlesPerSegment));
            stepY = MathUtil.divide(segmentY, MathUtil.toFixed(particlesPerSegment));

            if (q > 0) {
                // Each later segment's first slot copies the last particle of the previous
                // segment, so the segments join. This slot is never given a sprite here, so it
                // keeps 0, and drawSparkle draws nothing for 0.
                xs[particlesPerSegment * q] = xs[particlesPerSegment * q - 1]; 
                ys[particlesPerSegment * q] = ys[particlesPerSegment * q - 1]; 
            } // endif
            
            for (int z = particlesPerSegment * q + 1; z < particlesPerSegment * q + particlesPerSegment; z++) {
                sprites[z] = GameScreen.randomInt(1, 5);

                // segmentX already carries the direction, so both directions add the step.
                if (direction == 2 || direction == 0)
                    xs[z] = xs[z - 1] + stepX;

                ys[z] = ys[z - 1] + stepY;
                // Velocity is the step scaled by a random factor from 20 to 40, and vy is negated
                // against the step's direction.
                vy[z] = -MathUtil.mul(stepY, MathUtil.toFixed(GameScreen.randomInt(20, 40)));
                vx[z] = MathUtil.mul(stepX, MathUtil.toFixed(GameScreen.randomInt(20, 40)));
                lives[z] = 0;
                colors[z] = 0xFFFFFF;
            } // endfor
        } // endfor
    }
}
