import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules of obj3d that rendering rests on: outward normals, turns and projection.
 */
public class obj3dTest {

	static final SinCos SINCOS = new SinCos();

	@Test
	public void vertexNormalsPointOutOfAConsistentlyWoundMesh() {
		// a tetrahedron, each face wound so that (p2 - p1) x (p3 - p1) points out
		obj3d o = new obj3d(0, 0, 1000, 4, 4);
		o.addLocalPoint(100, 100, 100);
		o.addLocalPoint(100, -100, -100);
		o.addLocalPoint(-100, 100, -100);
		o.addLocalPoint(-100, -100, 100);
		o.addLocalPoly(0, 1, 2, 1, 2, 3);
		o.addLocalPoly(0, 3, 1, 1, 2, 3);
		o.addLocalPoly(0, 2, 3, 1, 2, 3);
		o.addLocalPoly(1, 3, 2, 1, 2, 3);
		o.setGNormals();
		for (int n = 0; n < 4; n++) {
			point3d p = o.point[n];
			p.normal.calcLength();
			// the normal lies along the point's direction from the centre, |p| being 173
			assertEquals(100 * 173, p.normal.rotoX * p.localX + p.normal.rotoY * p.localY
					+ p.normal.rotoZ * p.localZ, 200);
			assertEquals(100, p.normal.length, 3);
		}
		assertEquals(3, o.poly[1].blue);
		assertSame(o.point[1], o.poly[1].p3);
	}

	@Test
	public void localRotateAccumulatesWrappedAnglesAndTurnsNormalsToo() {
		obj3d o = new obj3d(0, 0, 1000, 1, 0);
		o.addLocalPoint(100, 0, 0);
		o.point[0].normal = new point3d(0, 100, 0);
		o.localRotate(0, 90, 0, SINCOS);
		assertArrayEquals(new int[] { 0, 0, 900 }, roto(o.point[0]));
		o.localRotate(0, 90, 0, SINCOS);
		assertArrayEquals(new int[] { -100, 0, 1000 }, roto(o.point[0]));
		o.localRotate(0, -270, 0, SINCOS);
		assertEquals(270, o.ay);
		assertArrayEquals(new int[] { 0, 0, 1100 }, roto(o.point[0]));
		assertArrayEquals(new int[] { 0, 100, 0 }, roto(o.point[0].normal));
		// the new angle about x turns first, then the whole 270 about y
		o.localRotate(90, 0, 0, SINCOS);
		assertArrayEquals(new int[] { 0, 0, 1100 }, roto(o.point[0]));
		assertArrayEquals(new int[] { -100, 0, 0 }, roto(o.point[0].normal));
	}

	static int[] roto(point3d p) {
		return new int[] { p.rotoX, p.rotoY, p.rotoZ };
	}

	@Test
	public void projectionCentresThePositionAndBringsFartherPointsInward() {
		obj3d o = new obj3d(0, 0, 1000, 3, 0);
		o.addLocalPoint(0, 0, 0);
		o.addLocalPoint(100, 50, 0);
		o.addLocalPoint(100, 50, 1000);
		for (int n = 0; n < 3; n++)
			o.point[n].normal = new point3d(0, 0, 0);
		o.localRotate(0, 0, 0, SINCOS);
		assertEquals(100, o.point[0].x2d);
		assertEquals(100, o.point[0].y2d);
		assertEquals(1000, o.point[0].z3d);
		assertTrue(o.point[1].x2d > o.point[2].x2d && o.point[2].x2d > 100);
		assertTrue(o.point[1].y2d > o.point[2].y2d && o.point[2].y2d > 100);
		assertEquals(2000, o.point[2].z3d);
	}
}
