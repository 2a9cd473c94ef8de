/*
 * Runs the program from main through login and the star request dialog. It checks error messages,
 * the exit status, the prompts for missing or bad values, the loaded star's series, titles, legend
 * and axes, and NEXT STAR. Dialogs are found by title and driven by field index and button text.
 * exitStatus becomes non-null once the program has ended.
 */
package NortaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.junit.jupiter.api.Test;

/** Log in, choose a star, plot it, next star. */
class StartTest extends Harness {

	@Test
	void loginRefusesAWrongPasswordThenKeepsTheEditor() throws Exception {
		Zapper.main(new String[0]);
		login("editor", "wrong");
		assertEquals("Invalid username or password.", dismiss("Error"));
		// After the error is dismissed, the same login dialog stays open for the second attempt.
		assertTrue(dialog("Zapper - Login").isShowing());
		login("editor", "zapper");
		Zapper z = chooseStar("R Leo", "2458000", "2458400");
		assertEquals("editor", z.db.getEditorName());
		assertEquals("EDT", z.db.getEditorObscode());
	}

	@Test
	void loginClosedWithoutSuccessEndsTheProgram() throws Exception {
		Zapper.main(new String[0]);
		closeWindow(dialog("Zapper - Login"));
		// Closing the login dialog ends the program with status 0 and no plot window.
		await(() -> exitStatus != null);
		assertEquals(0, exitStatus);
		assertNull(zapper());
	}

	@Test
	void unreachableDatabaseIsSaidAndEndsTheProgram() throws Exception {
		// Points the connection at a database that does not exist; the finally block restores
		// DB_URL so later tests connect.
		System.setProperty("zapper.db.url", "jdbc:mariadb://localhost:3306/no_such_database");
		try {
			Zapper.main(new String[0]);
			assertTrue(dismiss("Database Error").startsWith("The observation database cannot be reached"));
			await(() -> exitStatus != null);
			assertEquals(1, exitStatus);
		} finally {
			System.setProperty("zapper.db.url", DB_URL);
		}
	}

	/** Answers the prompt with this title, once it shows, and waits until it is gone. */
	static void answer(String title, String text) throws Exception {
		JDialog d = dialog(title);
		type(d, 0, text);
		click(d, "OK");
		await(() -> !d.isShowing());
	}

	@Test
	void starDialogAsksAgainForWhatIsMissingOrNotFound() throws Exception {
		// Collects exceptions from any thread, so the test can show that cancelling a prompt
		// throws none. The default handler is reset once the check is done.
		List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		Zapper.main(new String[0]);
		login("editor", "zapper");
		JDialog enter = dialog("Zapper - Request Star");
		// A blank star name and an empty start date, with the end date given as a calendar date.
		type(enter, 0, " ");
		type(enter, 1, "");
		type(enter, 2, "2018/06/30");
		click(enter, "OK");
		// An empty answer brings the same prompt back.
		answer("Missing Star Name", "");
		answer("Missing Star Name", "NO SUCH STAR");
		// a cancelled date prompt leaves the dialog open
		JDialog cancelled = dialog("Missing start date");
		click(cancelled, "Cancel");
		await(() -> !cancelled.isShowing());
		// An empty task on the event thread lets queued handlers run before the dialog is checked.
		onEdt(() -> null);
		assertTrue(enter.isShowing());
		assertEquals(List.of(), uncaught);
		Thread.setDefaultUncaughtExceptionHandler(null);
		// a calendar date with a part missing, then a JD with two dots, are asked for again
		type(enter, 0, "NO SUCH STAR");
		type(enter, 1, "2018/06");
		click(enter, "OK");
		// A JD with two dots is refused and asked for again.
		answer("Missing start date", "2458000..5");
		answer("Missing start date", "2458000");
		assertEquals("The star NO SUCH STAR was not found.", dismiss("Star Not Found"));
		// the dialog comes back with what was entered, the calendar date as a JD
		JDialog again = dialog("Zapper - Request Star");
		// The calendar end date 2018/06/30 comes back converted to JD 2458299.5.
		assertEquals(List.of("NO SUCH STAR", "2458000", "2458299.5"), onEdt(() -> find(again, javax.swing.JTextField.class)
				.stream().map(f -> f.getText()).collect(java.util.stream.Collectors.toList())));
		type(again, 0, "CH Cyg");
		type(again, 2, "2458100");
		click(again, "OK");
		// CH Cyg ends at 2458100 here, and that period has no observations.
		assertEquals("There are no observations of CH CYG\nfor the period selected.", dismiss("No Observations"));
		// The name 0940+11 is accepted and resolves to R LEO with all 42 records.
		Zapper z = chooseStar("0940+11", "2458000", "2018/06/30");
		assertEquals("R LEO", z.db.getStar());
		assertEquals(42, z.db.getTotalCount());
		String log = Files.readString(home.resolve("ZapperLog.txt"));
		// Each star request is logged with its range, whether or not the star was found.
		assertTrue(log.contains("*** New Star *** NO SUCH STAR from 2458000 to 2458299.5"), log);
		assertTrue(log.contains("*** New Star *** 0940+11 from 2458000 to 2458299.5"), log);
	}

	@Test
	void starIsPlottedByBandWithTitlesAndCount() throws Exception {
		// The star is requested by its AUID, and the titles still show the name and AUID.
		Zapper z = start("editor", "zapper", "000-AAA-101", "2458000", "2458400");
		assertEquals("42 records from the AID",
				field(z, "Total number of observations loaded (includes discrepants)"));
		assertEquals("R LEO   (AUID 000-AAA-101)", ((TextTitle) z.getChart().getSubtitle(0)).getText());
		assertTrue(((TextTitle) z.getChart().getSubtitle(1)).getText().startsWith(
				"R Leo   type: M   period: 309.95   max: 4.4 V   min/amplitude: 11.3 V   spectral type: M6e-M8IIIe-M9.5e"), ((TextTitle) z.getChart().getSubtitle(1)).getText());

		XYPlot plot = z.getChart().getXYPlot();
		XYItemRenderer r = plot.getRenderer();
		DataConnector db = z.db;
		// bands Vis., V, B present; 3 fainter-thans; 3 discrepants hidden
		int[] items = { 20, 8, 8, 0, 0, 0, 0, 3, 0, 0 };
		for (int s = 0; s < items.length; s++)
			assertEquals(items[s], db.getItemCount(s), "series " + s);
		assertEquals(new Color(255, 230, 0), r.getSeriesPaint(0));
		assertEquals(new Color(0, 200, 0), r.getSeriesPaint(1));
		assertFalse(r.isSeriesVisible(3));
		assertFalse(r.isSeriesVisible(db.getBandCount() + 1));
		List<String> labels = new ArrayList<String>();
		LegendItemCollection legend = plot.getLegendItems();
		for (int i = 0; i < legend.getItemCount(); i++)
			labels.add(legend.get(i).getLabel());
		// Empty series are left out of the legend.
		assertEquals(List.of("Vis.", "V", "B", "fainter-than"), labels);
		// the axes fit the shown points: the discrepant 13.1 lies outside
		assertTrue(plot.getRangeAxis().getUpperBound() < 13.0, "" + plot.getRangeAxis().getRange());
		// The domain axis fits the data rather than starting far before the requested range.
		assertTrue(plot.getDomainAxis().getLowerBound() > 2457900);

		// the loading dialog's Cancel, once enabled, tells the connector
		ProgBar bar = onEdt(() -> new ProgBar(db, "Loading", false));
		onEdt(() -> {
			bar.enableCancelButton(true);
			bar.setVisible(true);
			return null;
		});
		click(bar, "Cancel");
		await(() -> !bar.isShowing());
		assertTrue(db.getCancelSelected());
	}

	@Test
	void nextStarCancelKeepsThePlotAndOkPlotsTheNewStar() throws Exception {
		Zapper z = start("editor", "zapper", "R Leo", "2458000", "2458400");
		click(z, "NEXT STAR");
		JDialog enter = dialog("Zapper - Request Star");
		// The request dialog is filled with the current star's name.
		assertEquals("R LEO", find(enter, javax.swing.JTextField.class).get(0).getText());
		click(enter, "Cancel");
		await(() -> !enter.isShowing());
		// Cancel keeps the loaded data and the title of the star already plotted.
		assertEquals(42, z.db.getTotalCount());
		assertEquals("R LEO   (AUID 000-AAA-101)", ((TextTitle) z.getChart().getSubtitle(0)).getText());

		click(z, "NEXT STAR");
		// The same window is reused for the next star, and its count, title and readout change
		// with it.
		assertSame(z, chooseStar("SS Cyg", "2458000", "2458400"));
		assertEquals(20, z.db.getTotalCount());
		assertEquals("SS CYG   (AUID 000-AAA-102)", ((TextTitle) z.getChart().getSubtitle(0)).getText());
		assertEquals("20 records from the AID",
				field(z, "Total number of observations loaded (includes discrepants)"));
	}
}
