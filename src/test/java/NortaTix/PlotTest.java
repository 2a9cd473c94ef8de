/*
 * Drives the plot of one star over a JD range with synthetic Swing mouse and key events. It checks
 * the readout fields, the valflag changes written to the observations table and the log, the
 * discrepant and observer series, and zoom and pan. Each test starts from the plot that plotRLeo
 * opens. at turns a data point into panel pixels so events land on that point, and results are
 * read back from the connector's series counts, database queries or readout fields.
 */
package NortaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** On the plot of R Leo: readout, marking, discrepants, observers, zoom and pan. */
class PlotTest extends Harness {

	Zapper z;
	DataConnector db;
	/**
	 * Index of the observer highlight series, two past the band series; the tests use band count
	 * plus one for the discrepant series.
	 */
	int observerSeries;

	@BeforeEach
	void plotRLeo() throws Exception {
		z = start("editor", "zapper", "R Leo", "2458000", "2458400");
		db = z.db;
		// Set after start because the band count comes from the connector of the window just
		// opened.
		observerSeries = db.getBandCount() + 2;
	}

	ChartPanel panel() {
		// The first ChartPanel found in the window is taken as the plot.
		return find(z, ChartPanel.class).get(0);
	}

	/** Where the point at this JD and magnitude is on the chart panel. */
	int[] at(double jd, double mag) throws Exception {
		// Axis ranges and the screen data area are read on the event thread. valueToJava2D maps
		// each value into the current data area along the axis edge, and the result is rounded to
		// whole pixels.
		return onEdt(() -> {
			XYPlot plot = z.getChart().getXYPlot();
			Rectangle2D area = panel().getScreenDataArea();
			return new int[] { (int) Math.round(plot.getDomainAxis().valueToJava2D(jd, area, plot.getDomainAxisEdge())),
					(int) Math.round(plot.getRangeAxis().valueToJava2D(mag, area, plot.getRangeAxisEdge())) };
		});
	}

	void mouse(int id, int[] p, int modifiers, int button) {
		ChartPanel cp = panel();
		// invokeLater does not wait, so callers must wait for the effect themselves, as leftClick
		// does. Events queued this way run in the order sent, which drag relies on. The event has
		// click count 1 and is not a popup trigger.
		javax.swing.SwingUtilities.invokeLater(() -> cp.dispatchEvent(new MouseEvent(cp, id,
				System.currentTimeMillis(), modifiers, p[0], p[1], 1, false, button)));
	}

	void key(int id, int code) throws Exception {
		ChartPanel cp = panel();
		// invokeAndWait returns only after the panel has handled the key, so the arrow-key asserts
		// below need no await.
		javax.swing.SwingUtilities.invokeAndWait(() -> cp.dispatchEvent(new KeyEvent(cp, id,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** A left click on the point, then the readout of it. */
	void leftClick(double jd, double mag) throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, at(jd, mag), InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		// The JD readout must equal Double.toString of the requested JD, e.g. 2458022.558 gives
		// "2458022.558"; this is how the click is known to have reached the point.
		await(() -> ("" + jd).equals(readout("JD")));
	}

	void rightClick(double jd, double mag) throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, at(jd, mag), InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
	}

	String readout(String toolTip) {
		try {
			// Wraps the checked exception so readout can be called inside the await conditions and
			// in plain asserts alike.
			return field(z, toolTip);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	String valflag(int uniqueId) throws Exception {
		// The query result comes back as text, e.g. "T" or "Z".
		return query("SELECT valflag FROM observations WHERE unique_id = " + uniqueId);
	}

	/** Answers the comment dialog with this text, or cancels it for null. */
	void answer(String title, String text) throws Exception {
		JDialog d = dialog(title);
		if (text == null) {
			click(d, "Cancel");
		} else {
			// Types into the dialog's first text component.
			type(d, 0, text);
			click(d, "OK");
		}
		// Waits for the dialog to close so that a later dialog lookup with the same title cannot
		// find this one.
		await(() -> !d.isShowing());
	}

	@Test
	void clickReadsOutTheRecordAndMouseMoveTheCursor() throws Exception {
		leftClick(2458022.558, 4.7);
		assertEquals("R LEO", readout("Star name"));
		assertEquals("", readout("Fainterthan (<)"));
		assertEquals("4.7", readout("Magnitude"));
		assertEquals("0.02", readout("Uncertainty or error"));
		assertEquals("CCD", readout("Obstype (CCD, PEP, etc.)"));
		assertEquals("V", readout("Band (V, B, R, I, etc.)"));
		assertEquals("GHI", readout("Obscode"));
		// The other fields are shown together in the first JTextArea and are checked by substring;
		// an airmass of 0 must not appear.
		String other = onEdt(() -> find(z, JTextArea.class).get(0).getText());
		assertTrue(other.contains("comp #1: 112") && other.contains("transformed: yes")
				&& other.contains("observation ID: 1004"), other);
		assertFalse(other.contains("airmass: 0"), other);

		leftClick(2458150.5477, 10.7);
		assertEquals("<", readout("Fainterthan (<)"));
		assertEquals("ABC", readout("Obscode"));

		// A move with no button pressed only updates the cursor readouts.
		mouse(MouseEvent.MOUSE_MOVED, at(2458100.0, 9.0), 0, MouseEvent.NOBUTTON);
		await(() -> readout("Calendar date of cursor position").startsWith("2017/12/12 "));
		// substring skips the fixed prefix of each cursor readout. The tolerances of 0.5 day and
		// 0.1 mag allow for rounding to whole pixels.
		assertEquals(2458100.0, Double.parseDouble(readout("JD of cursor position").substring(5)), 0.5);
		assertEquals(9.0, Double.parseDouble(readout("Magnitude of cursor position").substring(6)), 0.1);
	}

	@Test
	void rightClickMarksTheFirstRecordDiscrepantAndControlClickUnmarksIt() throws Exception {
		// Series 0 loses the point once its record is marked discrepant, so this count drops by
		// one.
		int visual = db.getItemCount(0);
		rightClick(2458000.3238, 4.4);
		answer("Send Observation?", "too bright");
		// The record at index 0 of the loaded data has unique_id 1001.
		await(() -> "T".equals(z.data.get(0).getValflag()));
		assertEquals("T", valflag(1001));
		assertEquals("editor", query("SELECT editor FROM observations WHERE unique_id = 1001"));
		assertEquals("too bright", query("SELECT editor_comments FROM observations WHERE unique_id = 1001"));
		assertEquals(visual - 1, db.getItemCount(0));
		String log = Files.readString(home.resolve("ZapperLog.txt"));
		assertTrue(log.contains("1001 R LEO JD 2458000.3238 mag 4.4 band Vis. obs ABC valflag T editor editor comment: too bright"), log);

		click(z, "Discrepant Obs");
		// Four discrepants: the three already in the data plus the one just marked.
		await(() -> db.getItemCount(db.getBandCount() + 1) == 4);
		// Control is pressed first so that the next left click unmarks the point instead of only
		// reading it out.
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL);
		mouse(MouseEvent.MOUSE_CLICKED, at(2458000.3238, 4.4), InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		await(() -> "V".equals(z.data.get(0).getValflag()));
		assertEquals("V", valflag(1001));
		assertEquals(visual, db.getItemCount(0));
	}

	@Test
	void everyRecordAtThePositionIsMarked() throws Exception {
		rightClick(2458150.5, 8.0);
		answer("Send Observation?", "");
		// Two records share JD 2458150.5, and both must be marked by one right click with an empty
		// comment.
		await(() -> z.data.stream().filter(o -> o.getJD() == 2458150.5 && o.getValflag().equals("T")).count() == 2);
		assertEquals("T", query("SELECT GROUP_CONCAT(DISTINCT valflag) FROM observations WHERE jd = 2458150.5"));
	}

	@Test
	void commentTooLongOrIllegalIsAskedAgainAndCancelChangesNothing() throws Exception {
		rightClick(2458000.3238, 4.4);
		// 101 characters is too long and brings the Invalid Comment prompt. The text with "$" is
		// also refused, and cancelling that prompt drops the marking.
		answer("Send Observation?", "x".repeat(101));
		answer("Invalid Comment", "costs $5");
		answer("Invalid Comment", null);
		rightClick(2458000.3238, 4.4);
		answer("Send Observation?", null);
		// An empty task on the event thread lets pending handlers finish before the unchanged "Z"
		// flags are checked.
		onEdt(() -> null);
		assertEquals("Z", valflag(1001));
		assertEquals("Z", z.data.get(0).getValflag());
	}

	@Test
	void discrepantBoxShowsAndHidesDiscrepantsAndTheAxesFit() throws Exception {
		int discrepant = db.getBandCount() + 1;
		click(z, "Discrepant Obs");
		await(() -> db.getItemCount(discrepant) == 3);
		assertTrue(z.getChart().getXYPlot().getRenderer().isSeriesVisible(discrepant));
		// With discrepants shown, the range axis grows past the discrepant at 13.1; hidden, it
		// fits again below 13.0.
		assertTrue(z.getChart().getXYPlot().getRangeAxis().getUpperBound() > 13.1);
		click(z, "Discrepant Obs");
		await(() -> db.getItemCount(discrepant) == 0);
		assertFalse(z.getChart().getXYPlot().getRenderer().isSeriesVisible(discrepant));
		assertTrue(z.getChart().getXYPlot().getRangeAxis().getUpperBound() < 13.0);
	}

	@Test
	void showObserverOffersTheSelectedObserverAndHighlightsThePoints() throws Exception {
		leftClick(2458008.1509, 4.4);
		click(z, "Show Observer");
		JDialog ask = dialog("Input");
		// The observer of the clicked record is offered as the default. The lowercase "def" typed
		// next still finds that observer's 8 points.
		assertEquals("DEF", find(ask, JTextField.class).get(0).getText());
		type(ask, 0, "def");
		click(ask, "OK");
		await(() -> db.getItemCount(observerSeries) == 8);
		assertTrue(z.getChart().getXYPlot().getRenderer().isSeriesVisible(observerSeries));
		click(z, "Hide Observer");
		await(() -> db.getItemCount(observerSeries) == 0);
		assertFalse(z.getChart().getXYPlot().getRenderer().isSeriesVisible(observerSeries));

		click(z, "Show Observer");
		ask = dialog("Input");
		type(ask, 0, "ZZZ");
		click(ask, "OK");
		assertTrue(dismiss("No Observations").startsWith("Our records show that ZZZ has no observations"));
		// After an unknown code, the button keeps its "Show Observer" label and the connector is
		// not in show-observer mode.
		assertEquals(1, find(z, javax.swing.JButton.class).stream().filter(b -> b.getText().equals("Show Observer")).count());
		assertFalse(db.getShowObs());
	}

	@Test
	void flaggedObserverIsFlaggedAgainAfterNextStar() throws Exception {
		click(z, "Show Observer");
		JDialog ask = dialog("Input");
		type(ask, 0, "ABC");
		click(ask, "OK");
		await(() -> db.getItemCount(observerSeries) > 0);
		click(z, "NEXT STAR");
		chooseStar("SS Cyg", "2458000", "2458400");
		// Loading a new star keeps the observer to flag and rebuilds the highlight from that
		// star's 4 points by ABC.
		assertEquals(4, db.getItemCount(observerSeries));
		assertEquals("ABC", db.getObserverToFlag());
	}

	@Test
	void showMyObsHighlightsTheEditorsObservations() throws Exception {
		click(z, "Show My Obs");
		// 6 of the plotted records carry the editor's own observer code.
		await(() -> db.getItemCount(observerSeries) == 6);
		click(z, "Hide My Obs");
		await(() -> db.getItemCount(observerSeries) == 0);
	}

	@Test
	void showMyObsSaysWhenTheEditorHasNoObserverCode() throws Exception {
		// Closes the editor's session so the guest account, which has no observer code, can be
		// started.
		closeAll();
		z = start("guest", "guest", "R Leo", "2458000", "2458400");
		click(z, "Show My Obs");
		assertEquals("You do not have an observer code.", dismiss("No Observer Code"));
		assertEquals(0, z.db.getItemCount(observerSeries));
	}

	@Test
	void dragZoomsZoomOutStepsBackAndBackForwardAndArrowsPan() throws Exception {
		XYPlot plot = z.getChart().getXYPlot();
		Range full = plot.getDomainAxis().getRange();
		// A drag from the upper left to the lower right of the data area zooms in; the await shows
		// the upper JD bound dropped by more than 30 days.
		drag(at(2458050, 5), at(2458250, 12));
		await(() -> plot.getDomainAxis().getUpperBound() < full.getUpperBound() - 30);
		Range first = plot.getDomainAxis().getRange();
		drag(at(2458100, 6), at(2458200, 11));
		await(() -> plot.getDomainAxis().getUpperBound() < first.getUpperBound() - 30);

		// ZOOM OUT steps back through the zoom history one level at a time: first to the first
		// zoom, then to the full range.
		click(z, "ZOOM OUT");
		await(() -> plot.getDomainAxis().getRange().equals(first));
		click(z, "ZOOM OUT");
		await(() -> plot.getDomainAxis().getRange().equals(full));

		drag(at(2458050, 5), at(2458250, 12));
		await(() -> plot.getDomainAxis().getUpperBound() < full.getUpperBound() - 30);
		Range zoomed = plot.getDomainAxis().getRange();
		// BACK and the arrows pan by half the width shown. For a width of 200 days, half is 100,
		// so BACK moves the lower bound from L to L-100, FORWARD restores L, the right arrow gives
		// L+100, and the left arrow brings back L.
		double half = zoomed.getLength() / 2;
		click(z, "\u21e6 BACK");
		await(() -> Math.abs(plot.getDomainAxis().getLowerBound() - (zoomed.getLowerBound() - half)) < 1e-6);
		click(z, "FORWARD \u21e8");
		await(() -> Math.abs(plot.getDomainAxis().getLowerBound() - zoomed.getLowerBound()) < 1e-6);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		assertEquals(zoomed.getLowerBound() + half, plot.getDomainAxis().getLowerBound(), 1e-6);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
		assertEquals(zoomed.getLowerBound(), plot.getDomainAxis().getLowerBound(), 1e-6);
	}

	void drag(int[] from, int[] to) {
		// Press, one drag and release, all queued in this order; the release ends the zoom
		// rectangle.
		mouse(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
	}
}
