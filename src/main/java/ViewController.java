class ViewController
{	
	static int[] scrollOffsets = new int[2];
	static int timer = 0;
	
	int panelY;
	int frameTimer;
	
	int maxX;
	int maxY;
	
	boolean started;
	
	int toastTimer;
	
	int dirX;
	int dirY;
	
	boolean moving;
	
	public ViewController()
	{
		panelY = 96;
		frameTimer = 0;
		
		// Player movement is clamped to the screen minus an 8-tile margin on each side, in units
		// of 16 per tile.
		maxX = ((Globals.screenWidth/2)-8) * 16;
		maxY = ((Globals.screenHeight/2)-8) * 16;
		
		started = false;

		toastTimer = 0;
		
		dirX = 0;
		dirY = 0;	
		
		moving = false;
		
		scrollOffsets[0] = 0;
		scrollOffsets[1] = 24;

		Globals.hudRenderer = this;
		reset();
	}

	public void reset()
	{ 
		
	}
	
	public void start(boolean playTitleMusic)
	{
		if (playTitleMusic)
			Globals.scrollDir--;
	
		// When scrollDir runs out the game returns to the title; otherwise the player respawns.
		if (Globals.scrollDir <= 0)
		{
			Globals.audio.endGame();

			Globals.animFrame = 0;
			Globals.phase = 0;
			Globals.flashCount = 0;
		}
		else
		{
			Globals.world.sprites[0][0].init(scrollOffsets[0], scrollOffsets[1], (byte)64, (byte)64, (byte)0, (byte)0, 1, 0, (byte) -1, (byte) -1, (byte)0);
		
			// Reset Timer
			timer = 0;
			panelY = 120;

			Globals.resumed = 1;
			Globals.animFrame = 1;
			Globals.phase = 1;
			Globals.flashCount = 0;
			
			Globals.audio.onFocus(Globals.loadState, playTitleMusic);
			
			Globals.world.sprites[0][0].animSlot = Globals.enemyType;
		}
	}

	public void tick()
	{
		if (Globals.resumed == 0)
			return;
		
		timer++;
		Globals.animFrame = 1;
		
		// About 60 ticks after a respawn or hit, resumed clears and flashCount is set to 1.
		if (timer >= 60)
		{
			Globals.resumed = 0;
			Globals.flashCount = 1;
			Globals.phase = 1;
		}
	}
	
	public void update()
	{	
		toastTimer++;
		
		if (toastTimer >= 80)
		{
			Globals.muted = false;
			toastTimer = 0;
		}

		Globals.page++;
		if (Globals.page >= 4)
			Globals.page = 0;
					
		frameTimer++;
		// Audio ticks every gameState frames, only while phase is 1.
		if (frameTimer >= Globals.gameState && Globals.phase == 1)
		{
			Globals.audio.tick(Globals.menuIndex, Globals.mode);
			frameTimer = 0;
		}
	}

	public void handleInput()
	{
		Globals.pointBuffer[0] = 0;
		Globals.pointBuffer[1] = 0;
		
		if (Globals.animFrame == 0 || Globals.soundPlaying == true)
			return;
		
		dirX = 0;
		dirY = 0;

		// Movement step grows from 32 to 48 at stage 12.
		if (Globals.audio.stage >= 12)
			Globals.startRow = 48;
		else
			Globals.startRow = 32;
		
		if (Globals.dead)
		{
			dirY = 1;
			Globals.pointBuffer[1] = -Globals.startRow;
		}
		else if (Globals.flipped)
		{
			dirY = 2;
			Globals.pointBuffer[1] = Globals.startRow;
		}

		if (Globals.loaded)
		{
			dirX = 1;
			Globals.pointBuffer[0] = -Globals.startRow;
		}
		else if (Globals.hovered)
		{
			dirX = 2;
			Globals.pointBuffer[0] = Globals.startRow;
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
			if (Globals.world.sprites[0][0].animSlot != Globals.playerSpeed)
				Globals.world.sprites[0][0].setAnimSlot(Globals.playerSpeed);
		}
		else if (dirX == 2)
		{
			if (Globals.world.sprites[0][0].animSlot != Globals.enemyType)
				Globals.world.sprites[0][0].setAnimSlot(Globals.enemyType);
		}
		else if (dirY == 1)
		{
			if (Globals.world.sprites[0][0].animSlot != Globals.shotType)
				Globals.world.sprites[0][0].setAnimSlot(Globals.shotType);
		}
		else if (dirY == 2)
		{
			if (Globals.world.sprites[0][0].animSlot != Globals.bulletCount)
				Globals.world.sprites[0][0].setAnimSlot(Globals.bulletCount);
		}
				
		// Without direction the walk animation is held at frame 0.
		if (dirX == 0 && dirY == 0)
			Globals.world.sprites[0][0].frameTick = 0;
	}
}
