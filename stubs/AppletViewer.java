/*
 * A stand-in for an applet viewer, which Java 17 no longer has; it is not the real one. Given an
 * HTML page, it reads the <applet> tag's code, width and height, makes the applet and hands it a
 * stub whose code base and document base are the page's folder, and a context that loads audio
 * clips, shows the status line under the applet and prints each document it is asked to show.
 * The rest of both interfaces does as little as Java allows.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {

	public Frame frame = new Frame("Applet Viewer");
	public Label status = new Label();
	public Applet applet;
	public URL base;

	public AppletViewer(String page) throws Exception {
		File file = new File(page).getAbsoluteFile();
		Matcher tag = Pattern.compile("<applet([^>]*)>", Pattern.CASE_INSENSITIVE)
				.matcher(new String(Files.readAllBytes(file.toPath())));
		tag.find();
		base = file.getParentFile().toURI().toURL();
		applet = (Applet) Class.forName(attribute(tag.group(1), "code").replaceAll("\\.class$", ""))
				.getDeclaredConstructor().newInstance();
		applet.setPreferredSize(new Dimension(Integer.parseInt(attribute(tag.group(1), "width")),
				Integer.parseInt(attribute(tag.group(1), "height"))));
		applet.setStub(this);
		frame.add(applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
	}

	static String attribute(String tag, String name) {
		Matcher value = Pattern.compile(name + "\\s*=\\s*\"?([^\"\\s>]+)", Pattern.CASE_INSENSITIVE)
				.matcher(tag);
		value.find();
		return value.group(1);
	}

	// init, show the window, then start: run takes getGraphics() once, so the applet must show
	public void open() {
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}

	public static void main(String[] args) throws Exception {
		new AppletViewer(args[0]).open();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return null;
	}

	public void showDocument(URL url) {
		System.out.println("showDocument " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String text) {
		status.setText(text);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
