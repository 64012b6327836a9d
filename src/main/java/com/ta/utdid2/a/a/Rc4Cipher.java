/*
 * Encrypts or decrypts a byte array with RC4 under one fixed built-in key: crypt builds a fresh
 * KeyState through the key-scheduling pass, then XORs the data with the generated keystream.
 * Because each call starts from a new state, the same call reverses itself, and a null input gives
 * null.
 */
package com.ta.utdid2.a.a;

public class Rc4Cipher
{
	public static byte[] crypt(byte[] data)
	{
		if ((data != null))
		{
			KeyState keyState = scheduleKey("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
			if ((keyState != null))
				return applyKeystream(data, keyState);
		}
		return null;
	}

	// key scheduling: permutes the state with the characters of the key
	private static KeyState scheduleKey(String key)
	{
		if ((key != null))
		{
			KeyState keyState = new KeyState();
			for (int i = 0; i < 256; ++i)
				keyState.state[i] = i;
			keyState.x = 0;
			keyState.y = 0;

			int j = 0;
			int k = 0;
			try
			{
				for (int l = 0; l < 256; ++l)
				{
					// The character value may exceed 255, so the sum is reduced mod 256 to keep k
					// a valid index; j walks the key cyclically.
					k = (k + (key.charAt(j) + keyState.state[l])) % 256;

					int tmp = keyState.state[l];
					keyState.state[l] = keyState.state[k];
					keyState.state[k] = tmp ;

					++j;
					j %= key.length();
				}
				return keyState;
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	// XORs the data in place with the keystream
	private static byte[] applyKeystream(byte[] data, KeyState keyState)
	{
		if ((data != null) && (keyState != null))
		{
			int i = keyState.x;
			int j = keyState.y;

			for (int k = 0; k < data.length; ++k)
			{
				// Pre-increments i and then wraps it, so i runs 1, 2, …, 255, 0.
				i = ++i % 256;
				j = (j + keyState.state[i]) % 256;
				int tmp = keyState.state[i];
				keyState.state[i] = keyState.state[j];
				keyState.state[j] = tmp;
				int l = (keyState.state[i] + keyState.state[j]) % 256;
				// The caller's array is overwritten in place, and the same array object is
				// returned.
				data[k] ^= (byte)keyState.state[l];
			}
			keyState.x = i;
			keyState.y = j;

			return data;
		}
		return null;
	}

	private static class KeyState
	{
		public int x;
		public int y;
		public int[] state;

		private KeyState()
		{
			this.state = new int[256];
		}
	}
}
