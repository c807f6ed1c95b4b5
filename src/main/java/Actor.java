/*
 * Simulates one live game object per instance. Its position is kept in sixteenths of a pixel,
 * measured from the screen centre. It also holds facing and aim angles in 0..127, an animation
 * cursor, per-slot trigger state, and an optional link to another actor it rides as a platform.
 * Each tick, update runs the state script, steps the animation, and fires triggers of kinds 1, 2
 * and 6. It then moves the actor relative to its platform, applies tile collision and scroll
 * following, and re-adds the platform's current position. Many static fields are scratch space
 * shared by every actor, so values such as quadrantBit must be read straight after the call that
 * sets them. init must run before update.
 */
import javax.microedition.lcdui.Graphics;

class Actor
{

    /**
     * Non-zero while live. Culling, solid hits, animation kind 3 and a lost platform each set it
     * to 0.
     */
    byte   active;
    byte   typeIndex;
    /**
     * Serial number taken from Game.nextActorId in init. Riders compare it against their stored
     * platformId.
     */
    int id;
    /**
     * Column of this actor in Game.world.sprites. Spawns use it, together with the type's row, as
     * the platform slot they ride.
     */
    byte   slotIndex;
    /**
     * x and y in sixteenths of a pixel, relative to the screen centre. draw divides by 16 and adds
     * half the map size.
     */
    int position[] = new int[2];
    /**
     * Angle index into the x,y pairs of angleTable. A negative byte is folded by adding 128, which
     * is correct modulo 128 because 256 is a multiple of 128.
     */
    byte   facing;
    /**
     * Second angle, used by trigger flag 8 as the spawn direction and by animation kind 5 to pick
     * a frame.
     */
    byte   aim;
    /**
     * Each step adds angleTable entry * speed / 16 to position. For example, entry 16 with speed 4
     * moves 4 units, which is a quarter pixel.
     */
    int    speed;
    byte   animSlot;
    byte   frame;
    byte   frameTick;
    boolean   reversing = false;
    /**
     * 1 means the slot may fire. Kind-6 triggers reset it to 0 after firing once.
     */
    byte   triggerArmed[] = new byte[Game.triggerSlots];
    /**
     * Calls counted since the slot last fired. It is compared against the delay only for kinds 1
     * and 2.
     */
    byte   triggerCounter[] = new byte[Game.triggerSlots];
    byte   hitPoints;
    /**
     * 1 while the position is carried along by the platform at sprites[platformRow][platformSlot].
     */
    byte   riding;
    byte   platformRow;
    byte   platformSlot;
    int platformId;
    /**
     * The platform's position as last recorded. It is subtracted before the move and replaced
     * after it.
     */
    int platformOffset[] = new int[2];
    byte   spare;
    byte   tileCollision;
    byte   followsScroll;
    /**
     * Viewport scroll seen on the previous applyScroll call.
     */
    int lastScroll[] = new int[2];
    /**
     * Index into Game.scripts.objectScripts, run first on each update.
     */
    int stateIndex;
    SlotTable scriptState = new SlotTable();
    /**
     * Bit 1 negates the x step and bit 2 negates the y step, so 3 negates both.
     */
    int moveMode;
    /**
     * Pixel size of frame 0 of the frame set, used by the cull checks in stepAxis.
     */
    short width;
    short height;
    /**
     * Written by tileAt as one of 1, 2, 4 or 8 (0 off the map) and read by collisionType.
     */
    static int quadrantBit = 0;
    static int  hitX;
    static int  hitY;
    /**
     * Start of the current move. Probes roll back to it, and blocked axes fall back to it.
     */
    static int  startPos[] = new int[2];
    static int  spareInt;
    static int  spareInt2;
    static int  effectSlot;
    static int  spawnedType;
    static int  tile;
    static int  tileProp;
    static int  flagTmp;
    static int  spawnFlags;
    static int  masked;
    static int  spawnRow;
    static int  aimAngle;
    /**
     * Shared scratch for spawning. spawned is null when findFreeSprite finds no free sprite.
     */
    static Actor spawned;
    static byte spawnSlot;
    static byte spawnAngle;
    static int spawnMoveMode;
    static int  animKind;
    static int  scrollTileX;
    static int  mapX;
    static int  mapXOff;
    static int  scrollTileY;
    static int  mapY;
    static int  mapYOff;
    static int  delay;
    /**
     * Per-instance scratch for the platform given to a spawn, and the trigger offset after any
     * rotation.
     */
    byte   spawnPlatformRow;
    byte   spawnPlatformSlot;
    int    spawnOffset[] = new int[2];
    

    public Actor()
    {
        active = 0;
    }

    /**
     * Maps the actor's position to a map cell and returns that cell's tile number, also setting
     * quadrantBit. Scroll is converted to whole tiles of 16 and clamped at 0.
     */
    public int tileAt()
    {
        scrollTileX = Game.map.tracker.scroll[0] / 16;
        scrollTileY = Game.map.tracker.scroll[1] / 16;
        quadrantBit = 0;

        if(scrollTileX < 0)
            scrollTileX = 0;
        if(scrollTileY < 0)
            scrollTileY = 0;
         
        // Half the sprite size in sixteenths of a pixel plus whole scroll tiles. For example, x 0,
        // width 176 and scroll 0 give (0 + 1408 + 0) / 16 = 88.
        mapY = (position[1] + Game.map.height * 8 + scrollTileY*16) / 16;
        mapX = (position[0] + Game.map.width *8 + scrollTileX*16)/ 16;

        // Points outside the map read as tile 0, and quadrantBit stays 0, so collisionType reports
        // no hit there.
        if(mapX < 0 || mapX >= Game.map.cols*32)
            return 0;

        if(mapY < 0 || mapY >= Game.map.rows * 32)
            return 0;

        // Quadrant of the tile the point lies in, turned into a single bit
        mapXOff = (mapX  & (Game.map.tileCells - 1)) / (Game.map.tileCells / 2);
        mapYOff = (mapY  & (Game.map.tileCells - 1)) / (Game.map.tileCells / 2);
        // The quadrant number 0..3 (x half plus twice the y half) is turned into 1 << n, the
        // matching bit in tileProps.
        quadrantBit = (mapXOff + mapYOff * 2);
        if(quadrantBit == 0)
            quadrantBit = 1;
        else if(quadrantBit == 1)
            quadrantBit = 2;
        else if(quadrantBit == 2)
            quadrantBit = 4;
        else if(quadrantBit == 3)
            quadrantBit = 8;

        // Each tileMap entry covers tileCells by tileCells cells.
        return Game.map.tileMap[mapY / Game.map.tileCells][mapX / Game.map.tileCells];
    }

    /**
     * Returns 0 if the point is free, 1 if solid, or 2 for a blocking tile. For example, tileProp
     * 19 with quadrantBit 1 gives flagTmp 1, and since 19 is 16 or more the result is 2.
     */
    public int collisionType()
    {
        tile = tileAt();
        tileProp = Game.map.tileProps[tile];
        flagTmp  = tileProp & quadrantBit;
        if(flagTmp == 0)
            return 0;
        // The flagTmp test repeats the early return, so only tileProp < 16 decides between 1 and
        // 2.
        if(flagTmp != 0 && tileProp < 16)
            return 1;
        return 2;
    }

    /**
     * Actors with tileCollision set test each axis on its own so a kind-2 tile can block one axis while
     * the other still moves.
     */
    public void move()
    {
        // startPos keeps the start position; each trial axis step is rolled back to it after its
        // collision probe.
        startPos[0] = position[0];
        startPos[1] = position[1];
        // Checks the tile under the actor before it moves, so an actor already inside a solid
        // quadrant is handled before any step.
        if(tileCollision == 1)
        {
            hitX = collisionType();
            if(hitX == 1)
            {
                // row 0 marks the player-side actor: a solid hit only counts while vulnerable
                // is non-zero and the player is not frozen, and it resets play rather than clearing the
                // actor.
                if(Game.world.objectDefs[typeIndex].row == 0){
                    if( Game.vulnerable != 0 && !Game.playerFrozen)
                    {
                        // Fires the slot's kind-3 (death) triggers, then resets the player. The
                        // actor stays active on this path.
                        triggerActions(3);
                        Game.story.killPlayer(-1);
                        Game.playerControl.start(true);
                    }
                }
                else
                {
                    triggerActions(3);
                    active = 0;
                }
                return;
            }
            // Standing on a kind-2 tile moves the fallback point by the tracker offset, unless the
            // actor follows the scroll.
            if(hitX == 2 && followsScroll != 1)
            {
                startPos[0] += Game.map.tracker.offset[0];
                startPos[1] += Game.map.tracker.offset[1];
            }

            // x-only probe. stepAxis can cull the actor even during a probe, and that active = 0
            // stays in effect.
            stepAxis(1);
            if(Game.world.objectDefs[typeIndex].row == 0)
                position[0] += Game.playerMove[0];
            hitX = collisionType();
            position[0] = startPos[0];
            // y-only probe, taken from the rolled-back x.
            stepAxis(2);
            if(Game.world.objectDefs[typeIndex].row == 0)
                position[1] += Game.playerMove[1];
            hitY = collisionType();
            position[1] = startPos[1];
            // The real move for both axes; the probes above only fill hitX and hitY.
            stepAxis(0);
            if(Game.world.objectDefs[typeIndex].row == 0)
                position[0] += Game.playerMove[0];
            if(Game.world.objectDefs[typeIndex].row == 0)
                position[1] += Game.playerMove[1];
            // A solid hit on either probed axis ends the move. Unlike the pre-move check, this
            // path also clears active for the player-side actor.
            if(hitX == 1 || hitY == 1)
            {
                if(Game.world.objectDefs[typeIndex].row == 0){
                    if(Game.vulnerable != 0 && !Game.playerFrozen)
                    {
                        triggerActions(3);
                        active = 0;
                        Game.story.killPlayer(-1);
                        Game.playerControl.start(true);
                    }
                }
                else
                {
                    triggerActions(3);
                    active = 0;
                }
                return;
            }
            // A blocked axis is put back to its fallback value from startPos, undoing that part of
            // the move.
            if(hitX == 2){
                position[0] = startPos[0];
            }
            if(hitY == 2)
                position[1] = startPos[1];
        } else
        {
            // Actors without tile collision move with no tile checks.
            stepAxis(0);
            if(Game.world.objectDefs[typeIndex].row == 0)
                position[0] += Game.playerMove[0];
            if(Game.world.objectDefs[typeIndex].row == 0)
                position[1] += Game.playerMove[1];
        }
    }

    /**
     * type 0 steps both axes and applies every cull shape. Type 1 steps x only and type 2 steps y
     * only. The angle is first folded into 0..127 so that facing*2 indexes a valid x,y pair.
     */
    public void stepAxis(int type)
    {
        if(facing < 0)
            facing += 128;
        if(aim < 0)
            aim += 128;

        if(type == 0)
        {
            // Bit 1 of moveMode, i.e. modes 1 and 3, reverses the x step.
            if(moveMode == 1 || moveMode == 3)
                position[0] -= Game.angles.angleTable[facing*2] * speed / 16;
            else
                position[0] += Game.angles.angleTable[facing*2] * speed / 16;
            if(moveMode == 2 || moveMode == 3)
                position[1] -= Game.angles.angleTable[facing*2 + 1] * speed / 16;
            else
                position[1] += Game.angles.angleTable[facing*2 + 1] * speed / 16;
            // cullMode chooses the margin, in pixels, past the screen edge before the actor is
            // dropped: 8 or 64 on both axes, or 8 or 12 on x only (5, 6) or y only (3, 4). Other
            // shapes are never culled here.
            if(Game.world.objectDefs[typeIndex].cullMode == 1)
            {
                // Cull-mode example with width 16 and map width 176: the actor is dropped when x /
                // 16 + 24 < -88, that is, once its pixel x is below -112.
                if(position[0] / 16 + (width + 8) < -Game.map.width / 2)
                    active = 0;
                else
                if(position[0] / 16 - (width + 8) > Game.map.width / 2)
                    active = 0;
                else
                if(position[1] / 16 + (height + 8) < -Game.map.height / 2)
                    active = 0;
                else
                if(position[1] / 16 - (height + 8) > Game.map.height / 2)
                    active = 0;
            } else
            if(Game.world.objectDefs[typeIndex].cullMode == 2)
            {
                if(position[0] / 16 + (width + 64) < -Game.map.width / 2)
                    active = 0;
                else
                if(position[0] / 16 - (width + 64) > Game.map.width / 2)
                    active = 0;
                else
                if(position[1] / 16 + (height + 64) < -Game.map.height / 2)
                    active = 0;
                else
                if(position[1] / 16 - (height + 64) > Game.map.height / 2)
                    active = 0;
            } else
            if(Game.world.objectDefs[typeIndex].cullMode == 5)
            {
                if(position[0] / 16 + (width + 8) < -Game.map.width / 2)
                    active = 0;
                else
                if(position[0] / 16 - (width + 8) > Game.map.width / 2)
                    active = 0;
            } else
            if(Game.world.objectDefs[typeIndex].cullMode == 6)
            {
                if(position[0] / 16 + (width + 12) < -Game.map.width / 2)
                    active = 0;
                else
                if(position[0] / 16 - (width + 12) > Game.map.width / 2)
                    active = 0;
            } else
            if(Game.world.objectDefs[typeIndex].cullMode == 3)
            {
                if(position[1] / 16 + (height + 8) < -Game.map.height / 2)
                    active = 0;
                else
                if(position[1] / 16 - (height + 8) > Game.map.height / 2)
                    active = 0;
            } else
            if(Game.world.objectDefs[typeIndex].cullMode == 4)
            {
                if(position[1] / 16 + (height + 12) < -Game.map.height / 2)
                    active = 0;
                else
                if(position[1] / 16 - (height + 12) > Game.map.height / 2)
                    active = 0;
            }
        } else
        {
            // moveMode equal to type reverses just that axis. For example, type 2 with moveMode 2
            // subtracts the y component.
            if(moveMode == type || moveMode == 3)
                position[type - 1] -= Game.angles.angleTable[facing*2 + (type - 1)] * speed / 16;
            else
                position[type - 1] += Game.angles.angleTable[facing*2 + (type - 1)] * speed / 16;
            // A one-axis step only culls shapes 1 and 2, on the stepped axis alone.
            if(Game.world.objectDefs[typeIndex].cullMode == 1)
            {
                // width goes with map width on x, and height with map height on y, using the same
                // margin rule as the two-axis case.
                if(position[type - 1] / 16 + ((type == 1 ? width : height) + 8) < -(type == 1 ? Game.map.width : Game.map.height) / 2)
                    active = 0;
                else
                if(position[type - 1] / 16 - ((type == 1 ? width : height) + 8) > (type == 1 ? Game.map.width : Game.map.height) / 2)
                    active = 0;
            } else
            if(Game.world.objectDefs[typeIndex].cullMode == 2)
            {
                if(position[type - 1] / 16 + ((type == 1 ? width : height) + 64) < -(type == 1 ? Game.map.width : Game.map.height) / 2)
                    active = 0;
                else
                if(position[type - 1] / 16 - ((type == 1 ? width : height) + 64) > (type == 1 ? Game.map.width : Game.map.height) / 2)
                    active = 0;
            }
        }
    }

    /**
     * Spawns the object of trigger slot index right away, without checking its kind, armed state
     * or delay. The spawn is skipped when no free sprite exists in the target row.
     */
    public void spawnEffect(int index)
    {
        effectSlot = index;
        // The spawned type's own row decides which sprite row it is allocated in.
        spawnedType = Game.world.objectDefs[typeIndex].triggers[effectSlot].spawnType;
        spawnRow = Game.world.objectDefs[spawnedType].row;
        spawned = Game.world.findFreeSprite( spawnRow, slotIndex);
        if(spawned != null)
        {
            spawnSlot = Game.world.getLastSlot();
            spawnAngle   = Game.world.objectDefs[typeIndex].triggers[effectSlot].angle;
            spawnFlags         = Game.world.objectDefs[typeIndex].triggers[effectSlot].triggerFlags;
            // Trigger flag bits: 8 adds aim instead of facing, 0x10 aims from the actor toward
            // sprite [0][0], 0x40 gives the spawn moveMode 1, and 4 has it ride this actor's
            // platform.
            masked          = spawnFlags & 8;
            if(masked == 8)
                spawnAngle += aim;
            else
                spawnAngle += facing;

            masked = spawnFlags & 0x10;
            if(masked == 16)
            {
                // Angle from this actor's position to the position of sprite [0][0], cast to byte.
                // The trigger's own angle is then added on top.
                aimAngle = Game.angles.computeAngle(
                  Game.world.sprites[0][0].position[0], Game.world.sprites[0][0].position[1],
                  position[0], position[1]
                );
                spawnAngle = (byte)aimAngle;
                spawnAngle += Game.world.objectDefs[typeIndex].triggers[effectSlot].angle;
            }
            spawnMoveMode = 0;
            masked = spawnFlags & 0x40;
            if(masked == 64)
                spawnMoveMode = 1;

            // By default the spawn rides this actor itself.
            spawnPlatformRow = Game.world.objectDefs[typeIndex].row;
            spawnPlatformSlot = slotIndex;
            masked = spawnFlags & 4;
            if(masked == 4)
            {
                spawnPlatformRow = platformRow;
                spawnPlatformSlot = platformSlot;
            }
            // The spawn point is in pixels, which init multiplies back by 16. The same angle
            // serves as both facing and aim.
            spawned.init(position[0] / 16 + Game.world.objectDefs[typeIndex].triggers[effectSlot].offset[0], position[1] / 16 + Game.world.objectDefs[typeIndex].triggers[effectSlot].offset[1], spawnAngle, spawnAngle,  Game.world.objectDefs[typeIndex].triggers[effectSlot].speed,  Game.world.objectDefs[typeIndex].triggers[effectSlot].spawnType,  Game.world.objectDefs[typeIndex].triggers[effectSlot].spawnState, spawnMoveMode, spawnPlatformRow, spawnPlatformSlot, spawnSlot);
        }
    }

    /**
     * Fires every armed trigger slot whose kind equals index. Kinds 1 and 2 are rate-limited by a
     * per-slot delay, and each firing spawns one object as spawnEffect does. Index 3 is used on
     * death, 5 on init, and 1, 2 and 6 each tick.
     */
    public void triggerActions(int index)
    {
        for(int i = 0; i < Game.triggerSlots; i++)
        {
            flagTmp = Game.world.objectDefs[typeIndex].triggers[i].kind;
            if(flagTmp == index  && triggerArmed[i] == 1)
            {
                delay = Game.world.objectDefs[typeIndex].triggers[i].triggerDelay;
                spawnFlags = Game.world.objectDefs[typeIndex].triggers[i].triggerFlags & 2;
                // Flag 2 scales the delay by Game.selected: 1 halves it and 2 doubles it. For
                // example, delay 20 becomes 10 or 40.
                if(spawnFlags == 2)
                {
                    if(Game.selected == 1)
                        delay = Game.world.objectDefs[typeIndex].triggers[i].triggerDelay / 2;
                    else
                    if(Game.selected == 2)
                        delay = Game.world.objectDefs[typeIndex].triggers[i].triggerDelay * 2;
                }
                // With delay 3, calls 1 and 2 skip, call 3 fires, and the counter goes back to 0.
                triggerCounter[i]++;
                // Kinds 1 and 2 wait for their delay; every other kind fires at once
                if(triggerCounter[i] < delay && (index == 1 || index == 2))
                    continue;
                triggerCounter[i] = 0;
                // Kind 6 is one-shot: it disarms after firing, and init re-arms it.
                if(flagTmp == 6)
                    triggerArmed[i] = 0;

                spawnedType =  Game.world.objectDefs[typeIndex].triggers[i].spawnType;
                spawnRow = Game.world.objectDefs[spawnedType].row;
                spawned = Game.world.findFreeSprite( spawnRow, slotIndex);
                if(spawned != null)
                {
                    spawnOffset[0] =  Game.world.objectDefs[typeIndex].triggers[i].offset[0];
                    spawnOffset[1] =  Game.world.objectDefs[typeIndex].triggers[i].offset[1];
                    spawnSlot = Game.world.getLastSlot();
                    spawnAngle   = Game.world.objectDefs[typeIndex].triggers[i].angle;
                    spawnFlags         = Game.world.objectDefs[typeIndex].triggers[i].triggerFlags;
                    masked = spawnFlags & 8;
                    if(masked == 8)
                    {
                        // For an angle-picked animation, the direction is rebuilt from the frame
                        // by reversing updateAnim's kind-5 mapping: animStart + (frame - animMin)
                        // * animDiv.
                        if(Game.world.objectDefs[typeIndex].animKinds[animSlot] == 5)
                        {
                            spawnAngle += (  Game.world.objectDefs[typeIndex].animStart[animSlot] + (frame - Game.world.objectDefs[typeIndex].animMin[animSlot]) * Game.world.objectDefs[typeIndex].animDiv[animSlot]);
                            // offset[1] and spawnAngle + offset[0] are passed to rotateVector. The
                            // resulting Game.angles.vector replaces the plain offset.
                            Game.angles.rotateVector( Game.world.objectDefs[typeIndex].triggers[i].offset[1], spawnAngle + Game.world.objectDefs[typeIndex].triggers[i].offset[0]);
                            spawnOffset[0] = Game.angles.vector[0];
                            spawnOffset[1] = Game.angles.vector[1];
                        }
                        else
                        {
                            spawnAngle += aim;
                        }
                    } else{
                        spawnAngle += facing;
                    }
                    masked = spawnFlags & 0x10;
                    if(masked == 16)
                    {
                        aimAngle =  Game.angles.computeAngle( Game.world.sprites[0][0].position[0],  Game.world.sprites[0][0].position[1], position[0], position[1]);
                        spawnAngle = (byte)aimAngle;
                        spawnAngle +=  Game.world.objectDefs[typeIndex].triggers[i].angle;
                    }
                    spawnMoveMode = 0;
                    masked = spawnFlags & 0x40;
                    if(masked == 64)
                        spawnMoveMode = 1;

                    spawnPlatformRow = Game.world.objectDefs[typeIndex].row;
                    spawnPlatformSlot = slotIndex;
                    masked = spawnFlags & 4;
                    if(masked == 4)
                    {
                        spawnPlatformRow = platformRow;
                        spawnPlatformSlot = platformSlot;
                    }
                    // spawnOffset holds either the trigger's offset or its rotated version.
                    spawned.init(position[0] / 16 + spawnOffset[0], position[1] / 16 + spawnOffset[1], spawnAngle, spawnAngle,  Game.world.objectDefs[typeIndex].triggers[i].speed,  Game.world.objectDefs[typeIndex].triggers[i].spawnType,  Game.world.objectDefs[typeIndex].triggers[i].spawnState, spawnMoveMode, spawnPlatformRow, spawnPlatformSlot, spawnSlot);
                }
            }
        }

    }

    /**
     * Kinds: 1 loops, 2 stops on the last frame, 3 runs once then clears the actor, 4 runs forward
     * then back, 5 picks a frame from aim. A reversing actor plays backward to animMin.
     */
    public void updateAnim()
    {
        // Runs once per update. A frame advances after animDelay ticks on the current slot.
        animKind = Game.world.objectDefs[typeIndex].animKinds[animSlot];
        if(!reversing)
        {
            if(animKind == 1 || animKind == 2 || animKind == 3)
            {
                frameTick++;
                if(frameTick >= Game.world.objectDefs[typeIndex].animDelay[animSlot])
                {
                    frameTick = 0;
                    frame++;
                    // Past animMax the frame wraps to animMin. Kind 3 then deactivates the actor
                    // and kind 2 goes back to animMax. For example, with min 0 and max 3, kind 1
                    // plays 0,1,2,3,0.
                    if(frame > Game.world.objectDefs[typeIndex].animMax[animSlot])
                    {
                        frame = Game.world.objectDefs[typeIndex].animMin[animSlot];
                        if(animKind == 3)
                            active = 0;
                        else
                        if(animKind == 2)
                            frame = Game.world.objectDefs[typeIndex].animMax[animSlot];
                    }
                }
            } else
            if(animKind == 4)
            {
                frameTick++;
                if(frameTick >= Game.world.objectDefs[typeIndex].animDelay[animSlot])
                {
                    frameTick = 0;
                    frame++;
                    // Kind 4 stops one step earlier than the others (>=) and sets reversing, which
                    // sends the next ticks backward.
                    if(frame >= Game.world.objectDefs[typeIndex].animMax[animSlot])
                    {
                        frame = Game.world.objectDefs[typeIndex].animMax[animSlot];
                        reversing = true;
                    }
                }
            } else
            if(animKind == 5)
            {
                // Frame chosen from the facing angle
                byte start = Game.world.objectDefs[typeIndex].animStart[animSlot];
                byte divisor = Game.world.objectDefs[typeIndex].animDiv[animSlot];
                frame = Game.world.objectDefs[typeIndex].animMin[animSlot];
                // The angle from the sector start, wrapped into 0..127. Example: aim 10, start
                // 120 gives 18; with divisor 16 that is animMin+1.
                int delta = aim - start;
                if(delta < 0)
                    delta += 128;
                if(delta >= 128)
                    delta -= 128;
                // A zero divisor here would throw ArithmeticException.
                frame += delta / divisor;
                if(frame > Game.world.objectDefs[typeIndex].animMax[animSlot])
                    frame = Game.world.objectDefs[typeIndex].animMax[animSlot];
                if(frame < Game.world.objectDefs[typeIndex].animMin[animSlot])
                    frame = Game.world.objectDefs[typeIndex].animMin[animSlot];
            }
        } else
        {
            frameTick++;
            if(frameTick >= Game.world.objectDefs[typeIndex].animDelay[animSlot])
            {
                frameTick = 0;
                frame--;
                // The frame reaches animMin at the same tick that it steps onto it.
                if(frame <= Game.world.objectDefs[typeIndex].animMin[animSlot])
                {
                    frame = Game.world.objectDefs[typeIndex].animMin[animSlot];
                    // Only kind 4 plays forward again; other kinds stay on animMin while reversing.
                    if(animKind == 4)
                        reversing = false;
                }
            }
        }
    }

    /**
     * Also reverses the actor, so an unfinished animation starts playing back toward animMin.
     */
    public boolean isAnimDone()
    {
        // The check works on an actor already switched to reversing. True means the frame is at
        // animMin, or the slot loops (kind 1) and so has no end.
        reversing = true;
        animKind = Game.world.objectDefs[typeIndex].animKinds[animSlot];
        if(frame ==  Game.world.objectDefs[typeIndex].animMin[animSlot])
            return true;
        return animKind == 1;
    }

    /**
     * Switches to another animation slot and starts it at animMin, playing forward.
     */
    public void setAnimSlot(byte slot)
    {
        reversing = false;
        animSlot = slot;
        frameTick = 0;
        frame = Game.world.objectDefs[typeIndex].animMin[slot];
    }

    /**
     * Converts the position to platform-relative by subtracting the platform position recorded
     * last tick. If the slot now holds a different id or an inactive actor, the rider fires its
     * kind-3 triggers and is removed.
     */
    public void moveWithPlatform()
    {
        if(riding == 1)
            if(Game.world.sprites[platformRow][platformSlot].id ==  platformId && Game.world.sprites[platformRow][platformSlot].active != 0)
            {
                position[0] -= platformOffset[0];
                position[1] -= platformOffset[1];
            }
            else
            {
                triggerActions(3);
                riding = 0;
                active = 0;
            }
    }

    /**
     * Must follow move. It reads the platform's current position and adds it, so the platform's
     * motion this tick carries the rider.
     */
    public void recordPlatformOffset()
    {
        if(riding == 1)
        {
            platformOffset[0] = Game.world.sprites[platformRow][platformSlot].position[0];
            platformOffset[1] = Game.world.sprites[platformRow][platformSlot].position[1];
            position[0] += platformOffset[0];
            position[1] += platformOffset[1];
        }
    }

    /**
     * Moves the actor opposite to the scroll change. For example, a scroll x going from 100 to 104
     * gives dx = -4, so position[0] drops by 4.
     */
    public void applyScroll()
    {
        if(followsScroll == 1)
        {
            int dx = lastScroll[0] - Viewport.scrollX;
            int dy = lastScroll[1] - Viewport.scrollY;
            lastScroll[0] =  Viewport.scrollX;
            lastScroll[1] =  Viewport.scrollY;
            position[0] += dx;
            position[1] += dy;
        }
    }

    /**
     * Order matters. The script may change facing, aim, state or animation before they are used.
     * Triggers spawn from the pre-move position. The platform subtraction must bracket move and
     * the scroll shift before the platform position is re-added.
     */
    public void update()
    {
        Game.scripts.objectScripts[stateIndex].apply(this);
        // Scripts may leave negative angles, so they are folded before updateAnim and the trigger
        // spawns read them.
        if(facing < 0)
            facing += 128;
        if(aim < 0)
            aim += 128;
        updateAnim();
        triggerActions(1);
        // Kind-2 triggers only fire while hitPoints is below 10.
        if(hitPoints < 10)
            triggerActions(2);
        triggerActions(6);
        moveWithPlatform();
        move();
        applyScroll();
        recordPlatformOffset();
    }

    /**
     * Resets this slot to a fresh actor of typeIndex at pixel cell (cellX, cellY). platform -1
     * means the actor rides nothing. The init's kind-5 triggers fire at the end, after the trigger
     * state has been reset.
     */
    public void init(int cellX, int cellY, byte facing, byte aim, byte speed, byte typeIndex, int stateIndex, int moveMode, byte platform, byte cell, byte slotIndex)
    {
        this.slotIndex = slotIndex;
        this.stateIndex = stateIndex;
        this.moveMode = moveMode;
        // Clears any leftovers from the previous user of this slot before the state script runs.
        scriptState.reset();
        this.typeIndex = typeIndex;
        position[0] = cellX*16;
        position[1] = cellY*16;
        this.facing = facing;
        this.aim = aim;
        this.speed = speed;
        animSlot = 0;
        frame =  Game.world.objectDefs[typeIndex].animMin[animSlot];
        frameTick = 0;
        reversing = false;
        hitPoints = Game.world.objectDefs[typeIndex].hitPoints;
        riding = Game.world.objectDefs[typeIndex].ridable;
        followsScroll = 0;
        tileCollision = 0;
        // Type flag 4 turns on tile collision in move.
        if( (Game.world.objectDefs[typeIndex].flags & 4) == 4)
            tileCollision = 1;
        // Type flag 2 makes the actor follow the scroll, and it then never rides, even if the type
        // is ridable.
        if( (Game.world.objectDefs[typeIndex].flags & 2) == 2)
        {
            lastScroll[0] =  Viewport.scrollX;
            lastScroll[1] =  Viewport.scrollY;
            followsScroll = 1;
            riding = 0;
        } else
        if(riding == 1 && platform != -1)
        {
            platformRow = platform;
            platformSlot = cell;
            // Starting platform position, so the first moveWithPlatform leaves the rider where it
            // was spawned.
            platformOffset[0] = Game.world.sprites[platform][cell].position[0];
            platformOffset[1] = Game.world.sprites[platform][cell].position[1];
            platformId = Game.world.sprites[platform][cell].id;
        }
        else
            riding = 0;
        active = 1;
        // Game.nextActorId hands out a new id on each spawn so riders can tell a reused platform slot
        // from the one they started on.
        id =  Game.nextActorId;
        Game.nextActorId++;
        // Size is taken from frame 0 of the frame set, whichever frame is later shown.
        width = Game.world.frameSets.images[Game.world.objectDefs[typeIndex].frameSet][0].width;
        height = Game.world.frameSets.images[Game.world.objectDefs[typeIndex].frameSet][0].height;
        for(int i = 0; i < Game.triggerSlots; i++)
        {
            triggerCounter[i] = 0;
            // Flag 0x20 starts the slot disarmed. Kind-5 triggers fire once all slots are armed.
            if((Game.world.objectDefs[this.typeIndex].triggers[i].triggerFlags & 0x20) == 32)
                triggerArmed[i] = 0;
            else
                triggerArmed[i] = 1;
        }
        triggerActions(5);
    }

    /**
     * Resets scriptState so the new script starts from its beginning.
     */
    public void setState(int stateIndex)
    {
        this.stateIndex = stateIndex;
        scriptState.reset();
    }

    /**
     * Draws the current frame centred on the pixel position shifted to screen coordinates.
     */
    public void draw(Graphics g)
    {
        // Flag bit 8 hides the image, but the story's sprite hook still runs.
        masked = Game.world.objectDefs[typeIndex].flags & 8;
        if(masked != 8)
        {
            g.drawImage( Game.world.frameSets.images[Game.world.objectDefs[typeIndex].frameSet][frame].image, position[0] / 16 +  Game.map.width / 2,  position[1] / 16 +  Game.map.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // For negative positions, >> 4 rounds down while / 16 rounds toward zero. For example, -17
        // gives -2 here and -1 in drawImage.
        Game.story.updateSprite(g, this,  (position[0] >> 4) +  (Game.map.width >> 1),  (position[1] >> 4) +  (Game.map.height >> 1));
    }

}
