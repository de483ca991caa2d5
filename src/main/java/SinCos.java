/**
 * Sine and cosine by whole degree, 0..359, in fixed point scaled by 1 << 14.
 */
public class SinCos {

	public int[] sin = new int[360];
	public int[] cos = new int[360];

	public SinCos() {
		for (int a = 0; a < 360; a++) {
			sin[a] = (int) Math.round(Math.sin(a * Math.PI / 180.0) * 16384);
			cos[a] = (int) Math.round(Math.cos(a * Math.PI / 180.0) * 16384);
		}
	}
}
