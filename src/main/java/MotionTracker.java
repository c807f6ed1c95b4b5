class MotionTracker {
    int[] scroll;
    int direction;
    int speed;
    int[] lastScroll;
    int[] offset;

    public MotionTracker() {
        scroll = new int[2];
        lastScroll = new int[2];
        offset = new int[2];
        scroll[0] = 0;
        scroll[1] = 0;
        direction = 0;
        speed = 0;
    }

    /**
     * direction wraps below 127 and indexes x/y pairs of the angle table, so the table needs at
     * least 254 entries. Movement is table value * speed / 16.
     */
    public void update() {
        direction %= 127;
        scroll[0] += Game.angles.angleTable[direction * 2] * speed / 16;
        scroll[1] += Game.angles.angleTable[direction * 2 + 1] * speed / 16;
        if (Game.viewFollowsPlayer == 1) {
            this.constrain();
        }
        Viewport.scrollX = scroll[0];
        Viewport.scrollY = scroll[1];
        // offset is the previous position minus the current, i.e. the negated movement of this
        // frame.
        offset[0] = lastScroll[0] - scroll[0];
        offset[1] = lastScroll[1] - scroll[1];
        lastScroll[0] = scroll[0];
        lastScroll[1] = scroll[1];
    }

    /**
     * When the lead sprite (fixed-point, >>4 to pixels) passes a bound in viewBounds, the view
     * scrolls by scrollStep and the sprite is pushed back by the same amount. A bound of -99
     * disables that side. The view is then clamped to 0..mapWidth-1 and 0..mapHeight-1.
     */
    public void constrain() {
        if (Game.world.sprites[0][0].position[0] >> 4 < Game.viewBounds[2] && Game.viewBounds[2] != -99) {
            scroll[0] -= Game.scrollStep;
            if (scroll[0] > 0) {
                Game.world.sprites[0][0].position[0] += Game.scrollStep;
            }
        }
        if (Game.world.sprites[0][0].position[0] >> 4 > Game.viewBounds[3] && Game.viewBounds[3] != -99) {
            scroll[0] += Game.scrollStep;
            if (scroll[0] < Game.map.mapWidth) {
                Game.world.sprites[0][0].position[0] -= Game.scrollStep;
            }
        }
        if (Game.world.sprites[0][0].position[1] >> 4 < Game.viewBounds[0] && Game.viewBounds[0] != -99) {
            scroll[1] -= Game.scrollStep;
            if (scroll[1] > 0) {
                Game.world.sprites[0][0].position[1] += Game.scrollStep;
            }
        }
        if (Game.world.sprites[0][0].position[1] >> 4 > Game.viewBounds[1] && Game.viewBounds[1] != -99) {
            scroll[1] += Game.scrollStep;
            if (scroll[1] < Game.map.mapHeight) {
                Game.world.sprites[0][0].position[1] -= Game.scrollStep;
            }
        }
        if (scroll[0] < 0) {
            scroll[0] = 0;
        }
        if (scroll[0] >= Game.map.mapWidth) {
            scroll[0] = Game.map.mapWidth - 1;
        }
        if (scroll[1] < 0) {
            scroll[1] = 0;
        }
        if (scroll[1] >= Game.map.mapHeight) {
            scroll[1] = Game.map.mapHeight - 1;
        }
    }
}
