import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class BattleMap
{
	LevelData[] objectDefs;
	Actor[][] sprites;
	TileLoader effects;
	byte lastSlot;
	int minA;
	int maxA;
	int minB;
	int maxB;
	int radius;
	int halfSize;
	boolean overlaps;
	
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
	int index;
	int scanIndex;
	
	// Loading
	int typeCount;
	int loopIndex;
	int frameLength;
	
	byte[] buffer;
	
	int pendingCount;
	int lastSpawn;
	
	// Spawning
	int tileX;
	int tileY;

	public BattleMap()
	{	
		overlaps = false;
	
		objectDefs = new LevelData[Globals.maxObjects];
		sprites = new Actor[6][Globals.slotCount];
		effects = new TileLoader();
		
		tileX = 0;
		tileY = 0;

		Globals.world = this;
		buffer = new byte[Globals.hudHeight];

		index = 0;
		while (index < Globals.slotCount)
		{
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
	
	public void loadObjectDefs() 
	{	
		typeCount = Globals.gridRows;
		frameLength = Globals.gridCols;

		try
		{
			// Each record is read into the same buffer; the offsets below are a fixed layout: 2
			// header bytes, four arrays of frameCount bytes, typeCount cells of 9 bytes, then
			// trailer fields.
			InputStream in = getClass().getResourceAsStream("/sets/objects.ame");

			index = 0;
			while (index < Globals.maxObjects)
			{		
			    objectDefs[index] = new LevelData();				

				// readFully waits for the whole record, however the stream splits it.
				new DataInputStream(in).readFully(buffer, 0, Globals.hudHeight);			

				objectDefs[index].typeRef = buffer[0];
				objectDefs[index].shapeType = buffer[1];

				loopIndex = 0;
				while (loopIndex < Globals.gridCols)
				{
					objectDefs[index].frameKinds[loopIndex] = buffer[2 + loopIndex];
					objectDefs[index].animMin[loopIndex] = buffer[2 + frameLength + loopIndex];;				
					objectDefs[index].animMax[loopIndex] = buffer[2 + (frameLength * 2) + loopIndex];
					objectDefs[index].animDelay[loopIndex] = buffer[2 + (frameLength * 3) + loopIndex];			

					loopIndex++;
				}

				loopIndex = 0;
				while (loopIndex < typeCount)
				{
					// Cell fields start after the header and the four frame arrays; with
					// frameCount 8, cell 1 begins at 2 + 32 + 9 = 43.
					objectDefs[index].triggers[loopIndex].trigger = buffer[2 + (frameLength * 4) + (loopIndex * 9)];
					objectDefs[index].triggers[loopIndex].spawnIndex = buffer[3 + (frameLength * 4) + (loopIndex * 9)];
					objectDefs[index].triggers[loopIndex].angle = buffer[4 + (frameLength * 4) + (loopIndex * 9)];
					objectDefs[index].triggers[loopIndex].offset[0] = buffer[5 + (frameLength * 4) + (loopIndex * 9)];;				
					objectDefs[index].triggers[loopIndex].offset[1] = buffer[6 + (frameLength * 4) + (loopIndex * 9)];;				
					objectDefs[index].triggers[loopIndex].speed = buffer[7 + (frameLength * 4) + (loopIndex * 9)];;			
					objectDefs[index].triggers[loopIndex].triggerFlags = buffer[8 + (frameLength * 4) + (loopIndex * 9)]; 
					objectDefs[index].triggers[loopIndex].triggerDelay = buffer[9 + (frameLength * 4) + (loopIndex * 9)];					
					objectDefs[index].triggers[loopIndex].spawnState = buffer[10 + (frameLength * 4) + (loopIndex * 9)];			
			
					loopIndex++;
				}
				
				// The trailer starts right after the last cell, at 2 + frameLength*4 +
				// typeCount*9.
				objectDefs[index].halfHeight = buffer[2 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].frameSet = buffer[3 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].ridable = buffer[4 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].startY = buffer[5 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].pos[0] = buffer[6 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].pos[1] = buffer[7 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].pos[2] = buffer[8 + (frameLength * 4) + (typeCount * 9)];
						
				loopIndex = 0;		
				while (loopIndex < 3)
				{
					objectDefs[index].dirs[loopIndex][0] = buffer[9 + (frameLength * 4) + (typeCount * 9) + (loopIndex * 2)];
					objectDefs[index].dirs[loopIndex][1] = buffer[10 + (frameLength * 4) + (typeCount * 9) + (loopIndex * 2)];
					// Velocity pairs sit 6 bytes after the direction pairs, after the three 2-byte
					// dir entries.
					objectDefs[index].vel[loopIndex][0] = buffer[15 + (frameLength * 4) + (typeCount * 9) + (loopIndex * 2)];
					objectDefs[index].vel[loopIndex][1] = buffer[16 + (frameLength * 4) + (typeCount * 9) + (loopIndex * 2)];
							
					loopIndex++;
				}
					
				objectDefs[index].hp = buffer[21 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].ridingFlag = buffer[22 + (frameLength * 4) + (typeCount * 9)];
				objectDefs[index].defaultFrameSet = buffer[23 + (frameLength * 4) + (typeCount * 9)];  
				objectDefs[index].flags = buffer[24 + (frameLength * 4) + (typeCount * 9)];   
								      	
				loopIndex = 0;
				while (loopIndex < Globals.gridCols)
				{
					objectDefs[index].animStart[loopIndex] = buffer[25 + (frameLength * 4) + (typeCount * 9) + loopIndex];   
					objectDefs[index].animDiv[loopIndex] = buffer[25 + (frameLength * 4) + (typeCount * 9) + frameLength + loopIndex];

					loopIndex++;
				}

				// Records whose aim is zero are dropped, so objectDefs may hold null entries;
				// callers that index by type must only use types whose record was kept.
				if (objectDefs[index].defaultFrameSet == 0)
				{
					objectDefs[index] = null;
					System.gc();
				}

				index++;		
			}

			in.close();
		} catch (Exception e)
		{
			System.out.println("Error!");
		}
	}

	/**
	 * Row 0 never yields a slot, so the single player actor cannot be reused; lastSlot is set only
	 * on success.
	 */
	public Actor findFreeSprite(int row, int start)
	{		
		index = start;
		while (index < Globals.slotCount)
		{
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

	public void resolveCombat(int row1, int index1, int row2, int index2)
	{
		// In player contacts other than with row 5, nothing happens while flashCount is 0 or a
		// sound is playing.
		if (row1 == 0 && row2 != 5)
			if (Globals.flashCount == 0 || Globals.soundPlaying == true)
				return;
		
		byte kindA = sprites[row1][index1].typeIndex;
		byte kindB = sprites[row2][index2].typeIndex;
		
		byte hpA = sprites[row1][index1].frameSetIndex;
		byte hpB = sprites[row2][index2].frameSetIndex;

		// Outcome depends on the startY class of each side: 2 against 1 damages the 1 side by the
		// 2 side's frameSetIndex and removes the 2 side.
		if (objectDefs[kindA].startY == 2 && objectDefs[kindB].startY == 1)
		{
			sprites[row1][index1].triggerActions(3);

			sprites[row2][index2].frameSetIndex -= hpA;
			if (sprites[row2][index2].frameSetIndex <=0)
			{
				sprites[row2][index2].triggerActions(3);
				
				sprites[row2][index2].active = 0;
				Globals.tileSize += objectDefs[kindB].hp;
				Globals.audio.handleKey(kindB, row2, index2);
			}
			
			sprites[row1][index1].active = 0;
		}
		else if (objectDefs[kindA].startY == 1 && objectDefs[kindB].startY == 2)
		{
			sprites[row2][index2].triggerActions(3);

			sprites[row1][index1].frameSetIndex -= hpB;
			if (sprites[row1][index1].frameSetIndex <=0)
			{
				sprites[row1][index1].triggerActions(3);
				
				// The player is never deactivated here; resetPlayerX is called instead.
				if (row1 == 0)
					Globals.audio.resetPlayerX(kindB);
				else	
					sprites[row1][index1].active = 0;
				
				Globals.tileSize += objectDefs[kindA].hp;			
				Globals.audio.handleKey(kindA, row1, index1);
			}

			// A hit on the player restarts the 60-tick timer that ViewController.tick counts.
			if (row1 == 0)
			{
				ViewController.timer = 0;
				Globals.resumed = 1;
				Globals.animFrame = 1;
				Globals.phase = 1;
				Globals.flashCount = 0;
			}
			
			sprites[row2][index2].active = 0;
		}
		else if (objectDefs[kindA].startY == 1 && objectDefs[kindB].startY == 1)
		{
			// Two class-1 actors each lose one point of frameSetIndex.
			sprites[row1][index1].frameSetIndex--;
			if (sprites[row1][index1].frameSetIndex <=0)
			{
				sprites[row1][index1].triggerActions(3);
				
				if (row1 == 0)
					Globals.audio.resetPlayerX(kindB);
				else
				{
					sprites[row1][index1].active = 0;
								
					Globals.tileSize += objectDefs[kindA].hp;				
					Globals.audio.handleKey(kindA, row1, index1);
				}
			}

			if (row1 == 0)
			{
				ViewController.timer = 0;
				Globals.resumed = 1;
				Globals.animFrame = 1;
				Globals.phase = 1;
				Globals.flashCount = 0;
			}
			
			sprites[row2][index2].frameSetIndex--;
			if (sprites[row2][index2].frameSetIndex <=0)
			{
				sprites[row2][index2].triggerActions(3);
		
				Globals.tileSize += objectDefs[kindB].hp;			
				Globals.audio.handleKey(kindB, row2, index2);

				sprites[row2][index2].active = 0;	
			}
		}
		else if (objectDefs[kindA].startY == 1 && objectDefs[kindB].startY == 3)
		{
			sprites[row2][index2].triggerActions(3);
			sprites[row2][index2].active = 0;
			
			Globals.tileSize += objectDefs[kindB].hp;
			
			Globals.audio.handleKey(kindB, row2, index2);
		}
				
		// Once the player is inactive, start(true) runs, which spends a scroll count.
		if (row1 == 0 && sprites[row1][index1].active == 0)
			Globals.hudRenderer.start(true);
	}

	// Box overlap test: the intervals must intersect on the x axis and on the y axis
	public boolean overlaps(int ax, int ay, int aRadiusX, int aRadiusY,
			                int bx, int by, int bRadiusX, int bRadiusY) 
	{
		overlaps = false;

		radius = aRadiusX;
		halfSize = bRadiusX;
		minA = ax - radius;
		minB = bx - halfSize;
		maxA = ax + radius;
		maxB = bx + halfSize;

		// Touching edges count as overlap because the comparisons are inclusive.
		if ((minA >= minB && minA <= maxB) || (maxA >= minB && maxA <= maxB))
			overlaps = true;
		else if ((minB >= minA && minB <= maxA) || (maxB >= minA && maxB <= maxA))
			overlaps = true;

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
	 * Each type has up to three boxes; pos 0 disables one. Offsets and half sizes are in tiles,
	 * scaled by 16 to position units.
	 */
	public void checkHitboxes(int rowA, int indexA, int rowB, int indexB)
	{
		typeA = sprites[rowA][indexA].typeIndex;
		typeB = sprites[rowB][indexB].typeIndex;
				
		for (int partA = 0; partA < 3; partA++) 
		{	
			if (objectDefs[typeA].pos[partA] == 0)
				continue;

			baseAX = sprites[rowA][indexA].position[0] + objectDefs[typeA].dirs[partA][0] * 16;
			baseAY = sprites[rowA][indexA].position[1] + objectDefs[typeA].dirs[partA][1] * 16;

			offAX = objectDefs[typeA].vel[partA][0] * 16;
			offAY = objectDefs[typeA].vel[partA][1] * 16;

			for (int partB = 0; partB < 3; partB++) 
			{
				if (objectDefs[typeB].pos[partB] == 0)
					continue;

				baseBX = sprites[rowB][indexB].position[0] + objectDefs[typeB].dirs[partB][0] * 16;
				baseBY = sprites[rowB][indexB].position[1] + objectDefs[typeB].dirs[partB][1] * 16;

				offBX = objectDefs[typeB].vel[partB][0] * 16;
				offBY = objectDefs[typeB].vel[partB][1] * 16;

				if (overlaps(baseAX, baseAY, offAX, offAY, baseBX, baseBY, offBX, offBY)) 
				{
					// At most one combat resolution per pair per call.
					resolveCombat(rowA, indexA, rowB, indexB);
					return;
				}
			}
		}
	}

	public void checkCollisions(int row, int index, int otherRow)
	{
		scanIndex = 0;
		while (scanIndex < Globals.slotCount) 
		{
			if (sprites[otherRow][scanIndex].active != 0)
				checkHitboxes(row, index, otherRow, scanIndex);

			// Scanning stops once the checked actor has been removed, so a dead actor causes no
			// further hits.
			if (sprites[row][index].active == 0)
				return;

			scanIndex++;
		}
	}

	public void updateFaction(int faction, int index)
	{
		// Player collides with rows 1, 3 and 5; row 1 with row 2; other rows check nothing.
		if (faction == 0) // Player
		{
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

	public void spawnMissile(int type, int target, int offsetX, int offsetY, int size, int speed)
	{
		int faction = 2; 

		index = 0;
		while (index < Globals.slotCount) 
		{
			if (sprites[faction][index].active == 0)
			{

				// Missiles spawn relative to the player position shifted down by 4 bits, i.e.
				// divided by 16; if row 2 is full nothing spawns.
				sprites[faction][index].init((sprites[0][0].position[0]>>4) + offsetX, (sprites[0][0].position[1]>>4) + offsetY, (byte)size, (byte)size, (byte)speed, (byte)type, target, 0, (byte) -1, (byte) -1, (byte)index);
				return;
			}

			index++;	
		}
	}
	
	public void spawnUnit(int type, int target, int flag, int x, int y, int size) 
	{
		// Types 40 and up are not actors; they are handed to audio.onStart with 40 subtracted.
		if (type >= 40)
		{
			Globals.audio.onStart(type - 40);
			return;
		}
		
		// The row an actor lives in comes from its definition's rowCount byte.
		byte row = objectDefs[type].typeRef;

		index = 0;
		while (index < Globals.slotCount) 
		{
			if (sprites[row][index].active == 0)
			{
				sprites[row][index].init(x, y, (byte)size, (byte)size, (byte)16, (byte)type, target, (byte)flag, (byte) -1, (byte) -1, (byte)index);
				return;
			}

			index++;	
		}
	}
	
	public void spawnAtScreen(int type, int target, int flag, int x, int y, int size)
	{
		if (type >= 40)
		{
			Globals.audio.onStart(type - 40);
			return;
		}

		// Converts to tiles relative to the screen centre; with a 240 wide screen, centre is 120
		// tiles' worth of 16 units each.
		tileX = x - Viewport.scrollX - (((Globals.screenWidth/2) * 16));
		tileY = y - Viewport.scrollY - (((Globals.screenHeight/2) * 16));
		
		tileX = tileX / 16;
		tileY = tileY / 16;
		
		byte row = objectDefs[type].typeRef;

		index = 0;
		while (index < Globals.slotCount) 
		{
			if (sprites[row][index].active == 0)
			{
				sprites[row][index].init(tileX, tileY, (byte)size, (byte)size, (byte)16, (byte)type, target, (byte)flag, (byte) -1, (byte) -1, (byte)index);
				return;
			}
			
			index++;	
		}
	}

	public void clearSprites() 
	{
		for (int row = 0; row < 6; row++) 
		{
			for (int index = 0; index < Globals.slotCount; index++) 
			{
				// Row 0 holds only the player at index 0; other row-0 entries are null.
				if (row == 0 && index > 0)
					continue;

				sprites[row][index].active = 0;
				sprites[row][index].motion.reset();
			}
		}
	}

	public void updateSprites() 
	{
		for (int row = 0; row < 6; row++) 
		{
			for (int index = 0; index < Globals.slotCount; index++) 
			{
				if (row == 0 && index > 0)
					continue;

				if (sprites[row][index].active == 0)
					continue;

				sprites[row][index].update();
				updateFaction(row, index);
			}
		}
	}

	public void paintSprites(Graphics g) 
	{
		int faction;

		// Rows are drawn in the order 5, 1, 2, 4, 3, 0
		for (int row = 0; row < 6; row++) 
		{ 
			// Row 5 is drawn first and the player last, so the player appears on top.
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
					// With flashCount 0 the player is drawn only while page is 0 or 1, giving a
					// blink over the 4-page cycle.
					if (Globals.flashCount == 0)
					{
						if (Globals.page < 2)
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
