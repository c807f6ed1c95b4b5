/**
 * Fields follow the 9-byte cell order read in loadObjectDefs.
 */
class WeaponDef
{	
	byte type;
	byte hp;
	byte side;
	byte[] spawnOffsets;
	byte speed;
	byte range;
	byte cooldown;
	byte damage;
	
	public WeaponDef()
	{
		spawnOffsets = new byte[2];
	}
}
