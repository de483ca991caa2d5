/**
 * A triangle of three points of an obj3d, with its base colour.
 */
public class polygon {

	public point3d p1, p2, p3;
	public int color, red, green, blue;
}
