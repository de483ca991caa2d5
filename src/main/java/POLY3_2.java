/**
 * The screen positions of a triangle's three vertices.
 */
public class POLY3_2 {

	public int[] x = new int[3];
	public int[] y = new int[3];
}
