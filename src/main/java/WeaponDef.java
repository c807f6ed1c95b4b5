/**
 * Holds nine byte fields, two of them in the offset array that the constructor allocates.
 */
class WeaponDef
{	
	byte kind;
	byte spawnType;
	byte angle;
	byte[] offset;
	byte speed;
	byte triggerFlags;
	byte triggerDelay;
	byte spawnState;
	
	public WeaponDef()
	{
		offset = new byte[2];
	}
}
