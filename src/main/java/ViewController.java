/**
 * Runs the player's life cycle and controls, and registers itself as Globals.playerControl. start
 * spends a life if asked, then ends the game when none are left, or respawns row 0 slot 0 at
 * respawnPos with recovery flags set. tick counts the shared static recoveryTimer, which
 * resolveCombat also zeroes, and makes the player vulnerable after 60 ticks. update runs an
 * 80-tick shot cooldown and the 0 to 3 blinkTick, and calls story.tick every volleyInterval
 * frames. handleInput sets playerMove to a walkStep of 32, or 48 from stage 12. It clamps slot 0
 * to half a screen minus 8 pixels, scaled by 16, and lets horizontal keys choose the walk
 * animation over vertical ones.
 */
class ViewController
{	
	static int[] respawnPos = new int[2];
	static int recoveryTimer = 0;
	
	int panelY;
	int volleyTimer;
	
	int maxX;
	int maxY;
	
	boolean started;
	
	int shotTimer;
	
	int dirX;
	int dirY;
	
	boolean moving;
	
	public ViewController()
	{
		panelY = 96;
		volleyTimer = 0;
		
		maxX = ((Globals.screenWidth/2)-8) * 16;
		maxY = ((Globals.screenHeight/2)-8) * 16;
		
		started = false;

		shotTimer = 0;
		
		dirX = 0;
		dirY = 0;	
		
		moving = false;
		
		respawnPos[0] = 0;
		respawnPos[1] = 24;

		Globals.playerControl = this;
		reset();
	}

	public void reset()
	{ 
		
	}
	
	public void start(boolean loseLife)
	{
		if (loseLife)
			Globals.livesLeft--;
	
		// When livesLeft runs out the game returns to the title; otherwise the player respawns.
		if (Globals.livesLeft <= 0)
		{
			Globals.story.endGame();

			Globals.inputEnabled = 0;
			Globals.volleyEnabled = 0;
			Globals.vulnerable = 0;
		}
		else
		{
			Globals.world.sprites[0][0].init(respawnPos[0], respawnPos[1], (byte)64, (byte)64, (byte)0, (byte)0, 1, 0, (byte) -1, (byte) -1, (byte)0);
		
			// Reset Timer
			recoveryTimer = 0;
			panelY = 120;

			Globals.recovering = 1;
			Globals.inputEnabled = 1;
			Globals.volleyEnabled = 1;
			Globals.vulnerable = 0;
			
			Globals.story.onFocus(Globals.levelNumber, loseLife);
			
			Globals.world.sprites[0][0].animSlot = Globals.walkRightAnim;
		}
	}

	public void tick()
	{
		if (Globals.recovering == 0)
			return;
		
		recoveryTimer++;
		Globals.inputEnabled = 1;
		
		// About 60 ticks after a respawn or hit, recovering clears and vulnerable is set to 1.
		if (recoveryTimer >= 60)
		{
			Globals.recovering = 0;
			Globals.vulnerable = 1;
			Globals.volleyEnabled = 1;
		}
	}
	
	public void update()
	{	
		shotTimer++;
		
		if (shotTimer >= 80)
		{
			Globals.shotFired = false;
			shotTimer = 0;
		}

		Globals.blinkTick++;
		if (Globals.blinkTick >= 4)
			Globals.blinkTick = 0;
					
		volleyTimer++;
		// The story ticks every volleyInterval frames, only while volleyEnabled is 1.
		if (volleyTimer >= Globals.volleyInterval && Globals.volleyEnabled == 1)
		{
			Globals.story.tick(Globals.menuIndex, Globals.mode);
			volleyTimer = 0;
		}
	}

	public void handleInput()
	{
		Globals.playerMove[0] = 0;
		Globals.playerMove[1] = 0;
		
		if (Globals.inputEnabled == 0 || Globals.playerFrozen == true)
			return;
		
		dirX = 0;
		dirY = 0;

		if (Globals.story.stage >= 12)
			Globals.walkStep = 48;
		else
			Globals.walkStep = 32;
		
		if (Globals.upHeld)
		{
			dirY = 1;
			Globals.playerMove[1] = -Globals.walkStep;
		}
		else if (Globals.downHeld)
		{
			dirY = 2;
			Globals.playerMove[1] = Globals.walkStep;
		}

		if (Globals.leftHeld)
		{
			dirX = 1;
			Globals.playerMove[0] = -Globals.walkStep;
		}
		else if (Globals.rightHeld)
		{
			dirX = 2;
			Globals.playerMove[0] = Globals.walkStep;
		}
			
		// Clamps
		if (Globals.world.sprites[0][0].position[0] < -maxX)
			Globals.world.sprites[0][0].position[0] = -maxX;
		
		if (Globals.world.sprites[0][0].position[0] > maxX)
			Globals.world.sprites[0][0].position[0] = maxX;
		
		if (Globals.world.sprites[0][0].position[1] < -maxY)
			Globals.world.sprites[0][0].position[1] = -maxY;
		
		if (Globals.world.sprites[0][0].position[1] > maxY)
			Globals.world.sprites[0][0].position[1] = maxY;

		moving = false;
		
		// Animations  
		if (dirX == 1)
		{
			if (Globals.world.sprites[0][0].animSlot != Globals.walkLeftAnim)
				Globals.world.sprites[0][0].setAnimSlot(Globals.walkLeftAnim);
		}
		else if (dirX == 2)
		{
			if (Globals.world.sprites[0][0].animSlot != Globals.walkRightAnim)
				Globals.world.sprites[0][0].setAnimSlot(Globals.walkRightAnim);
		}
		else if (dirY == 1)
		{
			if (Globals.world.sprites[0][0].animSlot != Globals.walkUpAnim)
				Globals.world.sprites[0][0].setAnimSlot(Globals.walkUpAnim);
		}
		else if (dirY == 2)
		{
			if (Globals.world.sprites[0][0].animSlot != Globals.walkDownAnim)
				Globals.world.sprites[0][0].setAnimSlot(Globals.walkDownAnim);
		}
				
		if (dirX == 0 && dirY == 0)
			Globals.world.sprites[0][0].frameTick = 0;
	}
}
