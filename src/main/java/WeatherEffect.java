/*
 * Animates a weather overlay over a width-by-height area, using a particle table whose rows are
 * {alive flag, x, y, size}. Mode 0 draws grey diagonal streaks falling down-left and now and then
 * whitens the area. Mode 1 draws stacks of small circles that drift down, and mode 2 draws an
 * image for each particle as it scrolls left. update moves live particles and respawns dead ones,
 * and render draws the live ones clipped to the area. setOffset shifts only the mode-2 drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WeatherEffect {
    /**
     * 0, 1 or 2 selects the behaviour in all three switches; other values give size 0 and no
     * drawing or movement.
     */
    private int mode;           
    /**
     * The top-left corner of the area, which the constructor sets to 0 on both axes.
     */
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * In mode 0 this is the pixels moved per update on each axis (8); in mode 1 it is the upper
     * bound of the downward step (3).
     */
    private int speed;
    /**
     * Set to 1 by a mode-0 update when a 0..100 draw comes below 4; the next render fills the area
     * white once and resets it.
     */
    private int pendingClear;
    /**
     * The mode-1 throttle: it cycles 0, 1, 2, so particles move on every third update.
     */
    private int counter;
    private int[][] particles;
    private DrawUtil random=new DrawUtil();
    /**
     * These offsets are only added in mode-2 drawing and never to the stored positions.
     */
    private int offsetX;
    private int offsetY;

    public WeatherEffect(int effect, int x, int y, int w, int h, int total) {
        mode = effect;
        originX = 0;
        originY = 0;
        width = w;
        height = h;
        particles = new int[total][4];
        for (int i = 0; i < particles.length; i++) {
            particles[i][0] = 1;
            // x spreads over width + height, so particles that start beyond the right edge can
            // still move down-left into the area.
            particles[i][1] = originX + random.randomInRange(0, width + height);
            particles[i][2] = originY + random.randomInRange(0, height);
            switch (effect) {
                case 0:
                    // Each mode has its own starting size range: 1..8 for streak length, 1..4 for
                    // circle count and 1..2 for scroll speed.
                    particles[i][3] = random.randomInRange(1, 8);
                    break;
                case 1:
                    particles[i][3] = random.randomInRange(1, 4);
                    break;
                case 2:
                    particles[i][3] = random.randomInRange(1, 2);
                    break;
            }
        }
        // Mode 2 leaves speed and counter at 0; it does not use speed.
        switch (mode) {
            case 0:
                speed = 8;
                pendingClear = 0;
                break;
            case 1:
                speed = 3;
                counter = 0;
                break;
        }
    }

    public final void render(Graphics g, Image img) {
        switch (mode) {
            case 0:
                g.setClip(originX, originY, width, height);
                if (pendingClear == 1) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(originX, originY, width, height);
                    pendingClear = 0;
                }
                g.setColor(0x999999);
                int total=particles.length;
                for(int i=0;i<total;i++){
                if (particles[i][0] != 0) {
                    // Each streak runs from (x, y) to (x - size, y + size), a 45-degree line
                    // pointing down-left.
                    g.drawLine(particles[i][1], particles[i][2], particles[i][1] - particles[i][3], particles[i][2] + particles[i][3]);
                }
                }
                break;
            case 1:
                g.setClip(originX, originY, width, height);
                      for (int i = 0; i < particles.length; i++) {
                    if (particles[i][0] != 0) {
                        // Draws circles of diameter 0 to size - 1 from the same top-left point.
                        // For example, size 4 gives white at 0 and 1, 0xEEEEEE at 2 and 0xCCCCCC
                        // at 3.
                        for (int j = 0; j < particles[i][3]; j++) {
                            int color = 0xFFFFFF;
                            if (j > 1 && j <= 2) {
                                color = 0xEEEEEE;
                            } else if (j > 2 && j < particles[i][3]) {
                                color = 0xCCCCCC;
                            }
                            g.setColor(color);
                            g.drawArc(particles[i][1], particles[i][2], j, j, 0, 360);
                        }
                    }
                }
                break;
             case 2:
                  if (img != null) {
                        g.setClip(originX, originY, width, height);
                        int w = img.getWidth();
                        int h = img.getHeight();
                        for (int i = 0; i < particles.length; i++) {
                            if (particles[i][0] != 0) {
                            // Images lying wholly outside the 0..width by 0..height area after the
                            // offset is added are skipped.
                            if ((particles[i][1] + offsetX + w >= 0) && (particles[i][1] + offsetX <= width) && (particles[i][2] + offsetY + h >= 0) && particles[i][2] + offsetY <= height) {
                            {
                                g.drawImage(img, particles[i][1] + offsetX, particles[i][2] + offsetY, Graphics.TOP | Graphics.LEFT);
                            }
                            }
                            }
                        }
                }
            
            break;
        }
    }

    public final void update() {
        switch (mode) {
            case 0:
                int action = random.randomInRange(0, 100);
                if (action < 4) {
                    pendingClear = 1;
                }
                for (int i = 0; i < particles.length; i++) {
                    if (particles[i][0] == 1) {
                        // Particles that leave the area are marked dead and come back on the next
                        // update.
                        if (particles[i][1] >= originX && particles[i][2] <= originY + height) {
                            particles[i][1] -= speed;
                            particles[i][2] += speed;
                        } else {
                            particles[i][0] = 0;
                        }
                    } else {
                        // Respawned streaks get length 1..5 and start above the top edge by their
                        // own length.
                        particles[i][3] = random.randomInRange(1, 5);
                        particles[i][1] = originX + random.randomInRange(0, width + height);
                        particles[i][2] = originY - particles[i][3];
                        particles[i][0] = 1;
                    }
                }
                break;
            case 1:
                // The post-increment means the move runs only when counter was already 2, and then
                // counter restarts at 0.
                if (counter++ >= 2) {
                    counter = 0;
                } else {
                    break;
                }
                for (int i = 0; i < particles.length; i++) {
                    if (particles[i][0] == 1) {
                        if (particles[i][1] >= originX && particles[i][2] <= originY + height) {
                            // Adds a sideways jitter of -2..2 and a downward step of 1..speed.
                            particles[i][1] -= random.randomInRange(-2, 2);
                            particles[i][2] += random.randomInRange(1, speed);
                        } else {
                            particles[i][0] = 0;
                        }
                    } else {
                        particles[i][3] = random.randomInRange(1, 4);
                        particles[i][1] = originX + random.randomInRange(0, width + height);
                        particles[i][2] = originY - particles[i][3];
                        particles[i][0] = 1;
                    }
                }
                break;
               case 2:
                      for (int j = 0; j < particles.length; j++) {
                            if (particles[j][0] == 1) {
                            // A particle is retired once x is below -200. On the next update it
                            // reappears at x = width with a new speed of 1..2 and a y between
                            // originY and height.
                            if (particles[j][1] < -200) {
                            particles[j][0] = 0;
                            } else {
                            // In mode 2 the size field serves as the leftward speed in pixels per
                            // update.
                            particles[j][1] -= particles[j][3];
                            }
                            } else {
                            particles[j][3] = random.randomInRange(1, 2);
                            particles[j][1] = width;
                            particles[j][2] = random.randomInRange(originY, height);
                            particles[j][0] = 1;
                            }
                       }
                
                      break;
        }
    }

    /**
     * Stores the shift used when drawing mode-2 images; particle coordinates stay unchanged.
     */
    public final void setOffset(int x, int y) {
        offsetX=x;
        offsetY=y;
    }

}
