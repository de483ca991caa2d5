/**
 * One row of a hull table: the edge's x and the values carried along it.
 */
public class PL {

	public int x, mapx, mapy, mapz;
}
