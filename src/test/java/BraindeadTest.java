/*
 * Runs the demo applet through AppletViewer and checks each visible behaviour from the pixels,
 * depth buffer, counters and calls it leaves behind, then drives Texpoly, Circle and Shade_poly
 * directly on hand-made triangles. Tests that need the animation open a window and poll shared
 * fields such as cnter from the test thread. The other tests only call init and then call ShowPart
 * or a drawing method themselves, so no animation thread runs. Pixels are decoded as ARGB ints in
 * a 200-wide frame, index x + y * 200.
 */
import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * One test for each thing the demo does, each through Braindead as the applet viewer stand-in joins it, then
 * the branches that rendering rests on.
 */
public class BraindeadTest {

	static final String PAGE = "target/classes/braindead.html";

	static AppletViewer initialised(String page) throws Exception {
		AppletViewer viewer = new AppletViewer(page);
		viewer.applet.init();
		return viewer;
	}

	static Braindead braindead() throws Exception {
		Braindead b = (Braindead) initialised(PAGE).applet;
		// Fills the depth buffer with a value far past the depths of 10 to 900 that the tests draw
		// at, smaller being nearer, so the first triangle at a pixel meets no nearer depth.
		Arrays.fill(b.zbuffer, 0xff0000);
		return b;
	}

	/**
	 * Polls every 20 ms, up to 500 times (about 10 seconds), then fails if the condition still
	 * does not hold.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(done.getAsBoolean());
	}

	static void close(AppletViewer viewer) throws InterruptedException {
		// The thread is read before stop, so it can still be joined for up to 2 seconds before the
		// window is disposed.
		Thread animation = ((Braindead) viewer.applet).killme;
		viewer.applet.stop();
		if (animation != null)
			animation.join(2000);
		viewer.frame.dispose();
	}

	// pixels that gzpoly3 shaded above half the base colour r, g, b
	static int lit(int[] pix, int r, int g, int b) {
		int count = 0;
		for (int p : pix) {
			// A pixel counts when every channel exceeds half the base channel by the same positive
			// n. For base 240, 130, 150 the halves are 120, 65, 75, so a pixel of 150, 95, 105
			// counts with n = 30.
			int n = ((p >> 16) & 255) - (r >> 1);
			if (n > 0 && n == ((p >> 8) & 255) - (g >> 1) && n == (p & 255) - (b >> 1))
				count++;
		}
		return count;
	}

	// N, the point count, the polygon count and the first point of a mesh file, as written
	static int[] header(String name) throws Exception {
		ZipInputStream zip = new ZipInputStream(new FileInputStream("target/classes/" + name));
		// Only the first zip entry is read, as big-endian ints through DataInputStream.
		zip.getNextEntry();
		DataInputStream in = new DataInputStream(zip);
		int[] ints = new int[6];
		for (int i = 0; i < 6; i++)
			ints[i] = in.readInt();
		in.close();
		return ints;
	}

	static point3d vertex(int x, int y, int z, int tx, int ty) {
		point3d p = new point3d(0, 0, z);
		p.x2d = x;
		p.y2d = y;
		p.z3d = z;
		p.tx = tx;
		p.ty = ty;
		// The normal points along -z, towards the camera at the origin, so the triangle faces the
		// viewer.
		p.normal = new point3d(0, 0, -100);
		return p;
	}

	static polygon triangle(point3d p1, point3d p2, point3d p3, int red, int green, int blue) {
		polygon p = new polygon();
		p.p1 = p1;
		p.p2 = p2;
		p.p3 = p3;
		p.red = red;
		p.green = green;
		p.blue = blue;
		return p;
	}

	@Test
	public void startShowsTheShadedMeshes() throws Exception {
		AppletViewer viewer = new AppletViewer(PAGE);
		viewer.open();
		Braindead b = (Braindead) viewer.applet;
		waitFor(() -> b.cnter >= 3);
		close(viewer);
		assertEquals(240, b.getWidth());
		assertEquals(200, b.getHeight());
		polygon face = b.arrow[0].poly[0];
		// The third colour is the one still drawn when either of the other two files is missing.
		assertTrue(lit(b.pix, 240, 130, 150) > 500);
		assertTrue(lit(b.pix, face.red + 1, face.green - 1, face.blue + 2) > 50);
		assertTrue(lit(b.pix, 230, 170, 120) > 50);
	}

	@Test
	public void loadDataReadsEachMeshFile() throws Exception {
		Braindead b = braindead();
		obj3d[][] loaded = { b.object1, b.arrow, b.thumb };
		int[] counts = { b.cnt2, b.ocnt, b.tcnt };
		String[] names = { "brain.dat", "arrow.dat", "thumb.dat" };
		for (int i = 0; i < 3; i++) {
			int[] file = header(names[i]);
			assertEquals(file[0] + 1, counts[i]);
			assertEquals(file[1], loaded[i][0].numPoints);
			assertEquals(file[2], loaded[i][0].numPolys);
			assertEquals(file[3], loaded[i][0].point[0].srcX);
			// The loaded point keeps the file's z negated.
			assertEquals(-file[5], loaded[i][0].point[0].srcZ);
		}
	}

	@Test
	public void anUnreadableFileShowsFileErrorAndLoadingGoesOn() throws Exception {
		for (String missing : new String[] { "brain.dat", "arrow.dat" }) {
			Path base = Files.createTempDirectory("codebase");
			// Builds a code base holding every file except the missing one.
			for (String name : new String[] { "braindead.html", "sound.au", "brain.dat",
					"arrow.dat", "thumb.dat" })
				if (!name.equals(missing))
					Files.copy(Paths.get("target/classes", name), base.resolve(name));
			AppletViewer viewer = initialised(base.resolve("braindead.html").toString());
			Braindead b = (Braindead) viewer.applet;
			assertEquals("FILE-ERROR", viewer.status.getText());
			assertEquals(1, b.tcnt);
			// The arrow count stays 1 when only brain.dat is gone and drops to 0 when arrow.dat is
			// gone, while the thumb always loads.
			assertEquals(missing.equals("brain.dat") ? 1 : 0, b.ocnt);
			b.ShowPart();
			assertTrue(lit(b.pix, 230, 170, 120) > 0);
		}
	}

	@Test
	public void framesSpinDriftTiltAndGainNoiseAfterFrame200() throws Exception {
		Braindead b = braindead();
		polygon face = b.arrow[0].poly[0];
		int red = face.red;
		point3d top = b.object1[0].point[0];
		double scale = 1;
		b.ShowPart();
		int[] first = b.pix.clone();
		b.ShowPart();
		assertFalse(Arrays.equals(first, b.pix));
		while (b.cnter < 81) {
			b.ShowPart();
			// Records the largest factor by which the brain's first point has grown from its
			// loaded y.
			scale = Math.max(scale, (double) top.localY / top.srcY);
		}
		assertTrue(scale > 1.01 && scale <= 1.25);
		// The face's red falls by one a frame up to frame 81, then climbs back to one below its
		// start by frame 161.
		assertEquals(red - 81, face.red);
		while (b.cnter < 161)
			b.ShowPart();
		assertEquals(red - 1, face.red);
		while (b.cnter < 200)
			b.ShowPart();
		assertEquals(355, b.thumb[0].ax);
		// Up to frame 200 some pixels have a zero top byte, and from frame 201 every pixel is
		// opaque and nearly all of the 40000 carry blue, as noise.
		assertTrue(Arrays.stream(b.pix).anyMatch(pixel -> pixel >>> 24 == 0));
		b.ShowPart();
		assertTrue(Arrays.stream(b.pix).allMatch(pixel -> pixel >>> 24 == 0xff));
		assertTrue(Arrays.stream(b.pix).filter(pixel -> (pixel & 0xff) > 0).count() > 39000);
	}

	@Test
	public void timelineCountsBlinksShowsCreditsAndAsksForTheEndPage() throws Exception {
		Robot robot = new Robot();
		Map<Integer, BufferedImage> screen = new ConcurrentHashMap<>();
		Map<Integer, Long> time = new ConcurrentHashMap<>();
		String[] asked = new String[3];
		AppletViewer viewer = new AppletViewer(PAGE) {
			public void showStatus(String text) {
				super.showStatus(text);
				// The status text has a six-character prefix before the frame number.
				int cnter = Integer.parseInt(text.substring(6));
				time.put(cnter, System.nanoTime());
				// the window still shows the frame before this one
				if (Arrays.asList(105, 109, 220, 221, 251).contains(cnter)) {
					Toolkit.getDefaultToolkit().sync();
					screen.put(cnter - 1, robot.createScreenCapture(new Rectangle(
							applet.getLocationOnScreen(), applet.getSize())));
				}
			}

			public void showDocument(URL url, String target) {
				asked[0] = url.toString();
				asked[1] = target;
				asked[2] = "" + ((Braindead) applet).cnter;
			}
		};
		viewer.open();
		waitFor(() -> time.containsKey(302));
		close(viewer);
		for (int n = 1; n <= 302; n++)
			assertTrue(time.containsKey(n));
		double seconds = (time.get(300) - time.get(30)) / 1e9;
		// Frames 30 to 300 must take between 270/35 and 270/25 seconds, that is 25 to 35 frames a
		// second.
		assertTrue(seconds > 270 / 35.0 && seconds < 270 / 25.0);
		assertTrue(white(screen.get(104), 0, 0, 20, 32) > 20);
		// The top-left 20x32 corner shows white text at frame 104 and none at frame 108.
		assertEquals(0, white(screen.get(108), 0, 0, 20, 32));
		assertTrue(white(screen.get(219), 0, 0, 240, 200) > white(screen.get(220), 0, 0, 240,
				200) + 300);
		int noisy = 0;
		for (int y = 0; y < 200; y++)
			if ((screen.get(250).getRGB(235, y) & 0xffffff) != 0)
				noisy++;
		assertTrue(noisy > 190);
		assertEquals(new URL(viewer.base, "end.html").toString(), asked[0]);
		assertEquals("_self", asked[1]);
		// The end page is asked for at frame 300, with cnter read at the moment of the call.
		assertEquals("300", asked[2]);
	}

	static int white(BufferedImage image, int x0, int y0, int x1, int y1) {
		int count = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((image.getRGB(x, y) & 0xffffff) == 0xffffff)
					count++;
		return count;
	}

	@Test
	public void soundPlaysOnceAndStopEndsTheThreadThatALaterStartRenews() throws Exception {
		int[] calls = new int[2];
		String[] loaded = new String[1];
		AppletViewer viewer = new AppletViewer(PAGE) {
			public AudioClip getAudioClip(URL url) {
				AudioClip clip = super.getAudioClip(url);
				loaded[0] = url.toString();
				// Wraps the real clip so that calls to play and stop are counted.
				return new AudioClip() {
					public void play() {
						calls[0]++;
						clip.play();
					}

					public void loop() {
						clip.loop();
					}

					public void stop() {
						calls[1]++;
						clip.stop();
					}
				};
			}
		};
		viewer.open();
		Braindead b = (Braindead) viewer.applet;
		assertEquals(new URL(viewer.base, "sound.au").toString(), loaded[0]);
		assertEquals(1, calls[0]);
		Thread first = b.killme;
		waitFor(() -> b.cnter > 2);
		b.stop();
		first.join(2000);
		assertFalse(first.isAlive());
		assertEquals(1, calls[1]);
		int cnter = b.cnter;
		b.start();
		assertNotSame(first, b.killme);
		waitFor(() -> b.cnter > cnter + 2);
		Thread second = b.killme;
		b.stop();
		// Calling start right after stop must still let the second thread end.
		b.start();
		second.join(2000);
		assertFalse(second.isAlive());
		close(viewer);
		// The sound plays only from the first start, never again on a restart.
		assertEquals(1, calls[0]);
	}

	@Test
	public void texpolyMapsTheTextureAndTheNearerTriangleWins() throws Exception {
		Braindead b = braindead();
		b.tex = new int[128 * 128];
		for (int i = 0; i < b.tex.length; i++)
			b.tex[i] = i;
		// flat top, with edge 1 (p1 to p2) on the right, in the end table
		b.Texpoly(triangle(vertex(10, 10, 500, 0, 0), vertex(100, 10, 500, 90, 0),
				vertex(10, 100, 500, 0, 90), 0, 0, 0));
		// At (50, 30) the texture coordinates follow the screen offset from (10, 10), giving u 40
		// and v 20.
		assertEquals(40 + 20 * 128, b.pix[50 + 30 * 200]);
		for (int x = 11; x <= 100; x++)
			assertEquals(500, b.zbuffer[x + 10 * 200]);
		b.Texpoly(triangle(vertex(30, 30, 300, 5, 5), vertex(60, 30, 300, 5, 5),
				vertex(30, 60, 300, 5, 5), 0, 0, 0));
		b.Texpoly(triangle(vertex(20, 20, 900, 7, 7), vertex(80, 20, 900, 7, 7),
				vertex(20, 80, 900, 7, 7), 0, 0, 0));
		// The near triangle at depth 300 keeps (40, 40) even though the far one at 900 is drawn
		// later.
		assertEquals(5 + 5 * 128, b.pix[40 + 40 * 200]);
		assertEquals(300, b.zbuffer[40 + 40 * 200]);
		// (70, 25) lies outside the near triangle, so the far one still loses to the first
		// triangle's depth of 500.
		assertEquals(60 + 15 * 128, b.pix[70 + 25 * 200]);
	}

	@Test
	public void circleDrawsAMidpointOutlineClippedToTheFrame() throws Exception {
		Braindead b = braindead();
		b.Circle(100, 100, 10, 255, 0, 0);
		int count = 0;
		for (int i = 0; i < b.pix.length; i++)
			if (b.pix[i] != 0) {
				assertEquals(0xffff0000, b.pix[i]);
				// Every drawn pixel is opaque red and lies within 0.6 of radius 10 around the
				// centre.
				assertEquals(10, Math.hypot(i % 200 - 100, i / 200 - 100), 0.6);
				count++;
			}
		assertTrue(count >= 56);
		assertEquals(0xffff0000, b.pix[110 + 100 * 200]);
		assertEquals(0xffff0000, b.pix[100 + 90 * 200]);
		Arrays.fill(b.pix, 0);
		b.Circle(195, 5, 10, 0, 255, 0);
		// With its centre at (195, 5), only the arc inside the frame is drawn.
		assertEquals(0xff00ff00, b.pix[195 + 15 * 200]);
		assertEquals(0xff00ff00, b.pix[185 + 5 * 200]);
		for (int i = 0; i < b.pix.length; i++)
			if (b.pix[i] != 0)
				assertTrue(i % 200 > 180 && i / 200 <= 15);
	}

	@Test
	public void shadePolyLightsWhatFacesTheCameraAndSkipsWhatItCannotDraw() throws Exception {
		Braindead b = braindead();
		polygon near = triangle(vertex(20, 20, 100, 0, 0), vertex(80, 20, 100, 0, 0),
				vertex(20, 80, 100, 0, 0), 200, 100, 50);
		b.Shade_poly(near);
		// Each channel is half the base plus 126: red 200 becomes 226, green 100 becomes 176 and
		// blue 50 becomes 151.
		int shaded = 0xff000000 + ((100 + 126) << 16) + ((50 + 126) << 8) + 25 + 126;
		assertEquals(shaded, b.pix[30 + 30 * 200]);
		polygon away = triangle(vertex(20, 20, 200, 0, 0), vertex(180, 20, 200, 0, 0),
				vertex(20, 180, 200, 0, 0), 0, 0, 0);
		away.p1.normal = away.p2.normal = away.p3.normal = new point3d(0, 0, 100);
		b.Shade_poly(away);
		assertEquals(shaded, b.pix[30 + 30 * 200]);
		// A normal along +z faces away, so nothing is drawn and the pixel keeps its opaque black.
		assertEquals(0xff000000, b.pix[90 + 90 * 200]);
		int[] before = b.pix.clone();
		// One triangle reaches outside the frame and the next has a vertex at depth 0; the pixel
		// buffer must stay unchanged by both.
		b.Shade_poly(triangle(vertex(-5, 50, 10, 0, 0), vertex(210, 50, 10, 0, 0),
				vertex(100, -10, 10, 0, 0), 0, 0, 0));
		b.Shade_poly(triangle(vertex(20, 20, 10, 0, 0), vertex(80, 20, 0, 0, 0),
				vertex(20, 80, 10, 0, 0), 0, 0, 0));
		assertArrayEquals(before, b.pix);
	}
}
