/*
 * Encrypts text with RC4 and writes the bytes in a Base64 alphabet, or reverses this. Encode
 * stores the characters plus a trailing zero in Input, runs the RC4 keystream over all but that
 * zero, then ReadBits takes 6 bits at a time as alphabet indexes and pads with '=' to a multiple
 * of four. Decode maps the characters back to 6-bit values, WriteBits packs them into bytes, RC4
 * runs over all but the last byte, and the text ends at the first zero. The bit fields are
 * instance state, so calls on one instance must not overlap.
 */
package de.melteza.um.utils;

/**
 * Utility class for encoding/decoding
 */
public class RC4Coding
{
	private static final int FIXED_KEY = 7777;
	
	private int Base64Alphabet[] = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 
		                             85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 
		                             108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 
		                             49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
	/**
	 * Mask[n] keeps the low n bits, for n from 0 to 8.
	 */
	private int Mask[] = { 0x00, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, 0xFF };

	/**
	 * Bit buffer shared by ReadBits and WriteBits; older bits shift past the top of the int, but
	 * every read shifts and masks, so only the newest bits count.
	 */
	private int BitStorage;

	private int BitsRemaining;

	private int Input[];

	private int InputSize;

	/**
	 * RC4 encrypts the string and encodes the result as base64
	 * @param instring String to encode
	 * @param dwKey Key to use for coding
	 * @return Coded string
	 */
	public String Encode( String instring, int dwKey )
	{
		// the 4 key bytes are expanded with fixed bytes to a 16 byte RC4 key
		int[] key = { dwKey & 0x000000FF, ( dwKey >> 8 ) & 0x000000FF, ( dwKey >> 16 ) & 0x000000FF,
				( dwKey >> 24 ) & 0x000000FF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		InputSize = instring.length() + 1;
		Input = new int[InputSize];

		for( int i = 0; i < instring.length(); i++ )
		{
			Input[i] = instring.charAt( i );
		}

		// This zero is left out of the RC4 run below, so it reaches the output as is and Decode
		// uses it as the end marker.
		Input[instring.length()] = 0;
		RC4Key k = new RC4Key( key, 16 );
		k.DoIt( Input, instring.length() );

		BitParams b = new BitParams();
		b.numBits = 6;
		BitsRemaining = 0;
		int t = 0;
		int b_bits = ReadBits( b.numBits, b );
		StringBuilder OStream = new StringBuilder();
		// Example: one character gives 2 bytes, 16 bits, read as 6, 6 and 4 bits, so three
		// characters plus one '='.
		while( b.numBits > 0 )
		{
			t = b_bits;

			OStream.append( ( char )Base64Alphabet[t] );

			b_bits = ReadBits( b.numBits, b );
		}
		
		String output = OStream.toString();

		// add padding
		int oLen = output.length();
		
		while( oLen % 4 != 0 )
		{
			OStream.append( '=' );
			oLen++;
		}
		return OStream.toString();
	}

	/**
	 * Decodes the string with the fixed key
	 * @param input String to decode
	 * @return Decoded string
	 */
	public String Decode( String input )
	{
		return Decode( input, FIXED_KEY );
	}

	/**
	 * Decodes the base64 string and RC4 decrypts the result
	 * @param input String to decode
	 * @param dwKey Key to use for coding
	 * @return Decoded string
	 */
	public String Decode( String input, int dwKey )
	{
		String ret = "";
		if( "".equals( input ) )
			return ret;

		int[] key = { dwKey & 0x000000FF, ( dwKey >> 8 ) & 0x000000FF, ( dwKey >> 16 ) & 0x000000FF,
				( dwKey >> 24 ) & 0x000000FF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		/*
		 * the input string for base64 is larger than the output string
		 */
		int initSize = 128;
		// Sixty 6-bit characters carry at most 45 bytes, so 128 slots cover inputs up to 50
		// characters and twice the length covers longer ones.
		if( input.length() > 50 )
			initSize = input.length() * 2;
		int[] IStream = new int[initSize];
		for( int i = 0; i < initSize; i++ )
		{
			IStream[i] = 234;
		}

		int[] decodeArray = new int[256];
		for( int i = 0; i < 256; i++ )
			decodeArray[i] = -2;

		// Characters not in the alphabet map to -2 and '=' to -1; the loop below skips both.
		for( int i = 0; i < 64; i++ )
		{
			decodeArray[Base64Alphabet[i]] = i;
			decodeArray[Base64Alphabet[i] | 0x80] = i;
			decodeArray[61] = -1;
			decodeArray[189] = -1;
		}

		BitsRemaining = 0;
		int iin = 0;
		for( int l = 0; l < input.length(); l++ )
		{
			// we skip padding, newlines cariage returns etc
			int k = decodeArray[input.charAt( l ) & 0x7F];
			if( k < 0 )
				continue;
			else
			{
				iin = WriteBits( k & 0x3F, 6, IStream, iin );
			}
		}

		RC4Key DeCoder = new RC4Key( key, 16 );

		// Three valid characters give 18 bits, so WriteBits emits 2 bytes and drops 2 bits; only
		// the first byte is decrypted and the second stays the zero end marker.
		DeCoder.DoIt( IStream, iin - 1 );

		int len = 0;
		StringBuilder sb = new StringBuilder( initSize );
		while( ( len < initSize ) && ( IStream[len] != 0 ) )
		{
			sb.append( ( char )IStream[len++] );
		}

		ret = sb.toString();

		return ret;
	}

	private int ReadBits( int bits, BitParams b )
	{
		int Data;

		while( ( ( b.lp < InputSize ) && ( BitsRemaining < bits ) ) )
		{
			int x = Input[( b.lp )++];
			BitStorage = BitStorage << 8;
			x = x & 0x000000FF;
			BitStorage = BitStorage | x;
			BitsRemaining = BitsRemaining + 8;
		}

		if( BitsRemaining < bits )
		{
			// Fewer bits than asked are left: they are shifted up to the top of the field and
			// numBits reports the real count, which ends Encode's loop at zero.
			Data = BitStorage << ( bits - BitsRemaining );
			b.numBits = BitsRemaining;
			BitsRemaining = 0;

		}
		else
		{
			Data = BitStorage >> ( BitsRemaining - bits );
			b.numBits = bits;
			BitsRemaining = BitsRemaining - bits;
		}

		return ( Mask[bits] & ( Data ) );
	}

	private int WriteBits( int Data, int bits, int[] IStream, int iin )
	{

		BitStorage = BitStorage << bits;
		BitStorage = Data | BitStorage;

		BitsRemaining = BitsRemaining + bits;

		while( BitsRemaining > 7 )
		{
			int t = BitStorage >> ( BitsRemaining - 8 );
			t = t & 0x000000FF;
			IStream[iin++] = t;
			BitsRemaining = BitsRemaining - 8;
		}

		return iin;
	}

	private class BitParams
	{
		int lp;

		int numBits;

	}

	/**
	 * RC4 state: a 256-entry permutation with the indices x and y kept in slots 256 and 257, so a
	 * second DoIt call continues the same keystream.
	 */
	private class RC4Key
	{
		int[] state = new int[258];

		RC4Key( int[] key, int len )
		{
			int counter;

			for( counter = 0; counter < 256; counter++ )
			{
				state[counter] = counter;
			}

			state[256] = 0;
			state[257] = 0;

			int index1 = 0;
			int index2 = 0;

			// Key schedule: index1 cycles through the len key bytes while each entry is swapped
			// with a position derived from the key.
			for( counter = 0; counter < 256; counter++ )
			{
				index2 = ( key[index1] + state[counter] + index2 ) & 0x000000FF;
				SwapByte( state, counter, index2 );
				index1 = ( ( index1 + 1 ) % len );
			}
		}

		private void SwapByte( int state[], int b1, int b2 )
		{
			int temp = state[b1];
			state[b1] = state[b2];
			state[b2] = temp;
		}

		void DoIt( int buffer[], int len )
		{
			int x = state[256];
			int y = state[257];

			for( int counter = 0; counter < len; counter++ )
			{
				x = x + 1;
				x = x & 0x000000FF;

				y = ( y + state[x] ) & 0x000000FF;
				SwapByte( state, x, y );
				buffer[counter] = buffer[counter] ^ state[( state[x] + state[y] ) & 0x000000FF];
			}

			state[256] = x;
			state[257] = y;
		}
	}

}
