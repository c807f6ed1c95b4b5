/*
 * Keeps the loaded object definitions and a table of six rows of reusable actor slots, and runs
 * each frame's spawning, collision and drawing over them. loadObjectDefs parses fixed-size records
 * from a resource into objectDefs, indexed by type number. Spawns take the first inactive slot in
 * the row given by the type's definition. updateSprites updates each active actor and then tests
 * row 0 against rows 1, 3 and 5, and row 1 against row 2. Box tests go through checkHitboxes and
 * overlaps to resolveCombat, which changes hit points, score and player state. Loop counters and
 * geometry are instance fields that each call overwrites.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class BattleMap
{
	/**
	 * Indexed by an actor's typeIndex; entries for dropped records are null, so a type is only
	 * usable if its record was kept.
	 */
	LevelData[] objectDefs;
	/**
	 * Indexed [row][slot]. Only slot 0 of row 0 is ever allocated, so every loop over all rows
	 * skips row 0 slots above 0.
	 */
	Actor[][] sprites;
	TileLoader frameSets;
	/**
	 * Set by findFreeSprite to the slot it returned, and read back through getLastSlot.
	 */
	byte lastSlot;
	/**
	 * minA through halfSize are scratch values for overlaps, reused for the x test and then the y
	 * test.
	 */
	int minA;
	int maxA;
	int minB;
	int maxB;
	int radius;
	int halfSize;
	boolean overlaps;
	
	/**
	 * Scratch values for checkHitboxes: types, box centres and box half sizes of both actors, all
	 * in position units.
	 */
	int typeA;
	int typeB;
	int baseAX;
	int baseAY;
	int offAX;
	int	offAY;
	int	baseBX;
	int	baseBY;
	int	offBX;
	int	offBY;
	/**
	 * Shared loop counter for the constructor, loadObjectDefs, findFreeSprite and the spawn
	 * methods. Each of them sets it to 0 or start before looping.
	 */
	int index;
	int scanIndex;
	
	// Loading
	int triggerCount;
	/**
	 * Inner counter for loadObjectDefs; animCount mirrors Globals.animSlots and feeds the byte
	 * offsets.
	 */
	int loopIndex;
	int animCount;
	
	/**
	 * Holds one record at a time. Its size must cover the highest offset that loadObjectDefs
	 * reads.
	 */
	byte[] buffer;
	
	int pendingCount;
	int lastSpawn;
	
	// Spawning
	int screenX;
	/**
	 * Results of spawnAtScreen's conversion, held between the two divisions.
	 */
	int screenY;

	/**
	 * Registers itself as Globals.world and allocates every slot once. Later spawns reuse these
	 * Actor objects and do not create new ones.
	 */
	public BattleMap()
	{	
		overlaps = false;
	
		objectDefs = new LevelData[Globals.maxObjects];
		sprites = new Actor[6][Globals.slotCount];
		frameSets = new TileLoader();
		
		screenX = 0;
		screenY = 0;

		Globals.world = this;
		buffer = new byte[Globals.objectRecordSize];

		index = 0;
		while (index < Globals.slotCount)
		{
			// Row 0 holds only the player in slot 0; its other slots stay null.
			if (index == 0)
				sprites[0][index] = new Actor();
							
			sprites[1][index] = new Actor();
			sprites[2][index] = new Actor();
			sprites[3][index] = new Actor();
			sprites[4][index] = new Actor();
			sprites[5][index] = new Actor();

			index++;	
		}
	}
	
	/**
	 * Reads Globals.maxObjects records in order, each one the same size. Any exception, including
	 * a missing resource, ends loading and prints "Error!". Definitions read before that point
	 * stay; the one being read may be left partly filled, and later entries stay null.
	 */
	public void loadObjectDefs() 
	{	
		triggerCount = Globals.triggerSlots;
		animCount = Globals.animSlots;

		try
		{
			// Each record is read into the same buffer; the offsets below are a fixed layout: 2
			// header bytes, four arrays of animCount bytes, triggerCount cells of 9 bytes, then
			// trailer fields.
			InputStream in = getClass().getResourceAsStream("/sets/objects.ame");

			index = 0;
			while (index < Globals.maxObjects)
			{		
			    objectDefs[index] = new LevelData();				

				// readFully waits for the whole record, however the stream splits it.
				new DataInputStream(in).readFully(buffer, 0, Globals.objectRecordSize);			

				// The row byte chooses which sprites row spawnUnit and spawnAtScreen use for this
				// type.
				objectDefs[index].row = buffer[0];
				objectDefs[index].cullMode = buffer[1];

				loopIndex = 0;
				while (loopIndex < Globals.animSlots)
				{
					// Byte i of each of the four arrays belongs to anim slot i. With animCount 8,
					// slot 0 reads animKinds from 2, animMin from 10, animMax from 18 and
					// animDelay from 26.
					objectDefs[index].animKinds[loopIndex] = buffer[2 + loopIndex];
					objectDefs[index].animMin[loopIndex] = buffer[2 + animCount + loopIndex];;				
					objectDefs[index].animMax[loopIndex] = buffer[2 + (animCount * 2) + loopIndex];
					objectDefs[index].animDelay[loopIndex] = buffer[2 + (animCount * 3) + loopIndex];			

					loopIndex++;
				}

				loopIndex = 0;
				while (loopIndex < triggerCount)
				{
					// Cell fields start after the header and the four frame arrays; with
					// animCount 8, cell 1 begins at 2 + 32 + 9 = 43.
					objectDefs[index].triggers[loopIndex].kind = buffer[2 + (animCount * 4) + (loopIndex * 9)];
					objectDefs[index].triggers[loopIndex].spawnType = buffer[3 + (animCount * 4) + (loopIndex * 9)];
					objectDefs[index].triggers[loopIndex].angle = buffer[4 + (animCount * 4) + (loopIndex * 9)];
					objectDefs[index].triggers[loopIndex].offset[0] = buffer[5 + (animCount * 4) + (loopIndex * 9)];;				
					objectDefs[index].triggers[loopIndex].offset[1] = buffer[6 + (animCount * 4) + (loopIndex * 9)];;				
					objectDefs[index].triggers[loopIndex].speed = buffer[7 + (animCount * 4) + (loopIndex * 9)];;			
					objectDefs[index].triggers[loopIndex].triggerFlags = buffer[8 + (animCount * 4) + (loopIndex * 9)]; 
					objectDefs[index].triggers[loopIndex].triggerDelay = buffer[9 + (animCount * 4) + (loopIndex * 9)];					
					objectDefs[index].triggers[loopIndex].spawnState = buffer[10 + (animCount * 4) + (loopIndex * 9)];			
			
					loopIndex++;
				}
				
				// The trailer starts right after the last cell, at 2 + animCount*4 +
				// triggerCount*9.
				objectDefs[index].levelsLow = buffer[2 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].frameSet = buffer[3 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].ridable = buffer[4 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].combatClass = buffer[5 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].hasBox[0] = buffer[6 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].hasBox[1] = buffer[7 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].hasBox[2] = buffer[8 + (animCount * 4) + (triggerCount * 9)];
						
				loopIndex = 0;		
				while (loopIndex < 3)
				{
					// The trailer holds three offset pairs and then three half-size pairs. Box 2
					// therefore reads its offset from bytes 13 and 14 past the trailer base, and
					// its half size from bytes 19 and 20. With animCount 8 and triggerCount 4, the
					// trailer base is 2 + 32 + 36 = 70.
					objectDefs[index].boxOffset[loopIndex][0] = buffer[9 + (animCount * 4) + (triggerCount * 9) + (loopIndex * 2)];
					objectDefs[index].boxOffset[loopIndex][1] = buffer[10 + (animCount * 4) + (triggerCount * 9) + (loopIndex * 2)];
					objectDefs[index].boxHalfSize[loopIndex][0] = buffer[15 + (animCount * 4) + (triggerCount * 9) + (loopIndex * 2)];
					objectDefs[index].boxHalfSize[loopIndex][1] = buffer[16 + (animCount * 4) + (triggerCount * 9) + (loopIndex * 2)];
							
					loopIndex++;
				}
					
				// These four fields follow the six pairs, so they sit at 21 to 24 past the base.
				objectDefs[index].scoreValue = buffer[21 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].levelsHigh = buffer[22 + (animCount * 4) + (triggerCount * 9)];
				objectDefs[index].hitPoints = buffer[23 + (animCount * 4) + (triggerCount * 9)];  
				objectDefs[index].flags = buffer[24 + (animCount * 4) + (triggerCount * 9)];   
								      	
				loopIndex = 0;
				while (loopIndex < Globals.animSlots)
				{
					// The last byte read is at 24 + base + 2*animCount. The record must therefore
					// be at least 27 + 6*animCount + 9*triggerCount bytes; with 8 and 4 that is
					// 111.
					objectDefs[index].animStart[loopIndex] = buffer[25 + (animCount * 4) + (triggerCount * 9) + loopIndex];   
					objectDefs[index].animDiv[loopIndex] = buffer[25 + (animCount * 4) + (triggerCount * 9) + animCount + loopIndex];

					loopIndex++;
				}

				// Records whose hitPoints is zero are dropped, so objectDefs may hold null entries;
				// callers that index by type must only use types whose record was kept.
				if (objectDefs[index].hitPoints == 0)
				{
					objectDefs[index] = null;
					System.gc();
				}

				index++;		
			}

			// Reached only when every record was read; the exception path skips the close.
			in.close();
		} catch (Exception e)
		{
			System.out.println("Error!");
		}
	}

	/**
	 * Returns the first inactive slot at or after start in the given row, or null when none is
	 * left.
	 */
	public Actor findFreeSprite(int row, int start)
	{		
		index = start;
		while (index < Globals.slotCount)
		{
			// Row 0 never yields a slot, which keeps callers away from its null entries.
			if (row == 0)
				return null;
			
			if (sprites[row][index].active == 0)
			{
				lastSlot = (byte) index;
				return sprites[row][index];
			}

			index++;
		}

		return null;
	}

	public byte getLastSlot()
	{
		return lastSlot;
	}

	/**
	 * The first actor (row1, index1) is the one whose collisions are being scanned. Both typeIndex
	 * values must have non-null definitions.
	 */
	public void resolveCombat(int row1, int index1, int row2, int index2)
	{
		// In player contacts other than with row 5, nothing happens while vulnerable is 0 or the
		// player is frozen.
		if (row1 == 0 && row2 != 5)
			if (Globals.vulnerable == 0 || Globals.playerFrozen == true)
				return;
		
		byte kindA = sprites[row1][index1].typeIndex;
		byte kindB = sprites[row2][index2].typeIndex;
		
		byte hpA = sprites[row1][index1].hitPoints;
		byte hpB = sprites[row2][index2].hitPoints;

		// Outcome depends on the combatClass of each side: 2 against 1 damages the 1 side by the
		// 2 side's hitPoints and removes the 2 side.
		if (objectDefs[kindA].combatClass == 2 && objectDefs[kindB].combatClass == 1)
		{
			sprites[row1][index1].triggerActions(3);

			// Example: a class-2 actor with 3 hit points against a class-1 actor with 5 leaves the
			// latter at 2. The class-2 actor is still deactivated below.
			sprites[row2][index2].hitPoints -= hpA;
			if (sprites[row2][index2].hitPoints <=0)
			{
				sprites[row2][index2].triggerActions(3);
				
				sprites[row2][index2].active = 0;
				Globals.score += objectDefs[kindB].scoreValue;
				Globals.story.onKill(kindB, row2, index2);
			}
			
			sprites[row1][index1].active = 0;
		}
		else if (objectDefs[kindA].combatClass == 1 && objectDefs[kindB].combatClass == 2)
		{
			// This mirrors the branch above with the roles swapped, and the first actor takes the
			// damage.
			sprites[row2][index2].triggerActions(3);

			sprites[row1][index1].hitPoints -= hpB;
			if (sprites[row1][index1].hitPoints <=0)
			{
				sprites[row1][index1].triggerActions(3);
				
				// The player is never deactivated here; killPlayer is called instead.
				if (row1 == 0)
					Globals.story.killPlayer(kindB);
				else	
					sprites[row1][index1].active = 0;
				
				// Score and onKill run here even when the dying actor is the player.
				Globals.score += objectDefs[kindA].scoreValue;			
				Globals.story.onKill(kindA, row1, index1);
			}

			// A hit on the player restarts the 60-tick recoveryTimer that ViewController.tick counts.
			if (row1 == 0)
			{
				ViewController.recoveryTimer = 0;
				Globals.recovering = 1;
				Globals.inputEnabled = 1;
				Globals.volleyEnabled = 1;
				Globals.vulnerable = 0;
			}
			
			sprites[row2][index2].active = 0;
		}
		else if (objectDefs[kindA].combatClass == 1 && objectDefs[kindB].combatClass == 1)
		{
			// Two class-1 actors each lose one point of hitPoints.
			sprites[row1][index1].hitPoints--;
			if (sprites[row1][index1].hitPoints <=0)
			{
				sprites[row1][index1].triggerActions(3);
				
				// In this branch a dying player gets killPlayer but no score or onKill, unlike the
				// class-1 against class-2 branch.
				if (row1 == 0)
					Globals.story.killPlayer(kindB);
				else
				{
					sprites[row1][index1].active = 0;
								
					Globals.score += objectDefs[kindA].scoreValue;				
					Globals.story.onKill(kindA, row1, index1);
				}
			}

			if (row1 == 0)
			{
				ViewController.recoveryTimer = 0;
				Globals.recovering = 1;
				Globals.inputEnabled = 1;
				Globals.volleyEnabled = 1;
				Globals.vulnerable = 0;
			}
			
			// The second actor loses its point whether or not the first actor died.
			sprites[row2][index2].hitPoints--;
			if (sprites[row2][index2].hitPoints <=0)
			{
				sprites[row2][index2].triggerActions(3);
		
				Globals.score += objectDefs[kindB].scoreValue;			
				Globals.story.onKill(kindB, row2, index2);

				sprites[row2][index2].active = 0;	
			}
		}
		else if (objectDefs[kindA].combatClass == 1 && objectDefs[kindB].combatClass == 3)
		{
			// Against class 3 only the second actor is removed; the first takes no damage and no
			// recovery starts. Class pairs not listed here, such as 2 against 2, change nothing.
			sprites[row2][index2].triggerActions(3);
			sprites[row2][index2].active = 0;
			
			Globals.score += objectDefs[kindB].scoreValue;
			
			Globals.story.onKill(kindB, row2, index2);
		}
				
		// Once the player is inactive, start(true) runs, which spends a life.
		if (row1 == 0 && sprites[row1][index1].active == 0)
			Globals.playerControl.start(true);
	}

	// Box overlap test: the intervals must intersect on the x axis and on the y axis
	public boolean overlaps(int ax, int ay, int aRadiusX, int aRadiusY,
			                int bx, int by, int bRadiusX, int bRadiusY) 
	{
		// Each axis uses closed intervals centre minus half size to centre plus half size. The
		// second check of each axis catches b lying wholly inside a.
		overlaps = false;

		radius = aRadiusX;
		halfSize = bRadiusX;
		minA = ax - radius;
		minB = bx - halfSize;
		maxA = ax + radius;
		maxB = bx + halfSize;

		// Example: a at 0 with half size 16 gives -16..16, and b at 32 with half size 16 gives
		// 16..48. maxA equals minB, so edges that only touch count as overlapping.
		if ((minA >= minB && minA <= maxB) || (maxA >= minB && maxA <= maxB))
			overlaps = true;
		else if ((minB >= minA && minB <= maxA) || (maxB >= minA && maxB <= maxA))
			overlaps = true;

		// When the x intervals are apart, the y axis is not tested.
		if (!overlaps)
			return false;

		radius = aRadiusY;
		halfSize = bRadiusY;
		minA = ay - radius;
		minB = by - halfSize;
		maxA = ay + radius;
		maxB = by + halfSize;

		overlaps = false;

		if ((minA >= minB && minA <= maxB) || (maxA >= minB && maxA <= maxB))
			overlaps = true;
		else if ((minB >= minA && minB <= maxA) || (maxB >= minA && maxB <= maxA))
			overlaps = true;

		if (!overlaps)
			return false;

		return true;
	}

	/**
	 * Each type has up to three boxes; hasBox 0 disables one. Offsets and half sizes are in tiles,
	 * scaled by 16 to position units.
	 */
	public void checkHitboxes(int rowA, int indexA, int rowB, int indexB)
	{
		// Tests every enabled box of A against every enabled box of B, up to nine pairs.
		typeA = sprites[rowA][indexA].typeIndex;
		typeB = sprites[rowB][indexB].typeIndex;
				
		for (int partA = 0; partA < 3; partA++) 
		{	
			if (objectDefs[typeA].hasBox[partA] == 0)
				continue;

			// Example: position (160, 320) with boxOffset (1, -2) gives a box centre of (176,
			// 288).
			baseAX = sprites[rowA][indexA].position[0] + objectDefs[typeA].boxOffset[partA][0] * 16;
			baseAY = sprites[rowA][indexA].position[1] + objectDefs[typeA].boxOffset[partA][1] * 16;

			offAX = objectDefs[typeA].boxHalfSize[partA][0] * 16;
			offAY = objectDefs[typeA].boxHalfSize[partA][1] * 16;

			for (int partB = 0; partB < 3; partB++) 
			{
				if (objectDefs[typeB].hasBox[partB] == 0)
					continue;

				baseBX = sprites[rowB][indexB].position[0] + objectDefs[typeB].boxOffset[partB][0] * 16;
				baseBY = sprites[rowB][indexB].position[1] + objectDefs[typeB].boxOffset[partB][1] * 16;

				offBX = objectDefs[typeB].boxHalfSize[partB][0] * 16;
				offBY = objectDefs[typeB].boxHalfSize[partB][1] * 16;

				// The first overlapping pair resolves combat and ends the call, so two actors
				// fight at most once per call even when several boxes overlap.
				if (overlaps(baseAX, baseAY, offAX, offAY, baseBX, baseBY, offBX, offBY)) 
				{
					resolveCombat(rowA, indexA, rowB, indexB);
					return;
				}
			}
		}
	}

	/**
	 * Scans every active slot of otherRow against one actor.
	 */
	public void checkCollisions(int row, int index, int otherRow)
	{
		scanIndex = 0;
		while (scanIndex < Globals.slotCount) 
		{
			if (sprites[otherRow][scanIndex].active != 0)
				checkHitboxes(row, index, otherRow, scanIndex);

			// Stops as soon as that actor has been removed, so a destroyed actor stops colliding
			// within the same scan.
			if (sprites[row][index].active == 0)
				return;

			scanIndex++;
		}
	}

	/**
	 * Only rows 0 and 1 start collision checks. Contacts involving rows 2 to 5 are found only from
	 * that side.
	 */
	public void updateFaction(int faction, int index)
	{
		if (faction == 0) // Player
		{
			// Also keeps the check off row 0's null slots.
			if (index > 0)
				return;

			checkCollisions(faction, index, 1);
			checkCollisions(faction, index, 3);
			checkCollisions(faction, index, 5); 
		}
		else if (faction == 1)
		{
			checkCollisions(faction, index, 2);
		}
	}

	/**
	 * Puts one actor into the first free slot of row 2, placed at the player's position shifted
	 * right by 4 bits plus the given offsets. Nothing happens when every slot is busy.
	 */
	public void spawnMissile(int type, int target, int offsetX, int offsetY, int size, int speed)
	{
		int faction = 2; 

		index = 0;
		while (index < Globals.slotCount) 
		{
			if (sprites[faction][index].active == 0)
			{

				// Example: player x 320 with offsetX 3 gives 320 >> 4 = 20, plus 3, so 23.
				sprites[faction][index].init((sprites[0][0].position[0]>>4) + offsetX, (sprites[0][0].position[1]>>4) + offsetY, (byte)size, (byte)size, (byte)speed, (byte)type, target, 0, (byte) -1, (byte) -1, (byte)index);
				return;
			}

			index++;	
		}
	}
	
	/**
	 * Example: type 43 does not spawn; it calls onEvent(3).
	 */
	public void spawnUnit(int type, int target, int flag, int x, int y, int size) 
	{
		// Types 40 and up are not actors; they are handed to story.onEvent with 40 subtracted.
		if (type >= 40)
		{
			Globals.story.onEvent(type - 40);
			return;
		}
		
		// The row an actor lives in comes from its definition's row byte.
		byte row = objectDefs[type].row;

		index = 0;
		while (index < Globals.slotCount) 
		{
			if (sprites[row][index].active == 0)
			{
				// Speed is fixed at 16, unlike spawnMissile, which passes its own.
				sprites[row][index].init(x, y, (byte)size, (byte)size, (byte)16, (byte)type, target, (byte)flag, (byte) -1, (byte) -1, (byte)index);
				return;
			}

			index++;	
		}
	}
	
	/**
	 * Does the same as spawnUnit but first converts x and y from position units into coordinates
	 * relative to the screen centre.
	 */
	public void spawnAtScreen(int type, int target, int flag, int x, int y, int size)
	{
		if (type >= 40)
		{
			Globals.story.onEvent(type - 40);
			return;
		}

		// Converts to pixels relative to the screen centre; with a 240 wide screen, the centre is 120
		// pixels' worth of 16 units each.
		screenX = x - Viewport.scrollX - (((Globals.screenWidth/2) * 16));
		// Example: screenWidth 240, x 2400 and scrollX 0 give 2400 - 1920 = 480, and 480 / 16 =
		// 30.
		screenY = y - Viewport.scrollY - (((Globals.screenHeight/2) * 16));
		
		// Integer division truncates toward zero, so -40 becomes -2, not -3.
		screenX = screenX / 16;
		screenY = screenY / 16;
		
		byte row = objectDefs[type].row;

		index = 0;
		while (index < Globals.slotCount) 
		{
			if (sprites[row][index].active == 0)
			{
				sprites[row][index].init(screenX, screenY, (byte)size, (byte)size, (byte)16, (byte)type, target, (byte)flag, (byte) -1, (byte) -1, (byte)index);
				return;
			}
			
			index++;	
		}
	}

	/**
	 * Deactivates every allocated slot and resets its script state, so the next spawn starts each
	 * slot fresh.
	 */
	public void clearSprites() 
	{
		for (int row = 0; row < 6; row++) 
		{
			for (int index = 0; index < Globals.slotCount; index++) 
			{
				if (row == 0 && index > 0)
					continue;

				sprites[row][index].active = 0;
				sprites[row][index].scriptState.reset();
			}
		}
	}

	/**
	 * Each actor moves before its collisions are tested. Row 0 goes first, so the player's
	 * contacts use its new position.
	 */
	public void updateSprites() 
	{
		for (int row = 0; row < 6; row++) 
		{
			for (int index = 0; index < Globals.slotCount; index++) 
			{
				if (row == 0 && index > 0)
					continue;

				// An actor removed by an earlier collision in the same pass is skipped here.
				if (sprites[row][index].active == 0)
					continue;

				sprites[row][index].update();
				updateFaction(row, index);
			}
		}
	}

	/**
	 * A row drawn later paints over earlier rows, so the player in row 0 ends up on top.
	 */
	public void paintSprites(Graphics g) 
	{
		int faction;

		// Rows are drawn in the order 5, 1, 2, 4, 3, 0
		for (int row = 0; row < 6; row++) 
		{ 
			// Loop row 0 draws sprite row 5; the ifs below map the other loop rows.
			faction = 5;

			if (row == 1)
				faction = 1;

			if (row == 2)
				faction = 2;

			if (row == 3)
				faction = 4;

			if (row == 4)
				faction = 3;

			if (row == 5)
				faction = 0;

			for (int index = 0; index < Globals.slotCount; index++) 
			{
				if (faction == 0 && index > 0)
					continue;

				if (sprites[faction][index].active == 0)
					continue;

				if (faction == 0 && index == 0)
				{
					// With vulnerable 0 the player is drawn only while blinkTick is 0 or 1, giving a
					// blink over the 4-tick cycle.
					if (Globals.vulnerable == 0)
					{
						if (Globals.blinkTick < 2)
							sprites[faction][index].draw(g);
					}
					else
						sprites[faction][index].draw(g);
				}
				else
					sprites[faction][index].draw(g);	
			}
		}
	}
}
