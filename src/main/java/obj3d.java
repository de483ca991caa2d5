/**
 * A mesh of points and triangles around a position, with an orientation of three angles in whole
 * degrees. localRotate turns it and projects its points onto the 200x200 frame.
 */
public class obj3d {

	public int x, y, z;
	public int ax, ay, az;
	public int numPoints, numPolys;
	public point3d[] point;
	public polygon[] poly;

	public obj3d(int x, int y, int z, int points, int polys) {
		this.x = x;
		this.y = y;
		this.z = z;
		point = new point3d[points];
		poly = new polygon[polys];
	}

	public void addLocalPoint(int x, int y, int z) {
		point[numPoints++] = new point3d(x, y, z);
	}

	// One record of a mesh file: three point indices from 0, then the red, green and blue.
	public void addLocalPoly(int a, int b, int c, int red, int green, int blue) {
		polygon p = new polygon();
		p.p1 = point[a];
		p.p2 = point[b];
		p.p3 = point[c];
		p.red = red;
		p.green = green;
		p.blue = blue;
		poly[numPolys++] = p;
	}

	/**
	 * Gives every point the sum of the normals (p2 - p1) x (p3 - p1) of its faces, scaled to a
	 * length of about 100. It points out of a mesh whose faces all turn that way.
	 */
	public void setGNormals() {
		int n;
		for (n = 0; n < numPoints; n++)
			point[n].normal = new point3d(0, 0, 0);
		for (n = 0; n < numPolys; n++) {
			point3d a = poly[n].p1, b = poly[n].p2, c = poly[n].p3;
			int ux = b.localX - a.localX, uy = b.localY - a.localY, uz = b.localZ - a.localZ;
			int vx = c.localX - a.localX, vy = c.localY - a.localY, vz = c.localZ - a.localZ;
			point3d[] corner = { a, b, c };
			for (int i = 0; i < 3; i++) {
				corner[i].normal.localX += uy * vz - uz * vy;
				corner[i].normal.localY += uz * vx - ux * vz;
				corner[i].normal.localZ += ux * vy - uy * vx;
			}
		}
		for (n = 0; n < numPoints; n++) {
			point3d v = point[n].normal;
			double l = Math.sqrt((double) v.localX * v.localX + (double) v.localY * v.localY
					+ (double) v.localZ * v.localZ);
			point[n].normal = new point3d((int) (v.localX * 100 / l), (int) (v.localY * 100 / l),
					(int) (v.localZ * 100 / l));
		}
	}

	/**
	 * Adds the angles to the orientation, turns every point and its normal by the whole
	 * orientation, about x, then y, then z, moves the points to the position and projects them
	 * onto the frame centred at (100, 100).
	 */
	public void localRotate(int ax, int ay, int az, SinCos sincos) {
		this.ax = ((this.ax + ax) % 360 + 360) % 360;
		this.ay = ((this.ay + ay) % 360 + 360) % 360;
		this.az = ((this.az + az) % 360 + 360) % 360;
		for (int n = 0; n < numPoints; n++) {
			point3d p = point[n];
			turn(p, sincos);
			turn(p.normal, sincos);
			p.rotoX += x;
			p.rotoY += y;
			p.rotoZ += z;
			p.x2d = 100 + (p.rotoX << 9) / p.rotoZ;
			p.y2d = 100 + (p.rotoY << 9) / p.rotoZ;
			p.z3d = p.rotoZ;
		}
	}

	void turn(point3d p, SinCos sincos) {
		int s = sincos.sin[ax], c = sincos.cos[ax];
		int y1 = (p.localY * c - p.localZ * s) >> 14;
		int z1 = (p.localY * s + p.localZ * c) >> 14;
		s = sincos.sin[ay];
		c = sincos.cos[ay];
		int x1 = (p.localX * c + z1 * s) >> 14;
		p.rotoZ = (z1 * c - p.localX * s) >> 14;
		s = sincos.sin[az];
		c = sincos.cos[az];
		p.rotoX = (x1 * c - y1 * s) >> 14;
		p.rotoY = (x1 * s + y1 * c) >> 14;
	}
}
