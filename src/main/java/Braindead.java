/*
 * Renders a looping 200×200 software-3D animation inside an applet, with a sound clip and timed
 * text overlays. init allocates the pixel and depth buffers and the per-row edge tables, loads
 * three zipped models through LoadData, and starts the sound. start launches a thread whose run
 * loop builds each frame off-screen. In each frame ShowPart clears pix and zbuffer, pulses and
 * rotates the models, and sends every polygon through Shade_poly into gzpoly3, which fills
 * triangles into pix using the shared poly_hullxs/poly_hullxe tables. run then draws the scaled
 * image, adds text chosen by the frame counter cnter, and opens end.html when cnter reaches 300.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipInputStream;

/**
 * Runs its animation on its own thread; killme holds the one thread that run's loop lets keep
 * drawing.
 */
public class Braindead extends Applet implements Runnable {

	// dot product of two 3d-vectors

	int dotProduct(point3d v1, point3d v2) {
		return (v1.rotoX * v2.rotoX + v1.rotoY * v2.rotoY + v1.rotoZ * v2.rotoZ);
	}

	// z-buffered triangle scan converter with linear texture mapping

	void texpoly3(POLY3_2 p, int tx1, int ty1, int z1, int tx2, int ty2, int z2,
			int tx3, int ty3, int z3) {
		int ymin, ymax, y, m1, m2, cas1 = 0, m, n, temp;
		int dx, dy, Xr, x3l, x3r, x3d;
		int pctm1, pctm2, pctz, PCMdx1, PCMdy1, PCMdz1, pcm1, pcm2, pcmz1;
		int X3Z, Y3Z, Z1, Mdx1, Mdy1, Mdz1;
		// list will hold the vertex indices sorted by screen y, top first.
		int[] list = new int[3];

		// Three compare-and-swap steps sort the indices. For example, y = {50, 10, 30} gives list
		// = {1, 2, 0}.
		list[2] = 2;
		if (p.y[0] < p.y[1]) {
			list[0] = 0;
			list[1] = 1;
		} else {
			list[0] = 1;
			list[1] = 0;
		}
		if (p.y[list[1]] > p.y[list[2]]) {
			temp = list[2];
			list[2] = list[1];
			list[1] = temp;
		}
		if (p.y[list[0]] > p.y[list[1]]) {
			temp = list[0];
			list[0] = list[1];
			list[1] = temp;
		}
		ymin = p.y[list[0]];
		ymax = p.y[list[2]];
		// Slopes in 16.16 fixed point from the top vertex to the middle one (m1) and to the bottom
		// one (m2). The +1 in each divisor keeps a flat pair of vertices from dividing by zero.
		m1 = ((p.x[list[1]] - p.x[list[0]]) << 16) / ((p.y[list[1]] - p.y[list[0]]) + 1);
		m2 = ((p.x[list[2]] - p.x[list[0]]) << 16) / ((p.y[list[2]] - p.y[list[0]]) + 1);
		// Bit k of cas1 picks the table for edge k (0: v0→v1, 1: v1→v2, 2: v2→v0): a clear bit
		// means the left table, a set bit the right one. The case is chosen by which vertex is top
		// and which is bottom, and it leaves the long top-to-bottom edge's bit clear. For example,
		// top 0 and bottom 2 give 2, so cas1 = 3 and only edge 2 goes left.
		switch (list[0] * 3 + list[2]) {
		case 2:
		case 6:
			cas1 = 3;
			break;
		case 1:
		case 3:
			cas1 = 6;
			break;
		case 5:
		case 7:
			cas1 = 5;
			break;
		}
		// When m2 > m1 the long edge lies to the right of the short upper edge, so inverting every
		// bit sends it to the right table and the two short edges to the left.
		if (m2 > m1) {
			cas1 ^= -1;
		}
		// Edge 0, v0→v1. dy is a row count, and the walk direction m is chosen separately so an
		// edge can be traced upward or downward.
		dx = p.x[1] - p.x[0];
		dy = Math.abs(p.y[1] - p.y[0]);
		if ((cas1 & 1) == 0) {
			y = p.y[0];
			// Row y is stored at index y + 200, so rows from -199 up to picysize - 1 + 200 fit the
			// 4000-entry tables. Rows outside that range are simply not recorded.
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].x = p.x[0];
			// Texture coordinates and depth carry 8 fractional bits while they are interpolated
			// down the edge.
			pctm1 = tx1 << 8;
			pctm2 = ty1 << 8;
			pctz = z1 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapy = pctm2;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapz = pctz;
			// For a horizontal edge (dy = 0) only the start vertex is written, which also avoids
			// dividing by zero.
			if (dy > 0) {
				// x advance per row in 24.8 fixed point. For example, dx = 10 and dy = 4 give n =
				// 640, which is 2.5 pixels per row.
				n = (dx << 8) / dy;
				if (p.y[1] > p.y[0])
					m = 1;
				else
					m = -1;
				Xr = p.x[0] << 8;
				PCMdx1 = tx2 - tx1;
				PCMdy1 = ty2 - ty1;
				PCMdz1 = z2 - z1;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				pcmz1 = (PCMdz1 << 8) / dy;
				// Steps one row at a time toward the end vertex's y and writes every row, the end
				// row included. The loop ends because m always points toward p.y[1].
				while (y != p.y[1]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					pctz += pcmz1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapy = pctm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapz = pctz;
				}
			}
		} else {
			y = p.y[0];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].x = p.x[0];
			pctm1 = tx1 << 8;
			pctm2 = ty1 << 8;
			pctz = z1 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapy = pctm2;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapz = pctz;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[1] > p.y[0])
					m = 1;
				else
					m = -1;
				Xr = p.x[0] << 8;
				PCMdx1 = tx2 - tx1;
				PCMdy1 = ty2 - ty1;
				PCMdz1 = z2 - z1;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				pcmz1 = (PCMdz1 << 8) / dy;
				while (y != p.y[1]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					pctz += pcmz1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapy = pctm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapz = pctz;
				}
			}
		}

		// Edge 1, v1→v2, uses the same walk. Its table comes from bit 1 of cas1.
		dx = p.x[2] - p.x[1];
		dy = Math.abs(p.y[2] - p.y[1]);
		if ((cas1 & 2) == 0) {
			y = p.y[1];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].x = p.x[1];
			pctm1 = tx2 << 8;
			pctm2 = ty2 << 8;
			pctz = z2 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapy = pctm2;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapz = pctz;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[2] > p.y[1])
					m = 1;
				else
					m = -1;
				Xr = p.x[1] << 8;
				PCMdx1 = tx3 - tx2;
				PCMdy1 = ty3 - ty2;
				PCMdz1 = z3 - z2;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				pcmz1 = (PCMdz1 << 8) / dy;
				while (y != p.y[2]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					pctz += pcmz1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapy = pctm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapz = pctz;
				}
			}
		} else {
			y = p.y[1];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].x = p.x[1];
			pctm1 = tx2 << 8;
			pctm2 = ty2 << 8;
			pctz = z2 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapy = pctm2;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapz = pctz;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[2] > p.y[1])
					m = 1;
				else
					m = -1;
				Xr = p.x[1] << 8;
				PCMdx1 = tx3 - tx2;
				PCMdy1 = ty3 - ty2;
				PCMdz1 = z3 - z2;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				pcmz1 = (PCMdz1 << 8) / dy;
				while (y != p.y[2]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					pctz += pcmz1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapy = pctm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapz = pctz;
				}
			}
		}

		// Edge 2, v2→v0, closes the triangle and uses bit 2 of cas1.
		dx = p.x[0] - p.x[2];
		dy = Math.abs(p.y[0] - p.y[2]);
		if ((cas1 & 4) == 0) {
			y = p.y[2];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].x = p.x[2];
			pctm1 = tx3 << 8;
			pctm2 = ty3 << 8;
			pctz = z3 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapy = pctm2;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapz = pctz;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[0] > p.y[2])
					m = 1;
				else
					m = -1;
				Xr = p.x[2] << 8;
				PCMdx1 = tx1 - tx3;
				PCMdy1 = ty1 - ty3;
				PCMdz1 = z1 - z3;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				pcmz1 = (PCMdz1 << 8) / dy;
				while (y != p.y[0]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					pctz += pcmz1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapy = pctm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapz = pctz;
				}
			}
		} else {
			y = p.y[2];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].x = p.x[2];
			pctm1 = tx3 << 8;
			pctm2 = ty3 << 8;
			pctz = z3 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapy = pctm2;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapz = pctz;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[0] > p.y[2])
					m = 1;
				else
					m = -1;
				Xr = p.x[2] << 8;
				PCMdx1 = tx1 - tx3;
				PCMdy1 = ty1 - ty3;
				PCMdz1 = z1 - z3;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				pcmz1 = (PCMdz1 << 8) / dy;
				while (y != p.y[0]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					pctz += pcmz1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapy = pctm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapz = pctz;
				}
			}
		}

		// Fills each row from ymin to ymax between the left and right x values, interpolating u, v
		// and depth across the span.
		for (y = ymin; y <= ymax; y++) {
			// Rows at or above 0 are skipped here. The upper bound is looser than the screen, and
			// the per-pixel test below clips the rest.
			if (y > 0 && y < picysize+100) {
				x3l = poly_hullxs[y + 200].x;
				x3r = poly_hullxe[y + 200].x;
				int index2 = y * picxsize;
				// Converts 24.8 to 16.16 and adds about half a unit, so the later >>16 rounds to
				// nearest. For example, mapx 1480 (5.78) becomes (1607 << 8) >> 16 = 6.
				X3Z = poly_hullxs[y + 200].mapx + 127;
				X3Z <<= 8;
				Y3Z = poly_hullxs[y + 200].mapy + 127;
				Y3Z <<= 8;
				Z1 = poly_hullxs[y + 200].mapz + 127;
				Z1 <<= 8;
				// A span of zero width gets zero steps and one pixel. If the right x is below the
				// left, the loop below draws nothing.
				if ((x3d = x3r - x3l) > 0) {
					// Per-pixel increment in 16.16, from the difference between the right and left
					// values divided by the span width.
					Mdx1 = ((poly_hullxe[y + 200].mapx - poly_hullxs[y + 200].mapx) << 8)
							/ x3d;
					Mdy1 = ((poly_hullxe[y + 200].mapy - poly_hullxs[y + 200].mapy) << 8)
							/ x3d;
					Mdz1 = ((poly_hullxe[y + 200].mapz - poly_hullxs[y + 200].mapz) << 8)
							/ x3d;
				} else {
					Mdx1 = 0;
					Mdy1 = 0;
					Mdz1 = 0;
				}
				for (m = x3l; m <= x3r; m++) {
					// Clips to the screen. Column 0 and row 0 are never written.
					if (m > 0 && m < picxsize && y > 0 && y < picysize) {
						// A smaller depth wins. ShowPart resets every entry to 0xff0000 before
						// each frame, so the first surface drawn on a pixel always passes.
						if (Z1 >> 16 < zbuffer[m + index2]) {
							// The texture is read as 128 texels wide, at index u + v * 128.
							pix[m + index2] = tex[(X3Z >> 16) + (Y3Z >> 16) * 128];
							zbuffer[m + index2] = Z1 >> 16;
						}
					}
					// The steps advance even for clipped pixels, so the values stay aligned with x
					// when the span re-enters the screen.
					X3Z += Mdx1;
					Y3Z += Mdy1;
					Z1 += Mdz1;
				}
			}
		}

	}

	// gouraud shaded z-buffered triangle scan converter
	void gzpoly3(POLY3_2 p, int shade1, int z1, int shade2, int z2, int shade3,
			int z3, int r, int gr, int b) {
		// Follows the same sort, cas1 choice and edge walk as texpoly3, but carries two values per
		// row, a shade in mapx and a depth in mapy, and writes a solid colour instead of a texel.
		int ymin, ymax, y, m1, m2, cas1 = 0, m, n, n1, n2, n3, temp;
		int dx, dy, Xr, x3l, x3r, x3d;
		int pctm1, pctm2, PCMdx1, PCMdy1, pcm1, pcm2;
		int X3Z, Y3Z, Mdx1, Mdy1;
		int[] list = new int[3];

		list[2] = 2;
		if (p.y[0] < p.y[1]) {
			list[0] = 0;
			list[1] = 1;
		} else {
			list[0] = 1;
			list[1] = 0;
		}
		if (p.y[list[1]] > p.y[list[2]]) {
			temp = list[2];
			list[2] = list[1];
			list[1] = temp;
		}
		if (p.y[list[0]] > p.y[list[1]]) {
			temp = list[0];
			list[0] = list[1];
			list[1] = temp;
		}
		ymin = p.y[list[0]];
		ymax = p.y[list[2]];
		m1 = ((p.x[list[1]] - p.x[list[0]]) << 16) / ((p.y[list[1]] - p.y[list[0]]) + 1);
		m2 = ((p.x[list[2]] - p.x[list[0]]) << 16) / ((p.y[list[2]] - p.y[list[0]]) + 1);
		switch (list[0] * 3 + list[2]) {
		case 2:
		case 6:
			cas1 = 3;
			break;
		case 1:
		case 3:
			cas1 = 6;
			break;
		case 5:
		case 7:
			cas1 = 5;
			break;
		}
		if (m2 > m1)
			cas1 ^= -1; // flip all bits
		dx = p.x[1] - p.x[0];
		dy = Math.abs(p.y[1] - p.y[0]);
		// Edge 0 of the walk. A clear cas1 bit sends it to the left table, exactly as in texpoly3.
		if ((cas1 & 1) == 0) {
			y = p.y[0];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].x = p.x[0];
			pctm1 = shade1 << 8;
			pctm2 = z1 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapy = pctm2;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[1] > p.y[0])
					m = 1;
				else
					m = -1;
				Xr = p.x[0] << 8;
				PCMdx1 = shade2 - shade1;
				PCMdy1 = z2 - z1;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				while (y != p.y[1]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].x = Xr / 256;

					pctm1 += pcm1;
					pctm2 += pcm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapy = pctm2;

				}
			}
		} else {
			y = p.y[0];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].x = p.x[0];
			pctm1 = shade1 << 8;
			pctm2 = z1 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapy = pctm2;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[1] > p.y[0])
					m = 1;
				else
					m = -1;
				Xr = p.x[0] << 8;
				PCMdx1 = shade2 - shade1;
				PCMdy1 = z2 - z1;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				while (y != p.y[1]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapy = pctm2;

				}
			}
		}

		// Edge 1, v1→v2.
		dx = p.x[2] - p.x[1];
		dy = Math.abs(p.y[2] - p.y[1]);
		if ((cas1 & 2) == 0) {
			y = p.y[1];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].x = p.x[1];
			pctm1 = shade2 << 8;
			pctm2 = z2 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapy = pctm2;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[2] > p.y[1])
					m = 1;
				else
					m = -1;
				Xr = p.x[1] << 8;
				PCMdx1 = shade3 - shade2;
				PCMdy1 = z3 - z2;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				while (y != p.y[2]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapy = pctm2;
				}
			}
		} else {
			y = p.y[1];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].x = p.x[1];
			pctm1 = shade2 << 8;
			pctm2 = z2 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapy = pctm2;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[2] > p.y[1])
					m = 1;
				else
					m = -1;
				Xr = p.x[1] << 8;
				PCMdx1 = shade3 - shade2;
				PCMdy1 = z3 - z2;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				while (y != p.y[2]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapy = pctm2;
				}
			}
		}

		// Edge 2, v2→v0.
		dx = p.x[0] - p.x[2];
		dy = Math.abs(p.y[0] - p.y[2]);
		if ((cas1 & 4) == 0) {
			y = p.y[2];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].x = p.x[2];
			pctm1 = shade3 << 8;
			pctm2 = z3 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxs[y + 200].mapy = pctm2;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[0] > p.y[2])
					m = 1;
				else
					m = -1;
				Xr = p.x[2] << 8;
				PCMdx1 = shade1 - shade3;
				PCMdy1 = z1 - z3;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				while (y != p.y[0]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxs[y + 200].mapy = pctm2;
				}
			}
		} else {
			y = p.y[2];
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].x = p.x[2];
			pctm1 = shade3 << 8;
			pctm2 = z3 << 8;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapx = pctm1;
			if (y + 200 > 0 && y + 200 < picysize+200)
				poly_hullxe[y + 200].mapy = pctm2;
			if (dy > 0) {
				n = (dx << 8) / dy;
				if (p.y[0] > p.y[2])
					m = 1;
				else
					m = -1;
				Xr = p.x[2] << 8;
				PCMdx1 = shade1 - shade3;
				PCMdy1 = z1 - z3;
				pcm1 = (PCMdx1 << 8) / dy;
				pcm2 = (PCMdy1 << 8) / dy;
				while (y != p.y[0]) {
					y += m;
					Xr += n;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].x = Xr >> 8;
					pctm1 += pcm1;
					pctm2 += pcm2;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapx = pctm1;
					if (y + 200 > 0 && y + 200 < picysize+200)
						poly_hullxe[y + 200].mapy = pctm2;
				}
			}
		}

		for (y = ymin; y <= ymax; y++) {

			// Same row clipping as the texture filler. Pixels are clipped individually inside the
			// span.
			if (y > 0 && y < picysize+100) {
				x3l = poly_hullxs[y + 200].x;
				x3r = poly_hullxe[y + 200].x;
				int index2 = y * picxsize;
				// mapx carries the shade, mapy the depth
				X3Z = poly_hullxs[y + 200].mapx + 127;
				X3Z <<= 8;
				Y3Z = poly_hullxs[y + 200].mapy + 127;
				Y3Z <<= 8;
				// Per-pixel shade and depth steps, or zero for a span of zero width.
				if ((x3d = x3r - x3l) > 0) {
					Mdx1 = ((poly_hullxe[y + 200].mapx - poly_hullxs[y + 200].mapx) << 8)
							/ x3d;
					Mdy1 = ((poly_hullxe[y + 200].mapy - poly_hullxs[y + 200].mapy) << 8)
							/ x3d;
				} else {
					Mdx1 = 0;
					Mdy1 = 0;
				}
				for (m = x3l; m <= x3r; m++) {
					if (m > 0 && m < picxsize && y > 0 && y < picysize) {
						if (Y3Z >> 16 < zbuffer[m + index2]) {
							// The shade can exceed 255 because Shade_poly adds a base colour to
							// the light, so it is capped before blending.
							n = X3Z >> 16;
							if (n > 255)
								n = 255;
							// Each channel is half the polygon colour plus half the shade. For
							// example, r = 200 and shade 100 give 100 + 50 = 150.
							n1 = (r >> 1) + (n >> 1);
							n2 = (gr >> 1) + (n >> 1);
							n3 = (b >> 1) + (n >> 1);
							if (n1 > 255)
								n1 = 255;
							if (n2 > 255)
								n2 = 255;
							if (n3 > 255)
								n3 = 255;
							// The alpha byte 0xff makes the pixel opaque over the cleared, fully
							// transparent background.
							pix[m + index2] = 0xff000000 + (n1 << 16) + (n2 << 8)
									+ n3;
							zbuffer[m + index2] = Y3Z >> 16;
						}
					}
					X3Z += Mdx1;
					Y3Z += Mdy1;
				}
			}

		}

	}

	/**
	 * Copies the projected screen positions of the three vertices and passes their texture
	 * coordinates and z3d depths to texpoly3.
	 */
	public void Texpoly(polygon p) {

		POLY3_2 p2 = new POLY3_2();
		p2.x[0] = p.p1.x2d;
		p2.y[0] = p.p1.y2d;
		p2.x[1] = p.p2.x2d;
		p2.y[1] = p.p2.y2d;
		p2.x[2] = p.p3.x2d;
		p2.y[2] = p.p3.y2d;
		texpoly3(p2, p.p1.tx, p.p1.ty, p.p1.z3d, p.p2.tx, p.p2.ty, p.p2.z3d,
				p.p3.tx, p.p3.ty, p.p3.z3d);
	}

	/**
	 * Draws a circle outline with the integer midpoint method, plotting eight symmetric points for
	 * each step in the first octant.
	 */
	public void Circle(int xc, int yc, int radius, int r, int g, int b) {
		// delta is the midpoint decision value. Below zero the next point keeps y; otherwise y
		// steps inward.
		int x = 0, y = radius, delta = 1 - radius;
		// Every plot is clipped to the screen interior, so column 0 and row 0 stay untouched.
		if (xc + x > 0 && xc + x < picxsize && yc + y > 0 && yc + y < picysize)
			pix[xc + x + (yc + y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		if (xc - x > 0 && xc - x < picxsize && yc + y > 0 && yc + y < picysize)
			pix[xc - x + (yc + y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		if (xc + x > 0 && xc + x < picxsize && yc - y > 0 && yc - y < picysize)
			pix[xc + x + (yc - y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		if (xc - x > 0 && xc - x < picxsize && yc - y > 0 && yc - y < picysize)
			pix[xc - x + (yc - y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		if (xc + y > 0 && xc + y < picxsize && yc + x > 0 && yc + x < picysize)
			pix[xc + y + (yc + x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		if (xc - y > 0 && xc - y < picxsize && yc + x > 0 && yc + x < picysize)
			pix[xc - y + (yc + x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		if (xc + y > 0 && xc + y < picxsize && yc - x > 0 && yc - x < picysize)
			pix[xc + y + (yc - x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		if (xc - y > 0 && xc - y < picxsize && yc - x > 0 && yc - x < picysize)
			pix[xc - y + (yc - x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
					+ b;
		// Runs until x meets y. For radius 3: delta starts at -2, gives (1,3) with delta 1, then
		// (2,2) with delta 2, and stops.
		while (x < y) {
			if (delta < 0) {
				x = x + 1;
			} else {
				x = x + 1;
				y = y - 1;
			}
			if (delta < 0) {
				delta = delta + 2 * x + 1;
			} else {
				delta = delta + 2 * x - 2 * y + 1;
			}
			if (xc + x > 0 && xc + x < picxsize && yc + y > 0 && yc + y < picysize)
				pix[xc + x + (yc + y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
			if (xc - x > 0 && xc - x < picxsize && yc + y > 0 && yc + y < picysize)
				pix[xc - x + (yc + y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
			if (xc + x > 0 && xc + x < picxsize && yc - y > 0 && yc - y < picysize)
				pix[xc + x + (yc - y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
			if (xc - x > 0 && xc - x < picxsize && yc - y > 0 && yc - y < picysize)
				pix[xc - x + (yc - y) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
			if (xc + y > 0 && xc + y < picxsize && yc + x > 0 && yc + x < picysize)
				pix[xc + y + (yc + x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
			if (xc - y > 0 && xc - y < picxsize && yc + x > 0 && yc + x < picysize)
				pix[xc - y + (yc + x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
			if (xc + y > 0 && xc + y < picxsize && yc - x > 0 && yc - x < picysize)
				pix[xc + y + (yc - x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
			if (xc - y > 0 && xc - y < picxsize && yc - x > 0 && yc - x < picysize)
				pix[xc - y + (yc - x) * picxsize] = 0xff000000 + (r << 16) + (g << 8)
						+ b;
		}
	}

	/**
	 * Lights one polygon with the camera's first light and draws it through gzpoly3, or skips it.
	 */
	public void Shade_poly(polygon p) {
		int n1 = 0, n2 = 0, n3 = 0, n, m, q;
		POLY3_2 p2 = new POLY3_2();
		p2.x[0] = p.p1.x2d;
		p2.y[0] = p.p1.y2d;
		p2.x[1] = p.p2.x2d;
		p2.y[1] = p.p2.y2d;
		p2.x[2] = p.p3.x2d;
		p2.y[2] = p.p3.y2d;
		// q counts how many vertices fall outside the screen.
		q = 0;
		for (int i = 0; i < 3; i++)
			if (p2.x[i] < 0 || p2.x[i] > picxsize || p2.y[i] < 0
					|| p2.y[i] > picysize)
				q++;
		// The polygon is drawn only if at least one vertex is on screen and every vertex has
		// positive z3d.
		if (q < 3 && p.p1.z3d > 0 && p.p2.z3d > 0 && p.p3.z3d > 0) {
			n1 = 0;
			n2 = 0;
			n3 = 0;
			p.p1.normal.calcLength();
			p.p2.normal.calcLength();
			p.p3.normal.calcLength();
			// Adding 1 to each normal length keeps the divisor above zero even for a zero-length
			// normal.
			double l1 = 1 + p.p1.normal.length;
			double l2 = 1 + p.p2.normal.length;
			double l3 = 1 + p.p3.normal.length;

			// The loop covers only light 0.
			for (int lit = 0; lit < 1; lit++) {
				// dot << 8 / (|L| · (1 + |N|)) is about 256 · cos(angle). For example, a cosine of
				// 0.5 with a long normal gives about 128.
				n = (int) ((dotProduct(p.p1.normal, camera.lights[lit]) << 8) / (camera.lights[lit].length * l1));
				m = (int) ((dotProduct(p.p2.normal, camera.lights[lit]) << 8) / (camera.lights[lit].length * l2));
				q = (int) ((dotProduct(p.p3.normal, camera.lights[lit]) << 8) / (camera.lights[lit].length * l3));
				// Surfaces facing away from the light give negative values, which add nothing.
				if (n > 0)
					n1 += n;
				if (m > 0)
					n2 += m;
				if (q > 0)
					n3 += q;
			}
			if (n1 > 255)
				n1 = 255;
			if (n2 > 255)
				n2 = 255;
			if (n3 > 255)
				n3 = 255;
			// The shade passed on is the polygon's base colour plus its light. gzpoly3 caps the
			// sum at 255 before blending.
			gzpoly3(p2, p.color + n1, p.p1.z3d, p.color + n2, p.p2.z3d, p.color
					+ n3, p.p3.z3d, p.red, p.green, p.blue);
		}
	}

	int i, i1, x, y, color, timer;
	/**
	 * pix holds the rendered frame as ARGB ints in row-major order (index x + y * picxsize).
	 * zbuffer holds one depth per pixel in the same layout.
	 */
	int[] pix, pix1, tex, zbuffer;
	int cnt, cnt1, cnt2, cnter, val = 220, t1 = 189;
	Image Img, Img1, Img2;
	/**
	 * 361 slots; init fills entries 0 to 359.
	 */
	double[] Stab = new double[361];
	double[] Ctab = new double[361];
	double rand = 1;
	int frameNumber = -1;
	/*
	 * 3d-engine data
	 */
	viewPoint camera = new viewPoint(1);

	SinCos sincos = new SinCos();

	MemoryImageSource source;
	MemoryImageSource source2;
	Toolkit t = getToolkit();
	Thread killme;
	PixelGrabber grab;

	Dimension offDimension;
	Image offImage;
	Graphics offGraphics;
	MediaTracker tracer = new MediaTracker(this);
	boolean pos = true;
	int delay; // <--------Delay Value)

	int picxsize, picysize;

	Color c = new Color(0.0f, 0.0f, 0.3f); // (R, G, B)
	int yturn = 150;
	int xturn;
	int ocnt, tcnt;

	int zpos = 3000;
	int ypos = 100;
	int zpos1;

	/**
	 * Random values 0–254 used by the noise overlay in ShowPart.
	 */
	int[] noise = new int[5000];
	point3d origin = new point3d(0, 0, 0);
	point3d armlorg = new point3d(-60, 0, -250);
	point3d armrorg = new point3d(60, 0, -250);
	point3d footl = new point3d(20, -40, 100);
	point3d footr = new point3d(-20, -40, 100);

	point3d arml = new point3d(130, -30, -160);
	point3d armr = new point3d(-130, -30, -160);

	point3d transl = new point3d(0, 0, 0);

	obj3d[] object1 = new obj3d[4];
	obj3d[] arrow = new obj3d[2];
	obj3d[] thumb = new obj3d[2];

	/**
	 * Screen positions for the credit words drawn in run. addy holds random values of 1 to 3.
	 */
	int wx[] = new int[200], wy[] = new int[200], addy[] = new int[200];

	/**
	 * Per-row left and right edge records shared by both triangle fillers, indexed by screen row +
	 * 200. init must fill every slot before any polygon is drawn.
	 */
	PL[] poly_hullxs = new PL[4000];
	PL[] poly_hullxe = new PL[4000];

	String[] text = new String[40];

	AudioClip song;

	/**
	 * run calls ShowPart only while partnr is 0, which init sets.
	 */
	int display = 1, partnr = 1;
	URL nextpage;

	public void init() {

		int fps = 30;
		int a;
		setBackground(Color.black);

		// Sound
		song = getAudioClip(getCodeBase(), "sound.au");

		// Noise-Effects
		for (int n = 0; n < 5000; n++) {
			noise[n] = (int) ((Math.random()) * 255.0);
		}

		offGraphics = null;
		// With fps = 30 this gives 33 ms per frame.
		delay = (fps > 0) ? (1000 / fps) : 100;
		picxsize = 200;
		picysize = 200;

		// All three buffers hold picxsize × picysize entries (40000 at 200 × 200).
		pix = new int[picxsize * picysize];
		pix1 = new int[picxsize * picysize];
		zbuffer = new int[picxsize * picysize];
		// Img is built from pix through this source, so each frame redrawn into pix reaches the
		// screen when Img is reconstructed.
		source = new MemoryImageSource(picxsize, picysize, pix, 0, picxsize);
		source.setAnimated(true);
		source.setFullBufferUpdates(true);
		camera.setLight(0, 0, 0, -50);
		camera.lights[0].calcLength();
		Img = createImage(source);

		// Stores sine and cosine for whole degrees 0 to 359.
		for (a = 0; a < 360; a++) {
			Stab[a] = Math.sin(a * Math.PI / 180.0);
			Ctab[a] = Math.cos(a * Math.PI / 180.0);
		}
		for (int n2 = 0; n2 < 4000; n2++) {
			poly_hullxs[n2] = new PL();
			poly_hullxe[n2] = new PL();
		}
		cnt = 0;
		Font TheFont = new Font("Arial", Font.PLAIN, 25);
		getFontMetrics(TheFont);
		setFont(TheFont);
		partnr = 0;
		try {
			nextpage = new URL(getCodeBase(), "end.html");
		} catch (MalformedURLException e) {
			getAppletContext().showStatus("ERRRORRRR!!!!");

		}
		// The models must be loaded before start launches run, because ShowPart loops over the
		// counts LoadData sets.
		LoadData();
		cnt = 0;
		// The first pass scatters 200 positions, with y values at or above the top.
		for (int n2 = 0; n2 < 200; n2++) {
			wx[n2] = (int) (Math.random() * 200);
			wy[n2] = (int) (-Math.random() * 140);
			addy[n2] = 1 + (int) (Math.random() * 3);
		}
		song.play();

		// Replaces the first 100 positions with on-screen values in 0–149. run's credit loops read
		// only indices below 99.
		for (int n2 = 0; n2 < 100; n2++) {
			wx[n2] = (int) (Math.random() * 150);
			wy[n2] = (int) (Math.random() * 150);

		}
	}

	/**
	 * Loads the brain, arrow and thumb models from three zipped files. Each is read from its first
	 * zip entry as big-endian ints: a count, then for each object its point count, its polygon
	 * count, that many (x, y, z) points and that many six-int polygon records.
	 */
	public void LoadData() {

		DataInputStream in;
		URL url;
		ZipInputStream zipFile;
		int a1, a2, i, k, index, index1;
		int x1, y1, x2, y2, z1, z2;

		index = 0;
		index1 = 0;
		try {
			url = new URL(getCodeBase(), "brain.dat");
			// The URL content is cast to an InputStream and wrapped so the zipped data can be read
			// directly.
			zipFile = new ZipInputStream((InputStream) url.getContent());
			zipFile.getNextEntry();
			in = new DataInputStream(zipFile);
			cnt2 = in.readInt();
			// The stored count is one less than the number of objects, so it is incremented before
			// use.
			cnt2++;
			// The array gets two spare slots beyond the object count.
			object1 = new obj3d[cnt2 + 2];
			for (i = 0; i < cnt2; i++) {
				a2 = in.readInt();
				a1 = in.readInt();
				index = 0;
				index1 = 0;
				object1[i] = new obj3d(0, 0, 10192, a2, a1);
				while (index < a2) {
					x1 = in.readInt();
					y1 = in.readInt();
					z1 = in.readInt();
					// z is negated as each point is stored.
					object1[i].addLocalPoint(x1, y1, -z1);
					index++;
				}
				while (index1 < a1) {
					x1 = in.readInt();
					y1 = in.readInt();
					z1 = in.readInt();
					x2 = in.readInt();
					y2 = in.readInt();
					z2 = in.readInt();
					object1[i].addLocalPoly(x1, y1, z1, x2, y2, z2);
					index1++;
				}

			}
			in.close();
		} catch (IOException e) {
			// On a read error the status line shows the message and loading carries on with
			// whatever was read, the count cut back to the objects that were made.
			getAppletContext().showStatus("FILE-ERROR");
			while (cnt2 > 0 && object1[cnt2 - 1] == null)
				cnt2--;
		}
		// After loading, each object's normals are built and it is rotated once so its rotated
		// coordinates exist before the first frame.
		for (k = 0; k < cnt2; k++) {
			object1[k].setGNormals();
			object1[k].localRotate(0, 0, 0, sincos);
		}
		index = 0;
		index1 = 0;
		try {
			url = new URL(getCodeBase(), "arrow.dat");
			zipFile = new ZipInputStream((InputStream) url.getContent());
			zipFile.getNextEntry();
			in = new DataInputStream(zipFile);
			ocnt = in.readInt();
			ocnt++;
			arrow = new obj3d[ocnt + 2];
			for (i = 0; i < ocnt; i++) {
				a2 = in.readInt();
				a1 = in.readInt();
				index = 0;
				index1 = 0;
				arrow[i] = new obj3d(-200, 400, 7000, a2, a1);
				while (index < a2) {
					x1 = in.readInt();
					y1 = in.readInt();
					z1 = in.readInt();
					arrow[i].addLocalPoint(x1, y1, -z1);
					index++;
				}
				while (index1 < a1) {
					x1 = in.readInt();
					y1 = in.readInt();
					z1 = in.readInt();
					x2 = in.readInt();
					y2 = in.readInt();
					z2 = in.readInt();
					arrow[i].addLocalPoly(x1, y1, z1, x2, y2, z2);
					index1++;
				}

			}
			in.close();
		} catch (IOException e) {
			getAppletContext().showStatus("FILE-ERROR");
			while (ocnt > 0 && arrow[ocnt - 1] == null)
				ocnt--;
		}
		for (k = 0; k < ocnt; k++) {
			arrow[k].setGNormals();
			// Arrows and thumbs start turned 180 about the first axis.
			arrow[k].localRotate(180, 0, 0, sincos);
		}
		index = 0;
		index1 = 0;
		try {
			url = new URL(getCodeBase(), "thumb.dat");
			zipFile = new ZipInputStream((InputStream) url.getContent());
			zipFile.getNextEntry();
			in = new DataInputStream(zipFile);
			tcnt = in.readInt();
			tcnt++;
			thumb = new obj3d[tcnt + 2];

			for (i = 0; i < tcnt; i++) {
				a2 = in.readInt();
				a1 = in.readInt();
				index = 0;
				index1 = 0;
				thumb[i] = new obj3d(-250, 600, 7000, a2, a1);
				while (index < a2) {
					x1 = in.readInt();
					y1 = in.readInt();
					z1 = in.readInt();
					thumb[i].addLocalPoint(x1, y1, -z1);
					index++;
				}
				while (index1 < a1) {
					x1 = in.readInt();
					y1 = in.readInt();
					z1 = in.readInt();
					x2 = in.readInt();
					y2 = in.readInt();
					z2 = in.readInt();
					thumb[i].addLocalPoly(x1, y1, z1, x2, y2, z2);
					index1++;
				}

			}
			in.close();
		} catch (IOException e) {
			getAppletContext().showStatus("FILE-ERROR");
			while (tcnt > 0 && thumb[tcnt - 1] == null)
				tcnt--;
		}
		for (k = 0; k < tcnt; k++) {
			thumb[k].setGNormals();
			thumb[k].localRotate(180, 0, 0, sincos);
		}

	}

	public void start() {
		if (killme == null) // <- avoid multiple threads !
		{
			killme = new Thread(this);
			killme.setPriority(Thread.MIN_PRIORITY);
			killme.start(); // <- create independent thread
		}
	}

	/**
	 * Calls paint directly, skipping AWT's default background clear before painting.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Builds one frame into pix and advances the animation state; cnter counts frames and drives
	 * every timed change.
	 */
	public void ShowPart() {
		int n, m, n1, n2, n3, j, index, obj;

		/*
		 * clear frame and z-buffer
		 */
		for (int i1 = 0; i1 < picysize; i1++) {
			index = i1 * picxsize;
			for (j = 0; j < picxsize; j++) {
				// A value of 0 also has alpha 0, so uncovered pixels are transparent and show the
				// black fill run draws behind the image.
				pix[j + index] = 0x000000;
				// A depth larger than any value the fillers are expected to write, so the first
				// polygon on a pixel always passes the test.
				zbuffer[j + index] = 0xff0000;
			}
		}

		// rand is a scale factor in 1–1.25. It changes every frame for the first 100 frames and
		// every fourth frame after that.
		if (cnter < 100) {
			rand = 1 + 0.25 * Math.random();
		} else if (cnter % 4 == 0)
			rand = 1 + 0.25 * Math.random();
		// The brain model's points are rescaled from their source coordinates only in these
		// windows, which makes it pulse. Outside them the last scale stays in place.
		if (cnter < 50 || (cnter > 100 && cnter < 125)) {
			for (obj = 0; obj < cnt2; obj++) {
				for (n = 0; n < object1[obj].numPoints; n++) {
					object1[obj].point[n].localX = (int) (object1[obj].point[n].srcX * rand);
					object1[obj].point[n].localY = (int) (object1[obj].point[n].srcY * rand);
					object1[obj].point[n].localZ = (int) (object1[obj].point[n].srcZ * rand);

				}
			}
		}
		// Each object is drawn first and then rotated, so a rotation shows from the next frame on.
		// The rotation step is 1 during frames 100–200 and 4 otherwise.
		for (obj = 0; obj < cnt2; obj++) {

			for (n = 0; n < object1[obj].numPolys; n++) {
				Shade_poly(object1[obj].poly[n]);
			}
			if (cnter >= 100 && cnter <= 200) {
				object1[obj].localRotate(0, +1, 0, sincos);
			} else
				object1[obj].localRotate(0, +4, 0, sincos);
		}
		for (obj = 0; obj < ocnt; obj++) {
			for (n = 0; n < arrow[obj].numPolys; n++) {
				Shade_poly(arrow[obj].poly[n]);
				// While pos is true the arrow's colours shift one way each frame, and while it is
				// false they shift back.
				if (pos) {
					arrow[obj].poly[n].red--;
					arrow[obj].poly[n].green++;
					arrow[obj].poly[n].blue -= 2;
				} else {
					arrow[obj].poly[n].red++;
					arrow[obj].poly[n].green--;
					arrow[obj].poly[n].blue += 2;

				}
			}
			if (cnter >= 100 && cnter <= 200) {
				arrow[obj].localRotate(0, -1, 0, sincos);
			} else
				arrow[obj].localRotate(0, -4, 0, sincos);
		}
		for (obj = 0; obj < tcnt; obj++) {

			for (n = 0; n < thumb[obj].numPolys; n++)
				Shade_poly(thumb[obj].poly[n]);

			if (cnter >= 100 && cnter <= 200) {
				thumb[obj].localRotate(0, -1, 0, sincos);
			} else
				thumb[obj].localRotate(0, -4, 0, sincos);
			// Extra thumb turns: nine frames of 20 (51–59) add 180, thirty-five frames of 5
			// (126–160) add 175, and frame 100 adds a single 180.
			if (cnter > 50 && cnter < 60)
				thumb[obj].localRotate(20, 0, 0, sincos);
			if (cnter > 125 && cnter < 161)
				thumb[obj].localRotate(5, 0, 0, sincos);
			if (cnter == 100)
				thumb[obj].localRotate(180, 0, 0, sincos);
		}
		// cnt cycles 0–160. It clears pos after 80 and sets it again when it wraps.
		cnt++;
		if (cnt > 80)
			pos = false;
		if (cnt > 160) {
			cnt = 0;
			pos = true;
		}
		cnter++;
		// From frame 201 on, noise is added to every pixel, weighted toward blue (m) over green
		// (m/2) and red (m/4), with each channel capped at 255.
		if (cnter > 200) {
			// Noise-Effects
			for (int i1 = 0; i1 < picysize; i1++) {
				index = i1 * picxsize;
				for (j = 0; j < picxsize; j++) {
					n1 = (pix[j + index] >> 16) & 0xff;
					n2 = (pix[j + index] >> 8) & 0xff;
					n3 = pix[j + index] & 0xff;
					m = noise[cnt1];
					n1 += (m >> 2);
					n2 += (m >> 1);
					n3 += (m);
					if (n1 > 255)
						n1 = 255;
					if (n2 > 255)
						n2 = 255;
					if (n3 > 255)
						n3 = 255;
					pix[j + index] = 0xff000000 + (n1 << 16) + (n2 << 8) + n3;
					zbuffer[j + index] = 0xff0000;
					// cnt1 cycles through the first 4427 noise values. Each frame uses 40000 of
					// them, so the pattern starts 157 entries further along each time.
					cnt1 = (cnt1 + 1) % 4427;
				}
			}

		}

	}

	/**
	 * Only creates or resizes the off-screen buffer. The frames are drawn by run's thread.
	 */
	public void paint(Graphics g) {
		Dimension d = size();

		if ((offGraphics == null) || (d.width != offDimension.width)
				|| (d.height != offDimension.height)) {
			offDimension = d;
			offImage = createImage(d.width, d.height);
			offGraphics = offImage.getGraphics();
		}
	}

	public void run() {
		Graphics g;
		// c1 is the deadline for the next frame. It advances by delay each loop, not from the
		// current time.
		long c1 = System.currentTimeMillis();

		g = getGraphics();
		// The loop runs only while killme still refers to this thread.
		while (killme == Thread.currentThread()) {
			Dimension d = size();

			if ((offGraphics == null) || (d.width != offDimension.width)
					|| (d.height != offDimension.height)) {
				offDimension = d;
				offImage = createImage(d.width, d.height);
				offGraphics = offImage.getGraphics();
			}
			// frame
			offGraphics.setColor(Color.black);
			offGraphics.fillRect(0, 0, d.width, d.height);
			if (partnr == 0) {
				ShowPart();
			}
			offGraphics.setColor(Color.white);
			// The 200 × 200 frame is drawn stretched to 240 × 200.
			offGraphics.drawImage(Img, 0, 0, 240, 200, null, this);
			getAppletContext().showStatus("cnter " + cnter);
			// Between frames 101 and 199 the letter blinks, on for four frames and off for four.
			if (cnter > 100 && ((cnter % 8) < 4) && cnter < 200)
				offGraphics.drawString("R", 1, 30);
			// Each 20-frame window draws one more copy of its word per frame. For example, at
			// cnter 205 it draws indices 0 to 4. Boundary frames such as 220 draw nothing.
			if (cnter > 200 && cnter < 220)
				for (int n2 = 0; n2 < cnter - 200; n2++) {
					offGraphics.drawString("Code", wx[n2], wy[n2]);
				}
			if (cnter > 220 && cnter < 240)
				for (int n2 = 20; n2 < cnter - 200; n2++) {
					offGraphics.drawString("A.Person", wx[n2], wy[n2]);
				}
			if (cnter > 240 && cnter < 260)
				for (int n2 = 40; n2 < cnter - 200; n2++) {
					offGraphics.drawString("3d-GFX", wx[n2], wy[n2]);
				}
			if (cnter > 260 && cnter < 280)
				for (int n2 = 60; n2 < cnter - 200; n2++) {
					offGraphics.drawString("B.Person", wx[n2], wy[n2]);
				}
			if (cnter > 280 && cnter < 300)
				for (int n2 = 80; n2 < cnter - 200; n2++) {
					offGraphics.drawString("Ideas", wx[n2], wy[n2]);
				}
			if (cnter > 300 && cnter < 320)
				for (int n2 = 0; n2 < cnter - 300; n2++) {
					offGraphics.drawString("A.Person", wx[n2], wy[n2]);
				}
			if (cnter > 320 && cnter < 340)
				for (int n2 = 20; n2 < cnter - 300; n2++) {
					offGraphics.drawString("Sound", wx[n2], wy[n2]);
				}
			if (cnter > 340 && cnter < 360)
				for (int n2 = 40; n2 < cnter - 300; n2++) {
					offGraphics.drawString("Ripped", wx[n2], wy[n2]);
				}

			// The finished off-screen frame is copied to the applet in one step.
			g.drawImage(offImage, 0, 0, this);
			// At frame 300 the browser is sent to end.html in the same window. The loop itself
			// keeps running.
			if (cnter == 300)
				getAppletContext().showDocument(nextpage, "_self");

			frameNumber++;
			// Flushing Img makes the next drawImage rebuild it from the current pix contents.
			Img.flush();

			try {
				// Sleeps until the fixed deadline. If a frame runs late the wait becomes zero, so
				// later frames run back to back until they catch up with the schedule.
				c1 += delay;

				Thread.sleep(Math.max(0, c1 - System.currentTimeMillis()));

			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Clearing killme ends run's loop at its next check. start then creates a fresh thread because
	 * killme is null again, and an old thread that wakes to find another in killme ends too.
	 */
	public void stop() {
		song.stop(); // <- stop Sound!

		killme = null;

	}
}
