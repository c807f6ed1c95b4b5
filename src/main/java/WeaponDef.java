/**
 * Fields follow the 9-byte cell order read in loadObjectDefs.
 */
class WeaponDef
{	
	byte trigger;
	byte spawnIndex;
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
