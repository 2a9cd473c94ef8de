/*
 * Each test first plots R Leo for JD 2458000 to 2458400 as user "editor" and then works the menus.
 * The tests check that a colour preview is undone by Cancel without writing the defaults file,
 * that saved colours and dot size are written to ZapperDefaults.txt and restored at the next
 * start, that the legend can be hidden and shown again, and that online help loads a local page
 * and follows a link on it.
 */
package NortaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Colours, dot size, legend, online help, quit and the user defaults. */
class MenuTest extends Harness {

	/**
	 * The plot background before any colour change.
	 */
	static final Color ZAPPER_BACKGROUND = new Color(40, 40, 110);
	Zapper z;

	@BeforeEach
	void plotRLeo() throws Exception {
		z = start("editor", "zapper", "R Leo", "2458000", "2458400");
	}

	java.awt.Paint background() {
		return z.getChart().getXYPlot().getBackgroundPaint();
	}

	ColorSelector colorSelector() {
		await(() -> window(ColorSelector.class) != null);
		return window(ColorSelector.class);
	}

	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	@Test
	void colorSelectorPreviewsAndCancelRestoresThePlot() throws Exception {
		click(z, "Customize colors...");
		ColorSelector colors = colorSelector();
		List<String> labels = find(colors, JButton.class).stream().map(JButton::getText).collect(Collectors.toList());
		assertEquals(List.of("Vis.", "V", "B", "R", "I", "TG", "CV", "fainter-than", "discrepant",
				"flagged observer", "background", "crosshairs"), labels.subList(0, 12));
		click(colors, "White Background Colors");
		click(colors, "Preview");
		await(() -> Color.WHITE.equals(background()));
		click(colors, "Cancel");
		await(() -> ZAPPER_BACKGROUND.equals(background()));
		assertFalse(colors.isShowing());
		// Cancel restores the plot and writes no defaults file.
		assertFalse(Files.exists(home.resolve("ZapperDefaults.txt")));
	}

	@Test
	void savedColorsAndDotSizeComeBackAtTheNextStart() throws Exception {
		click(z, "Customize colors...");
		ColorSelector colors = colorSelector();
		click(colors, "White Background Colors");
		click(colors, "Save");
		await(() -> Color.WHITE.equals(background()));
		click(z, "Make dots bigger");
		// One step up from the starting size gives 3. Three steps down go 3, 2, 1, then stay at 1,
		// and one step up gives 2.
		await(() -> z.getDotsize() == 3);
		assertEquals(3.0, z.getChart().getXYPlot().getRenderer().getSeriesShape(0).getBounds2D().getWidth());
		for (int i = 0; i < 3; i++)
			click(z, "Make dots smaller");
		await(() -> z.getDotsize() == 1);
		click(z, "Make dots bigger");
		await(() -> z.getDotsize() == 2);
		click(z, "QUIT");
		// QUIT exits from the event thread; the security manager records the status instead of
		// ending the JVM, and by then the defaults file has been written.
		await(() -> exitStatus != null);

		List<String> defaults = Files.readAllLines(home.resolve("ZapperDefaults.txt"));
		assertEquals("editor", defaults.get(0));
		assertEquals(1 + 12 + 2, defaults.size());
		assertEquals("" + Color.WHITE.getRGB(), defaults.get(11));
		assertEquals("2", defaults.get(14));

		closeAll();
		Zapper.main(new String[0]);
		JDialog login = dialog("Zapper - Login");
		// The login name is filled in from the first line of the defaults file.
		assertEquals("editor", onEdt(() -> find(login, JTextField.class).get(0).getText()));
		type(login, 1, "zapper");
		click(login, "OK");
		z = chooseStar("R Leo", "2458000", "2458400");
		XYPlot plot = z.getChart().getXYPlot();
		assertEquals(Color.WHITE, plot.getBackgroundPaint());
		// In the white scheme, the crosshair colour is the original background colour.
		assertEquals(ZAPPER_BACKGROUND, plot.getDomainCrosshairPaint());
		assertEquals(z.getPlotColor(0), plot.getRenderer().getSeriesPaint(0));
		assertEquals(2, z.getDotsize());
	}

	@Test
	void legendHidesAndComesBack() throws Exception {
		click(z, "Hide legend");
		await(() -> z.getChart().getLegend() == null);
		click(z, "Show Legend");
		await(() -> z.getChart().getLegend() != null);
		// After the legend is shown again, exactly one menu item reads "Hide Legend".
		assertEquals(1, find(z, javax.swing.JMenuItem.class).stream().filter(m -> m.getText().equals("Hide Legend")).count());
	}

	@Test
	void onlineHelpOpensThePageAndFollowsItsLinks() throws Exception {
		URL help = Path.of("stubs/help/index.html").toUri().toURL();
		// Points help at a local file, so the test needs no network.
		System.setProperty("zapper.help.url", help.toString());
		click(z, "Online help");
		await(() -> window(Hyperlink.class) != null);
		JEditorPane pane = find(window(Hyperlink.class), JEditorPane.class).get(0);
		await(() -> pane.getText().contains("Zapper help"));
		URL next = new URL(help, "preferences.html");
		// Fires an ACTIVATED event on the event thread, as a click on the link would, then waits
		// for the pane to load the linked page.
		SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(
				new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, next)));
		await(() -> next.equals(pane.getPage()) && pane.getText().contains("Back to the help"));
	}
}
