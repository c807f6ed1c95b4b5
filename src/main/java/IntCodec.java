/**
 * Builds one int from four bytes, most significant first, after lifting each byte to 0..255. Bytes
 * FF 00 00 01 become 0xFF000001, a negative int. readBigEndianInt reads from an array; packInt
 * takes four arguments.
 */
class IntCodec 
{
	int byte0;
	int byte1;
	int byte2;
	int byte3;
	
	public IntCodec() {}

	public int readBigEndianInt(byte[] bytes, int offset) 
	{
		byte0 = bytes[offset + 0];
		byte1 = bytes[offset + 1];
		byte2 = bytes[offset + 2];
		byte3 = bytes[offset + 3];

		if (byte0 < 0)
			byte0 += 256;

		if (byte1 < 0)
			byte1 += 256;

		if (byte2 < 0)
			byte2 += 256;

		if (byte3 < 0)
			byte3 += 256;

		byte0 = byte0 << 24;
		byte1 = byte1 << 16;
		byte2 = byte2 << 8;

		return (byte0 + byte1 + byte2 + byte3);
	}

	public int packInt(int b0, int b1, int b2, int b3) 
	{	
		if (b0 < 0)
			b0 += 256;

		if (b1 < 0)
			b1 += 256;

		if (b2 < 0)
			b2 += 256;

		if (b3 < 0)
			b3 += 256;

		return ((b0 << 24) + (b1 << 16) + (b2 << 8) + b3);
	}

}
