/**
 * Converts between ints and their decimal digits as bytes or strings, and right-aligns a number
 * with leading spaces to a given width.
 */
public class Util{
	
	public static int byte2Int(byte [] b)
	{
		return Str2Int(new String(b));
	}
	
	private static int Str2Int(String s)
	{
		int num = 0;
		
		for (int i=0; i<s.length(); i++)
			num = (num*10) + (s.charAt(i) - '0');
	
		return num;
	}
	
	public static byte [] int2Byte (int num)
	{
		return (num+"").getBytes();
	}
	
	public static String fillSpaces(int x, int n)
	{
		String s = x+"";
		
		while (s.length()<n) s = " " + s;
		
		return s;
	}

}
