/**
 * A coloured bar of the splash screen, whose position the animation moves.
 */
public class Rectangle
{
	public int x;
	public int y;
	public int width;
	public int height;
	public int color;
	
	/**
	 * Stores each value exactly as given; none is checked or clamped.
	 */
	public Rectangle(int x, int y, int width, int height, int color)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}
}
