/**
 * The camera, at the origin looking along +z, with its lights.
 */
public class viewPoint {

	public point3d[] lights;

	public viewPoint(int lights) {
		this.lights = new point3d[lights];
	}

	public void setLight(int i, int x, int y, int z) {
		lights[i] = new point3d(x, y, z);
	}
}
