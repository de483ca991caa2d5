/**
 * A point or vector of the 3d engine. src holds it as loaded, local is what rotation starts from
 * and roto is the rotated vector. x2d and y2d are its place in the frame and z3d its depth, smaller
 * being nearer.
 */
public class point3d {

	public int srcX, srcY, srcZ;
	public int localX, localY, localZ;
	public int rotoX, rotoY, rotoZ;
	public int x2d, y2d, z3d;
	public int tx, ty;
	public point3d normal;
	public int length;

	public point3d(int x, int y, int z) {
		srcX = localX = rotoX = x;
		srcY = localY = rotoY = y;
		srcZ = localZ = rotoZ = z;
	}

	// length of the rotated vector
	public void calcLength() {
		length = (int) Math.sqrt(rotoX * rotoX + rotoY * rotoY + rotoZ * rotoZ);
	}
}
